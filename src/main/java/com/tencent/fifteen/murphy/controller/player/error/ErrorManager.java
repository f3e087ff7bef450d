/*
 * Keeps a static registry that maps numeric error identifiers to display texts. init reads
 * fallback texts, creates a dialog builder and schedules ErrorConfigUpdater, which feeds bundled,
 * cached and downloaded JSON into parseErrorConfig. The parser turns each codelist entry into an
 * ErrorInfo, stores it once in errorInfoList through registerInfo, and maps string keys to its
 * index in errorIndexMap. getErrorText builds a dotted key, looks up the text and appends a
 * "(type.code)" suffix. getErrorTextOrDefault and getErrorMessage substitute a default when
 * nothing is found. Writes and paired reads of the map and list hold the class lock.
 */
package com.tencent.fifteen.murphy.controller.player.error;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.task.TaskExecutor;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error manager. Could be used for look up the error code
 * */
public class ErrorManager {

    /**
     * Fallback used by getErrorMessage; it stays empty until init reads it from resources.
     */
    private static String unknownErrorTitle = "";
    private static String unknownErrorText = "";

    /** map with key built from type, module and code to an index in errorInfoList */
    private static volatile HashMap errorIndexMap = new HashMap();
    /** registered error infos */
    private static List errorInfoList = new ArrayList();

    /**
     * ErrorConfigUpdater also uses this address as the FileCache key for the stored copy.
     */
    static String configUrl = "http://config.example/commdatav2?cmd=29" + TencentVideo.UrlBuilder.specialSuffix(3);

    /**
     * Set last in init, so if any earlier step throws, the flag stays false and the next call
     * retries the whole setup.
     */
    private static boolean initialized = false;
    private static ErrorDialogBuilder errorDialog;

    /**
	 * Loads the default error texts and starts loading the error code config.
	 */
    public static synchronized void init(Context context) {
		// init is synchronized, so concurrent callers run the setup only once; Throwable is
		// caught, so callers never see a failure.
		try {
            if (!initialized) {
                unknownErrorTitle = context.getString(R.string.unknow_error_two);
                unknownErrorText = context.getString(R.string.unknow_error);
                errorDialog = new ErrorDialogBuilder(FifteenApplication.getAppContext(), new DefaultErrorHandler(), null);
                // The config loads asynchronously, so lookups right after init may still find an
                // empty map and fall back to default text.
                TaskExecutor.getInstance().execute(new ErrorConfigUpdater(context));
                initialized = true;
            }
		} catch (Throwable e) {
			Logger.logThrowable("ErrorManager", e);
		}
	}

    /**
     * Removes the first occurrence of the prefix wherever it appears, so "QZOutputJson={...}"
     * becomes "{...}"; null stays null.
     */
    static String stripJsonPrefix(String jsonWithPrefix) {
        return jsonWithPrefix != null ? jsonWithPrefix.replaceFirst("QZOutputJson=", "") : null;
    }

    /** Reads the bundled error code config from the raw resources. */
    static String readRawErrorCodes(Context context) {
		Resources res = context.getResources();
        // Each line is re-terminated with a newline. On a read failure the text gathered so far is
        // returned, possibly empty, and parseErrorConfig then logs it and does nothing.
        StringBuffer buff = new StringBuffer();
		InputStream stream = null;
		BufferedReader bufferedReader = null;
        String line = null;
		try {
			stream = res.openRawResource(R.raw.error_code);
			bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			while ((line = bufferedReader.readLine()) != null) {
                buff.append(line).append("\n");
			}
		} catch (Resources.NotFoundException e) {
			Logger.log("ErrorManager", e.toString());
		} catch (UnsupportedEncodingException e) {
			Logger.log("ErrorManager", e.toString());
		} catch (Exception e) {
			Logger.log("ErrorManager", e.toString());
		} finally{
			// Each close is null-checked because opening can fail before either variable is
			// assigned.
			try {
				if (stream != null) {
					stream.close();
				}
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
			} catch (IOException e) {
				Logger.log("ErrorManager", e.toString());
			}
		}
        return buff.toString();
	}

	/**
	 * 解析errorJson
	 */
    static long parseErrorConfig(String json) {
        // Returns time_stamp once ret is 0, and 0 otherwise. The timestamp is set before codelist
        // is read. A JSONException from a malformed codelist or entry escapes the per-entry loop,
        // so later entries are dropped while earlier ones stay registered and the timestamp is
        // still returned. Nothing is cleared first, so each parse adds to the registry and
        // overwrites matching keys.
        long timestamp = 0;
        if (TextUtils.isEmpty(json)) {
            Logger.log("ErrorManager", "parse input null");
        } else {
            try {
                JSONObject root = new JSONObject(json);
                if (root.has("ret")) {
                    int ret = root.getInt("ret");
                    if (ret == 0) {
                        timestamp = root.has("time_stamp") ? root.getLong("time_stamp") : 0;
                        if (root.has("codelist")) {
                            JSONArray arr = root.getJSONArray("codelist");
                            // One scratch list serves every entry and is cleared at the start of
                            // each pass, so c_codes never carry over between entries.
                            List tmpCodes = new ArrayList();
                            for (int i = 0; i < arr.length(); i++) {
                                String type = "";
                                String module = "";
                                String code = "";
                                String detail = "";
                                String title = "";
                                String showType = "";
                                // Button lists are new for each entry because ErrorInfo keeps
                                // views of them, not copies.
                                List buttonKeys = new ArrayList(2);
                                List buttonTexts = new ArrayList(2);
                                tmpCodes.clear();

                                try {
                                    JSONObject obj = arr.getJSONObject(i);
                                    if(obj.has("c_type"))
                                        type = obj.getString("c_type");
                                    if(obj.has("c_module"))
                                        module = obj.getString("c_module");
                                    if(obj.has("c_code"))
                                        code = obj.getString("c_code");
                                    if(obj.has("c_detail"))
                                        detail = obj.getString("c_detail");
                                    if(obj.has("c_showtype"))
                                        showType = obj.getString("c_showtype");
                                    if(obj.has("c_title"))
                                        title = obj.getString("c_title");
                                    if(obj.has("c_codes")){
                                        JSONArray jsonArray = obj.getJSONArray("c_codes");
                                        if (jsonArray != null) {
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                tmpCodes.add(Integer.parseInt(jsonArray.getString(j).trim()));
                                            }
                                        }
                                    }
                                    if(obj.has("c_buttonkeys")) {
                                        JSONArray jsonArray = obj.getJSONArray("c_buttonkeys");
                                        if (jsonArray != null) {
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                buttonKeys.add(Integer.parseInt(jsonArray.getString(j).trim()));
                                            }
                                        }
                                    }
                                    if(obj.has("c_buttontexts")) {
                                        JSONArray jsonArray = obj.getJSONArray("c_buttontexts");
                                        if (jsonArray != null) {
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                buttonTexts.add(jsonArray.getString(j));
                                            }
                                        }
                                    }
                                    
                                    // This uses the same class lock as registerInfo and
                                    // getErrorText's lookup, so a reader sees the map and list
                                    // updated together.
                                    synchronized (ErrorManager.class) {
                                    // Entries lacking c_type or c_detail are skipped. The others
                                    // are keyed by which fields are set. Type alone gives
                                    // "d.type", or "m.type.n" for each n in c_codes. Type and code
                                    // give "m.type.code". Type and module give "c.type.module", or
                                    // "type.module.n" for each n. All three give
                                    // "type.module.code". For example, c_type 1, c_module 121 and
                                    // c_codes [5, 7] map "1.121.5" and "1.121.7" to one index,
                                    // because the equal ErrorInfos share a slot.
                                    if (TextUtils.isEmpty(type) || TextUtils.isEmpty(detail)){
                                        continue;
                                    } else if (TextUtils.isEmpty(module)) {
                                        if (TextUtils.isEmpty(code)) {
                                            if (!ImageUtils.isEmpty(tmpCodes)) {
                                                for (int tmp : (List<Integer>) tmpCodes) {
                                                    errorIndexMap.put(buildModuleKey(Integer.parseInt(type.trim()), tmp),
                                                            registerInfo(new ErrorInfo(ExceptionShowType.valueOfString(showType), detail, title, buttonKeys, buttonTexts)));
                                                }  
                                            } else {
                                                errorIndexMap.put(buildTypeKey(Integer.parseInt(type.trim())),
                                                        registerInfo(new ErrorInfo(ExceptionShowType.valueOfString(showType), detail, title, buttonKeys, buttonTexts)));
                                            }                                    
                                        } else {
                                            errorIndexMap.put(buildModuleKey(Integer.parseInt(type.trim()), Integer.parseInt(code.trim())),
                                                    registerInfo(new ErrorInfo(ExceptionShowType.valueOfString(showType), detail, title, buttonKeys, buttonTexts)));
                                        }
                                    } else if (TextUtils.isEmpty(code)) {
                                        if (!ImageUtils.isEmpty(tmpCodes)) {
                                            for (int tmp : (List<Integer>) tmpCodes) {
                                                errorIndexMap.put(buildFullKey(Integer.parseInt(type.trim()), Integer.parseInt(module.trim()), tmp),
                                                        registerInfo(new ErrorInfo(ExceptionShowType.valueOfString(showType), detail, title, buttonKeys, buttonTexts)));
                                            }    
                                        } else {
                                            errorIndexMap.put(buildCodeKey(Integer.parseInt(type.trim()), Integer.parseInt(module.trim())),
                                                    registerInfo(new ErrorInfo(ExceptionShowType.valueOfString(showType), detail, title, buttonKeys, buttonTexts)));
                                        }
                                    } else {
                                        errorIndexMap.put(buildFullKey(Integer.parseInt(type.trim()), Integer.parseInt(module.trim()), Integer.parseInt(code.trim())),
                                                registerInfo(new ErrorInfo(ExceptionShowType.valueOfString(showType), detail, title, buttonKeys, buttonTexts)));
                                    }
                                    }
                                } catch (NumberFormatException e) {
                                    // Reached for a non-numeric c_type, c_module, c_code or list
                                    // item. Debug builds throw out of parseErrorConfig to the
                                    // updater's log, while other builds drop only this entry.
                                    if (Logger.isDebug())
                                        throw new IllegalArgumentException("错误统一处理类参数解析不合法!", e);
                                } catch (NullPointerException e) {
                                    if (Logger.isDebug())
                                        throw new IllegalArgumentException("错误统一处理类参数解析不合法!", e);
                                }
                            }
                        }
                    } else {
                        Logger.log("ErrorManager", "parse input ret:"+ret);
                    }

                }
            } catch (JSONException e) {
                Logger.logError("ErrorManager", e.toString());
            }
        }
        return timestamp;
	}

    /**
     * Type 1, module 121 and code 5 give "1.121.5", the only key form getErrorText reads.
     */
    private static String buildFullKey(int type, int module, int code) {
        StringBuilder builder = new StringBuilder(String.valueOf(type));
        builder.append("."); builder.append(module);
        builder.append("."); builder.append(code);
        return builder.toString();
	}

    /**
     * Arguments 1 and 121 give "c.1.121".
     */
    private static String buildCodeKey(int type, int code) {
        return "c" + "." + type + "." + code;
	}

    private static String buildModuleKey(int type, int module) {
		return "m" + "." + type + "." + module;
	}

    private static String buildTypeKey(int type) {
		return "d" + "." + type;
	}

    /**
     * Arguments 121 and 5 give "(121.5)", the suffix that getErrorText and getErrorTextOrDefault
     * attach.
     */
    private static String buildSuffix(int module, int code) {
        return "(" + module+"." + code + ")";
	}

    /**
     * A linear equals scan reuses the index of an identical ErrorInfo; otherwise the info is
     * appended and the new last index is returned. Nothing is removed, so stored indexes stay
     * valid.
     */
    private static synchronized int registerInfo(ErrorInfo info){
        if (errorInfoList == null) errorInfoList = new ArrayList();
        int index = errorInfoList.indexOf(info);
        if (index < 0) {
            errorInfoList.add(info);
            index = errorInfoList.size() - 1;
        }
        return index;
    }

    /**
     * The arguments fill the key slots in order, so the first argument takes the slot the parser
     * fills from c_type. For example, (0, 121, 5) reads "0.121.5", and a stored "Network error"
     * returns "Network error(121.5)". A text already ending in that suffix is returned unchanged.
     * With an empty map the call triggers init instead and returns null.
     */
    public static String getErrorText(int module, int type, int code){
        ErrorInfo info = null;
        String text = null;
        // The volatile map is checked without the lock; an empty map means no config has loaded
        // yet.
        if (errorIndexMap == null || errorIndexMap.size() <= 0){
            init(FifteenApplication.getAppContext());
        } else {
            String key = buildFullKey(module, type, code);
            synchronized (ErrorManager.class) {
            Integer index = (Integer)errorIndexMap.get(key);
            if (index != null && index < errorInfoList.size()) {
                info = (ErrorInfo)errorInfoList.get(index);
                if (info != null) text = info.getText();
            }
            }
        }
        String suffix = buildSuffix(type, code);
        return text != null && !text.endsWith(suffix) ? new StringBuilder(String.valueOf(text)).append(suffix).toString() : text;
    }

    /**
     * True only for markId 101 together with subMarkId 80.
     */
    public static boolean isSpecialError(int markId, int subMarkId) {
        return markId == 101 && subMarkId == 80;
    }

    /**
     * Marks 121 and 122 are looked up with 1 in the first key slot and all others with 0, falling
     * back to unknownErrorTitle. For example, (121, 5) reads "1.121.5".
     */
    public static String getErrorMessage(int markId, int subMarkId) {
        switch (markId) {
            case 121:
            case 122:
                return getErrorTextOrDefault(1, markId, subMarkId, unknownErrorTitle);
            default:
                return getErrorTextOrDefault(0, markId, subMarkId, unknownErrorTitle);
        }
    }

    /**
     * Falls back when nothing is found or the stored text was empty, since an empty text returns
     * as the bare suffix. For example, nothing under (0, 121, 5) gives defaultText plus "(121.5)",
     * and a null defaultText gives "null(121.5)".
     */
    public static String getErrorTextOrDefault(int module, int type, int code, String defaultText) {
        String ret = getErrorText(module, type, code);
        String suffix = buildSuffix(type, code);
        return ret == null || ret.equals(suffix) ? new StringBuilder(String.valueOf(defaultText)).append(suffix).toString() : ret;
    }
}
