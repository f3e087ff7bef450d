/*
 * Sends an add-milk POST for a star. requestAddMilk stores the caller's callback in a field,
 * builds the parameters and a cookie header, and posts through HttpClient2 with a
 * MilkResponseHandler that reads that field to report the result.
 */
package com.tencent.fifteen.murphy.model.cheer;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.ticket.FreeTicketManager;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.http.HttpClient2;
import com.tencent.fifteen.publicLib.http.RequestParams;

import org.apache.http.message.BasicHeader;

public class StarMilkModel extends ObservableModel {

    private Context context;
    /**
     * Package-visible so MilkResponseHandler can call it; each requestAddMilk call replaces it,
     * and the handler uses whichever callback is set when the reply arrives.
     */
    MilkResultCallback callback;
    private HttpClient2 httpClient;

    public StarMilkModel(Context context) {
        this.context = context;
        httpClient = new HttpClient2();
    }

    public interface MilkResultCallback {
        void onResult(int errType, String msg);
    }

    private String buildUrl(String membername){
        return CgiUrls.getBaseUrl() + membername;
    }

    private BasicHeader[] buildHeaders() {
        BasicHeader[] headers = new BasicHeader[1];
        // The cookie is read from LoginManager on every request, so each post carries the current
        // login state.
        headers[0] = new BasicHeader("Cookie", LoginManager.getInstance().getRequestCookie());
        return headers;
    }

    public void requestAddMilk(String id, int num, MilkResultCallback callback) {
        this.callback = callback;
        RequestParams params = new RequestParams();
        params.put("starid", id);
        // The count is sent as a decimal string alongside the star id and the g_tk value.
        params.put("num", Integer.toString(num));
        params.put("g_tk", LoginManager.getInstance().getHashCode());
        // Shared parameters from FreeTicketManager are added after the request-specific ones.
        FreeTicketManager.addCommonParams(params);
        httpClient.setSyncMode(true);
        httpClient.post(null, buildUrl("/client/milk/add"), buildHeaders(), params, null, new MilkResponseHandler(this));
    }
}
