/*
 * Turns a throwable and an optional remark into a JSON string. The string holds the exception
 * class name, cause, message, user data, app name, a fixed platform tag and the stack trace lines.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdExceptionMonitor {

    public static String toJsonObject(Throwable throwable, String remark) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Both strings start empty, so a missing throwable, cause or message leaves the matching
        // key out of the JSON.
        String cause_string = "";
        String message_string = "";
        if (throwable != null) {
            if (throwable.getClass() != null) {
                jsonObject.put("ex_name", throwable.getClass().getName());
            }
            if (throwable.getCause() != null) {
                cause_string = throwable.getCause().toString();
            }
            if (throwable.getMessage() != null) {
                message_string = throwable.getMessage();
            }
        }
        // The remark is appended to both cause and message after a space, or used alone when one
        // is empty. For example, message "timeout" plus remark "net" gives ex_msg "timeout net",
        // and a null cause gives ex_reason "net".
        if (!TextUtils.isEmpty(remark)) {
            if (TextUtils.isEmpty(cause_string)) {
                cause_string = remark;
            } else {
                cause_string = cause_string + " " + remark;
            }
            if (!TextUtils.isEmpty(message_string)) {
                message_string = message_string + " " + remark;
            } else {
                message_string = remark;
            }
        }
        if (!TextUtils.isEmpty(cause_string)) {
            jsonObject.put("ex_reason", cause_string);
        }
        if (!TextUtils.isEmpty(message_string)) {
            jsonObject.put("ex_msg", message_string);
        }
        jsonObject.put("data", Utils.getUserData());
        jsonObject.put("appname", SystemUtil.getApkName());
        jsonObject.put("pf", "aphone");
        if (throwable != null) {
            StackTraceElement[] elements = throwable.getStackTrace();
            if (elements != null && elements.length > 0) {
                JSONArray array = new JSONArray();
                // i counts only non-null frames, so the array has no gaps when a frame is skipped.
                int i = 0;
                for (StackTraceElement element : elements) {
                    if (element != null) {
                        array.put(i, element.toString());
                        i++;
                    }
                }
                jsonObject.put("ex_callStackSymbols", array);
            }
        }
        return jsonObject.toString();
    }
}
