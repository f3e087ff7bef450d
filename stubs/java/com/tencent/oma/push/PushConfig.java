// Stand-in for the OMA push SDK's settings (com.tencent.oma.push.PushConfig), which cannot be had: the device, the
// user and the push server's address. The address, "host:port" for the socket and the pull alike, is the setting
// "fifteen.push" when set (StubServer.start() points it at the server replacement), else the host the app gives
// (setHost) on port 80.
package com.tencent.oma.push;

public class PushConfig {

    private static String host = "";
    private static String deviceId = "";

    public static void setHost(String pushHost) {
        host = pushHost;
    }

    public static void setDeviceId(String guid) {
        deviceId = guid;
    }

    private static String[] address() {
        String[] parts = System.getProperty("fifteen.push", host + ":80").split(":");
        return parts.length == 2 ? parts : new String[]{"", "0"};
    }

    public static String getHost() {
        return address()[0];
    }

    public static int getPort() {
        return Integer.parseInt(address()[1]);
    }

    public static String getPullHost() {
        return getHost();
    }

    public static int getPullPort() {
        return getPort();
    }

    // The business id the push server files this app's messages under; none is given, so 0.
    public static String getBid() {
        return "0";
    }

    public static String getDeviceId() {
        return deviceId;
    }

    // No signed-in QQ user is passed to the push server.
    public static String getUin() {
        return "0";
    }

    public static String getOmgId() {
        return "";
    }

    public static int getPushSwitch() {
        return 1;
    }

    public static boolean getDebug() {
        return false;
    }

    // MiPush's app id and key: none is given, so MiPush registers nothing.
    public static String getXmAppId() {
        return "";
    }

    public static String getXmAppKey() {
        return "";
    }
}
