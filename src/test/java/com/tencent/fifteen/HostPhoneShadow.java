package com.tencent.fifteen;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The host's phone: Robolectric's TelephonyManager shadow, given an IMEI (with the phone-state permission
 * granted) as each TelephonyManager is made, so the application reads it in onCreate as on a real phone.
 * Named in robolectric.properties, it serves the start and every test.
 */
@Implements(TelephonyManager.class)
public class HostPhoneShadow extends ShadowTelephonyManager {
    public static final String IMEI = "860000000000015";

    public HostPhoneShadow() {
        setReadPhoneStatePermission(true);
        setDeviceId(IMEI);
    }
}
