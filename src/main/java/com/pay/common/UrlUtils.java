/*
 * Static helpers for URL query strings. One reads a single parameter's value out of a URL, and the
 * other joins a map into key=value pairs separated by &.
 */
package com.pay.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 提供获取URL中的查询条件的方法
 * 使用param.split将url中的查询参数取出来，生成key-value的列表，再找到指定的查询条件
 */
public class UrlUtils {
    /**
     * 获取URL中指定查询参数的值
     *
     * @param url       待解析的URL
     * @param queryName 查询参数名（不区分大小写）
     * @return 参数值，找不到时返回null
     */
    public static String getQueryParam(String url, String queryName) {
        String retValue = null;

        // Only the text between the first and second '?' is searched, and url must not be null.
        // For example, "x?A=1&b=2" with queryName "a" gives "1".
        String[] params = url.split("[?]");
        if (params.length <= 1 || params[1] == null) return retValue;
        String param = params[1];

        params = param.split("[&]");

        for (String str : params) {
            String[] values = str.split("[=]");

            // A pair counts only if it has a non-empty value: "flag" and "flag=" each split into
            // one part and are skipped, while "a=b=c" yields "b".
            String qKey = (values.length > 1 && values[0] != null) ? values[0] : null;
            String qValue = (values.length > 1 && values[1] != null) ? values[1] : null;

            // The first case-insensitive key match wins, even if later pairs repeat the key.
            if (qKey != null && qKey.compareToIgnoreCase(queryName) == 0) {
                return qValue;
            }
        }

        return retValue;
    }

    public static String buildQueryString(HashMap params) {
        StringBuffer sb = new StringBuffer();
        try {
            // Keys and values of any type are appended by their string form.
            Iterator<Map.Entry<?, ?>> entries = params.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<?, ?> entry = entries.next();
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
            // Removes the trailing '&', and an empty map yields "". Pair order follows HashMap
            // iteration rather than insertion order, and nothing is URL-encoded.
            if (!TextUtils.isEmpty(sb)) {
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (Exception ex) {
        }
        return sb.toString();
    }
}
