/*
 * UserInfo subtype that adds no fields or behavior of its own.
 */
package com.tencent.fifteen.publicLib.Login;

public class AccountInfo extends UserInfo {

    public AccountInfo() {

    }
}
