package com.tencent.qqlive.mediaplayer.dlna;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Decides how renderers are offered: their order (the last chosen first), the list shown for the
 * current Wi-Fi (devices found now, then devices chosen before on this Wi-Fi that are gone, shown
 * as unusable) and their display names. No per-model media-type policy is known, so
 * getDeviceSupportMediaType answers 0 (unset) and the device's own type counts.
 */
public class PolicyModel {
    private static PolicyModel instance;

    private static final Comparator<DeviceWrapper> LAST_SELECTED_FIRST = new Comparator<DeviceWrapper>() {
        @Override
        public int compare(DeviceWrapper a, DeviceWrapper b) {
            long d = b.getSelectedTime() - a.getSelectedTime();
            return d > 0 ? 1 : (d < 0 ? -1 : 0);
        }
    };

    public static synchronized PolicyModel getInstance() {
        if (instance == null) {
            instance = new PolicyModel();
        }
        return instance;
    }

    public static void sortDeviceList(List devices) {
        Collections.sort((List<DeviceWrapper>) devices, LAST_SELECTED_FIRST);
    }

    public List getDeviceListForDisplay(List devices, String ssid) {
        List<DeviceWrapper> result = new ArrayList<DeviceWrapper>();
        if (devices != null) {
            result.addAll(devices);
        }
        sortDeviceList(result);
        List<DeviceWrapper> gone = DlnaHelper.getSelectedDeviceList(ssid);
        sortDeviceList(gone);
        for (DeviceWrapper saved : gone) {
            boolean found = false;
            for (DeviceWrapper d : result) {
                found |= d.udn.equals(saved.udn);
            }
            if (!found) {
                result.add(saved);
            }
        }
        return result;
    }

    public DeviceName getDisplayName(DeviceWrapper device) {
        DeviceName name = new DeviceName();
        name.mainName = device.getDeviceFriendlyName();
        name.subName = "";
        name.unusable = device.getDevice() == null;
        return name;
    }

    public int getDeviceSupportMediaType(DeviceWrapper device) {
        return 0;
    }
}
