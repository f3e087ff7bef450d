// Stand-in for the player SDK's native key/value reporter (report.JniReport, a JNI library that cannot be had):
// it is disabled, keeps nothing and sends nothing; only the members the app calls.
package com.tencent.qqlive.mediaplayer.report;

/**
 * Every setter and timing hook ignores its arguments; getters answer 0, converBufferInfo an empty
 * string, getJniReportEnable false and reportWithoutPrint -1 without contacting the host. The Val
 * getters all return one shared array {0, 0}, so a caller writing into it changes what later calls
 * see.
 */
public class JniReport {
    public static final String REPORT_SERVER = "";
    private static final long[] NO_TIME = new long[] { 0, 0 };

    public static boolean getJniReportEnable() {
        return false;
    }

    public static void setTime(short key) {
    }

    public static void setTimeVal(short key, long sec, long usec) {
    }

    public void clear() {
    }

    public void resetTime() {
    }

    public int reportWithoutPrint(String host, int port) {
        return -1;
    }

    public void setIntKV(short key, long value) {
    }

    public void setLongKV(short key, long value) {
    }

    public void setStringKV(short key, Object value) {
    }

    public void setCommand(short cmd) {
    }

    public void setAppChannelId(Object value) {
    }

    public void setAppVer(Object value) {
    }

    public void setDeviceId(Object value) {
    }

    public void setDeviceModel(Object value) {
    }

    public void setDeviceResolution(Object value) {
    }

    public void setDeviceType(Object value) {
    }

    public void setIMEI(Object value) {
    }

    public void setIMSI(Object value) {
    }

    public void setMAC(Object value) {
    }

    public void setMcc(Object value) {
    }

    public void setMnc(Object value) {
    }

    public void setNetworkType(Object value) {
    }

    public void setOsVersion(Object value) {
    }

    public void setQQ(Object value) {
    }

    public void setStaGuid(Object value) {
    }

    public long getBufferingStartTime() {
        return 0;
    }

    public long[] getBufferingStartTimeVal() {
        return NO_TIME;
    }

    public long getBufferingEndTime() {
        return 0;
    }

    public long[] getBufferingEndTimeVal() {
        return NO_TIME;
    }

    public long getClickPlayButtonTime() {
        return 0;
    }

    public long[] getClickPlayButtonTimeVal() {
        return NO_TIME;
    }

    public long getDragStartTime() {
        return 0;
    }

    public long[] getDragStartTimeVal() {
        return NO_TIME;
    }

    public long getDragReleaseTime() {
        return 0;
    }

    public long[] getDragReleaseTimeVal() {
        return NO_TIME;
    }

    public long getDragEndTime() {
        return 0;
    }

    public long[] getDragEndTimeVal() {
        return NO_TIME;
    }

    public long getExitPlayerTime() {
        return 0;
    }

    public long[] getExitPlayerTimeVal() {
        return NO_TIME;
    }

    public void setBufferingStartTime(long time) {
    }

    public void setBufferingEndTime(long time) {
    }

    public void addBufferInfo(int time, int duration, int a, int b, int c, int d) {
    }

    public String converBufferInfo() {
        return "";
    }

    public void clearBufferingList() {
    }

    public void setDragEndTime(long time) {
    }

    public void setClickPlayButtonTime(long time) {
    }
}
