/*
 * Holds one parsed jump target (its type, scheme, route, query params and full URL) and can travel
 * between components as a Parcelable. Only sourceClass, route and params go into the parcel and
 * come back out, so an action rebuilt from a parcel has a null type, scheme and url. isValid needs
 * a non-empty source class and route.
 */
package com.tencent.fifteen.jump;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.HashMap;

public class JumpAction implements Parcelable {

	private JumpType type;
	private String scheme;
	private String sourceClass;
	private String route;
	private HashMap params;
	private String url;

	public JumpAction() {

	}

	public JumpAction(Parcel src) {
		readFromParcel(src);
	}

	public static enum JumpType {
		TYPE_NATIVE_JUMP, TYPE_H5_JUMP
	}

	public boolean isValid() {
		return (!ImageUtils.isEmpty(sourceClass) && !ImageUtils
				.isEmpty(route));
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public JumpType getType() {
		return type;
	}

	public void setType(JumpType type) {
		this.type = type;
	}

	public void setSourceClass(String sourceClass) {
		this.sourceClass = sourceClass;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public HashMap getParams() {
		return params;
	}

	public void setParams(HashMap params) {
		this.params = params;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		/* 依次写入各个参数 */
		dest.writeString(sourceClass);
		dest.writeString(route);
		dest.writeMap(params);
	}

	public void readFromParcel(Parcel src) {
		/* 必须按源顺序读出来 */
		sourceClass = src.readString();
		route = src.readString();
		// The map values are rebuilt with this class's class loader.
		params = src.readHashMap(getClass().getClassLoader());
	}

	/**
	 * The Parcelable creator required by Android; it rebuilds each instance through the Parcel
	 * constructor above.
	 */
	public static final Parcelable.Creator CREATOR = new JumpActionCreator();
}
