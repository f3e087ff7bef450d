package com.tencent.fifteen.jump;

import android.text.TextUtils;

import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;

import java.util.HashMap;

public class JumpParser {
	public static JumpAction parse(String sourceClass, String jumpUrl) {
		JumpAction jumpAction = null;
		Logger.debug("JumpParser", jumpUrl);
		if (jumpUrl != null) {
			jumpAction = new JumpAction();
			jumpAction.setUrl(jumpUrl);
			jumpAction.setSourceClass(sourceClass);
			String route = null;
			String paramStr = null;
			if (jumpUrl.contains("?")) {
				String[] routeParams = jumpUrl.split("\\?");
				if (routeParams.length == 2) {
					route = routeParams[0];
					paramStr = routeParams[1];
				}
			} else {
				route = jumpUrl;
			}
			if (!ImageUtils.isEmpty(route)) {
				String[] routeSchemes = route.split("://");
				if (routeSchemes.length == 2) {
					jumpAction.setScheme(routeSchemes[0]);
					jumpAction.setRoute(routeSchemes[1]);
					resolveJumpType(jumpAction);
				}
			}
			if (!ImageUtils.isEmpty(paramStr)
					&& jumpAction.getType() == JumpAction.JumpType.TYPE_NATIVE_JUMP) {
				String[] params = paramStr.split("&");
				if (params != null && params.length > 0) {
					int index = -1;
					String key = null;
					String value = null;
					HashMap paramsMap = new HashMap();
					for (int i = 0; i < params.length; i++) {
						index = params[i].indexOf("=");
						// A pair is kept only when "=" is past position 0 and both sides are
						// non-empty: "a=1" is kept, "=1", "a=" and "a" are dropped, and "a=b=c"
						// gives the value "b=c". With a repeated key, the later pair wins.
						if (index > 0 && index < params[i].length()) {
							key = params[i].substring(0, index);
							value = params[i].substring(index + 1,
									params[i].length());
							if (!TextUtils.isEmpty(key)
									&& !TextUtils.isEmpty(value)) {
								paramsMap.put(key, value);
							}
						}
					}
					jumpAction.setParams(paramsMap);
				}
			}
		}
		return jumpAction;
	}

	private static void resolveJumpType(JumpAction jumpAction) {
		if (jumpAction != null) {
			if (!ImageUtils.isEmpty(jumpAction.getScheme())) {
				// Only these two schemes are native; any other non-empty scheme, such as https, is
				// treated as H5.
				if (jumpAction.getScheme().equals("tencentfifteen")
						|| jumpAction.getScheme().equals("uto")) {
					jumpAction.setType(JumpAction.JumpType.TYPE_NATIVE_JUMP);
				} else {
					jumpAction.setType(JumpAction.JumpType.TYPE_H5_JUMP);
				}
			}
		}
	}
}
