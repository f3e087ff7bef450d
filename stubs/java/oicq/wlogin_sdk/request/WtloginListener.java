// Stand-in for the QQ wtlogin SDK (oicq.wlogin_sdk), which cannot be had: answers of WtloginHelper.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginListener {
    public void OnRefreshPictureData(String uin, WUserSigInfo sigInfo, byte[] picture, int ret, ErrMsg errMsg) {
    }

    public void OnCheckPictureAndGetSt(String uin, byte[] code, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithPasswd(String uin, long appid, int sigMap, long subAppid, String pwd, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithoutPasswd(String uin, long appid, long dstAppid, int sigMap, long subDstAppid, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }
}
