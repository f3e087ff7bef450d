/*
 * Builds a query string from an optional cid and vid, and reports whether a vid is set.
 */
package com.tencent.fifteen.murphy.entity.detail;

import com.tencent.fifteen.publicLib.utils.ImageUtils;

public class VideoQuery {

    private String cid;
    private String vid;
    private boolean loaded = false;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public boolean hasVid() {
        return !ImageUtils.isEmpty(vid);
    }

    /**
     * Unlike CursorQuery, there is no leading "&". A cid of "c1" and a vid of "v2" give
     * "cid=c1&vid=v2", cid alone gives "cid=c1" once the trailing "&" is removed, vid alone gives
     * "vid=v2", and neither gives "".
     */
    public String toQueryString() {
        StringBuffer buf = new StringBuffer();
        if (!ImageUtils.isEmpty(cid)) {
            buf.append("cid=" + cid + "&");
        }
        if (!ImageUtils.isEmpty(vid)) {
            buf.append("vid=" + vid);
        }
        if (buf.length() > 0 && buf.charAt(buf.length() - 1) == '&') {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }
}
