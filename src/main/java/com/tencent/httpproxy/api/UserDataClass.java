package com.tencent.httpproxy.api;

/**
 * One user-data entry handed to the download component: a type, a key and its value.
 */
public class UserDataClass {
    public int type;
    public String key;
    public String value;

    public UserDataClass(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }
}
