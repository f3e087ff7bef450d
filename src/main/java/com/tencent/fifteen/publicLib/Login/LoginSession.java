/*
 * Plain holder for a login result: the vuid, openid, session key, error code, and the linked user
 * and passport info, all set through accessors. openId and errorCode can be set, but no getter for
 * them exists here.
 */
package com.tencent.fifteen.publicLib.Login;

import com.tencent.fifteen.publicLib.passport.PassportInfo;

public class LoginSession {

	private String vuid;
	private String openId;
	private String sessionKey;
	private int errorCode;
	private UserInfo userInfo;
	private PassportInfo passportInfo;
	
	
	public PassportInfo getPassportInfo() {
		return passportInfo;
	}
	public void setPassportInfo(PassportInfo passportInfo) {
		this.passportInfo = passportInfo;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getVuid() {
		return vuid;
	}
	public void setVuid(String vuid) {
		this.vuid = vuid;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

}
