/*
 * Extends AdResponse with the offline ad index list downloaded for a request, plus an R90 string
 * and a VMind flag that callers set; toString prints only the index list.
 */
package com.tencent.ads.offline;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;

/**
 * 离线广告数据响应
 */
public class OfflineResponse extends AdResponse {
    /**
     * Raw list set through setOfflineAdIndex; it is null until then, and toString then prints
     * "null".
     */
    ArrayList offlineAdIndex;
    /**
     * Package-visible and without a setter, so it is assigned directly; getErrorCode returns it as
     * is.
     */
    ErrorCode code;
    boolean isWithVMind;
    String r90;
    public OfflineResponse(AdRequest request, String url, String data, int cgiTime) {
        super(request, url, data, cgiTime);
    }
    public void setWithVMind(boolean isWithVMind) {
        this.isWithVMind = isWithVMind;
    }
    public void setR90(String r90) {
        this.r90 = r90;
    }

    public ErrorCode getErrorCode() {
        return code;
    }

    /**
     * 设置下载的离线广告索引
     */
    public void setOfflineAdIndex(ArrayList offlineAdIndex) {
        this.offlineAdIndex = offlineAdIndex;
    }

    @Override
    public String toString() {
        return "--index-->" + offlineAdIndex;
    }
}
