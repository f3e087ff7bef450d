/*
 * Builds a query-string fragment from an optional cid and an optional cursor.
 */
package com.tencent.fifteen.murphy.entity.detail;

import com.tencent.fifteen.publicLib.utils.ImageUtils;

public class CursorQuery {

    private String cid;
    private String cursor;

    public void setCid(String cov) {
        this.cid = cov;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public boolean hasCid() {
        return !ImageUtils.isEmpty(cid);
    }

    /**
     * Non-empty output always starts with "&". A cid of "c1" and a cursor of "5" give
     * "&cid=c1&cur=5", cid alone gives "&cid=c1" once the trailing "&" is dropped, cursor alone
     * gives "&cur=5", and neither gives "". Emptiness follows ImageUtils.isEmpty.
     */
    public String toQueryString() {
        StringBuffer buf = new StringBuffer();
        if (!ImageUtils.isEmpty(cid)) {
            buf.append("&cid=" + cid + "&");
        }
        if (!ImageUtils.isEmpty(cursor)) {
            buf.append((buf.length() == 0 ? "&" : "") + "cur=" + cursor);
        }
        if (buf.length() > 0 && buf.charAt(buf.length() - 1) == '&') {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }
}
