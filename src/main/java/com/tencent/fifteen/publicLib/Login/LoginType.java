/*
 * Tells which login channel an event or account belongs to; UNKNOWN is one of the values.
 */
package com.tencent.fifteen.publicLib.Login;

public enum LoginType {
    UNKNOWN,
    LOGIN_TYPE_QQ,
    LOGIN_TYPE_WEIXIN,
    LOGIN_GUEST
}
