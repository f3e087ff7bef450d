/*
 * Wraps a UPnP Device with the bookkeeping kept for it on one Wi-Fi network: last selection time,
 * media type, HLS failure count and friendly name. One constructor rebuilds a stored record with
 * no live Device; the other wraps a newly found Device and marks it changed. Setters raise the
 * changed flag only when a value really changes. DlnaDBHelper.update writes changed wrappers,
 * clears the flag and assigns the row id once.
 */
package com.tencent.qqlive.mediaplayer.dlna;

import org.cybergarage.upnp.Device;

public class DeviceWrapper {
    public static final int MEDIA_TYPE_UNKNOWN = 0;
    public static final int MEDIA_TYPE_HLS = 1;
    public static final int MEDIA_TYPE_MP4 = 2;

    private long rowId;
    public final String ssid;
    public final String udn;
    private Device device;
    private long selectedTime;
    private boolean changed;
    private int hlsFailTimes;
    private int mediaType;
    private String friendlyName = "";
    private String[] internalDeviceNames;

    /**
     * Rebuilds a stored record: device and internalDeviceNames stay null and changed stays false
     * until setDevice attaches a matching device.
     */
    public DeviceWrapper(long rowid, String udn, String ssid, long selected, int mediaType, int hlsFailedTime, String friendlyName) {
        this.rowId = rowid;
        this.udn = udn;
        this.ssid = ssid;
        this.selectedTime = selected;
        this.mediaType = mediaType;
        this.hlsFailTimes = hlsFailedTime;
        this.friendlyName = friendlyName;
    }

    /**
     * Marked changed with rowId 0, so the next DlnaDBHelper.update inserts it as a new row.
     */
    public DeviceWrapper(Device d, String ssid) {
        this.device = d;
        this.ssid = ssid;
        this.changed = true;
        this.friendlyName = d.getFriendlyName();
        this.udn = makeUdn(d);

        makeInternalDeviceName();
    }

    /**
     * Builds seven upper-cased keys from model name, model number and manufacturer, with "*" put
     * in for left-out parts: the full triple, then three with one part replaced, then three with
     * two. For model "a", number "1" and maker "b" this gives "A_1_B", "A_1_*", "A_*_B", "*_1_B",
     * "A_*_*", "*_*_B", "*_1_*".
     */
    private void makeInternalDeviceName(){
        if (device != null) {
            internalDeviceNames = new String[7];
            internalDeviceNames[0] = device.getModelName() + "_" + device.getModelNumber() + "_" + device.getManufacture();
            internalDeviceNames[1] = device.getModelName() + "_" + device.getModelNumber() + "_*";
            internalDeviceNames[2] = device.getModelName() + "_*_" + device.getManufacture();
            internalDeviceNames[3] = "*_" + device.getModelNumber() + "_" + device.getManufacture();
            internalDeviceNames[4] = device.getModelName() + "_*_*";
            internalDeviceNames[5] = "*_*_" + device.getManufacture();
            internalDeviceNames[6] = "*_" + device.getModelNumber() + "_*";
            for (int i = 0; i < internalDeviceNames.length; i++) {
                internalDeviceNames[i] = internalDeviceNames[i].toUpperCase();
            }
        }
    }

    public String []getInternalDeviceNames(){
        return internalDeviceNames;
    }

    /**
     * Concatenates UDN, model name and manufacturer with no separator; setDevice compares against
     * this value.
     */
    public static String makeUdn (Device d) {
        return d.getUDN() + d.getModelName() + d.getManufacture();
    }

    public void setSelected(boolean selected) {
        if (selected) {
            selectedTime = System.currentTimeMillis();
            changed = true;
        } else {
            // Only a real change from a set time marks changed, so repeated deselects cause no
            // writes.
            if (selectedTime != 0) {
                selectedTime = 0;
                changed = true;
            }
        }
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setUnchanged() {
        changed = false;
    }

    public void setMediaType(int media) {
        if (this.mediaType != media) {
            this.mediaType = media;
            changed = true;
        }
    }
    public int getMediaType() {
        return mediaType;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * A device whose key differs from this udn is ignored without notice.
     */
    public void setDevice(Device device) {
        if (device != null) {
            String udn = makeUdn(device);
            if (udn.equals(this.udn)) {
                this.device = device;
                makeInternalDeviceName();
            }
        }
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        if (this.rowId == 0) this.rowId = rowId;
    }

    public void increaseHlsFailTimes() {
        this.changed = true;
        hlsFailTimes ++;
    }

    public void resetHlsFailTimes() {
        if (hlsFailTimes != 0) {
            this.changed = true;
            hlsFailTimes = 0;
        }
    }
    public int getHlsFailTimes() {
        return hlsFailTimes;
    }

    public String getDeviceFriendlyName() {
        if (device != null) return device.getFriendlyName();
        else return friendlyName;
    }

    /**
     *  返回一个不带device属性的拷贝
     */
    public DeviceWrapper copyWithoutDevice() {
        DeviceWrapper wrapper = new DeviceWrapper(rowId, udn, ssid, selectedTime, mediaType, hlsFailTimes, friendlyName);
        wrapper.changed = this.changed;
        return wrapper;
    }
}
