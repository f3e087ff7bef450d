/*
 * Makes an HttpCookie, which does not implement Serializable, storable by writing its fields by
 * hand. writeObject emits name, value, comment, domain, path, version, secure flag and expiry date
 * in that order, and readObject must read them in the same order to build a new HttpCookie.
 * getCookie prefers that rebuilt cookie and falls back to the one given to the constructor.
 */
package com.tencent.ads.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

public class SerializableCookie implements Serializable {
	private static final long serialVersionUID = 6374381828722046732L;

	/**
	 * Being final and transient, this field is null after deserialization and cannot be reassigned
	 * by readObject, so a separate cookie field holds the rebuilt value.
	 */
	private transient final HttpCookie originCookie;
	private transient HttpCookie cookie;
	private Date expiryDate;

	public SerializableCookie(HttpCookie cookie, Date expiryDate) {
		this.originCookie = cookie;
		this.expiryDate = expiryDate;
	}

	/**
	 * Max-age, HttpOnly and the other attributes are not part of the stream, so they are lost on a
	 * round trip.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		String name = (String) in.readObject();
		String value = (String) in.readObject();
		cookie = new HttpCookie(name, value);
		cookie.setComment((String) in.readObject());
		cookie.setDomain((String) in.readObject());
		cookie.setPath((String) in.readObject());
		cookie.setVersion(in.readInt());
		cookie.setSecure(in.readBoolean());
		expiryDate = (Date) in.readObject();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		HttpCookie current = getCookie();
		out.writeObject(current.getName());
		out.writeObject(current.getValue());
		out.writeObject(current.getComment());
		out.writeObject(current.getDomain());
		out.writeObject(current.getPath());
		out.writeInt(current.getVersion());
		out.writeBoolean(current.getSecure());
		out.writeObject(expiryDate);
	}

	public HttpCookie getCookie() {
		HttpCookie cookie = this.originCookie;
		// 这里会返回一个反序列化结果，应优先使用
		// 以防出现NullPointException
		if (this.cookie != null) {
			cookie = this.cookie;
		}
		return cookie;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}
}
