/*
 * Receiver that classifies the current connection on each connectivity broadcast and publishes the
 * result in static fields for the rest of the app. onReceive derives networkType from the active
 * network and the per-type Wi-Fi and mobile infos, and sets mobileNetworkType for mobile
 * connections. updateNetworkName then builds networkName from that type, and finally the optional
 * listener is told the new type.
 */
package com.tencent.fifteen.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.util.Logger;

public class NetStatusReceiver extends BroadcastReceiver {
    public static int networkType = 0; // 网络类型 0:无连接 1:Wifi网络 2:移动网络
    public static int mobileNetworkType = 0; // 移动网络的子类型 0:未知 2:2G 3:3G 4:4G
    public static boolean networkConnected = false; // 网络是否连接成功
    public static String networkName = "unkown";
    private NetStatusListener listener;

    public static interface NetStatusListener {
        public void onNetworkChanged(int networkType);
    }

    /**
     * A mobile network gets an operator label chosen by the subscriber ID prefix, followed by the
     * subtype digit; for example, an ID starting "46001" on LTE gives "unicom4". Wi-Fi gives the
     * SSID or "wifi", and no connection leaves "unkown".
     */
    private void updateNetworkName()
    {
        networkName = "unkown";
        if(networkType == 2) {
            String operator = DeviceInfoUtils.getSubscriberId();
            if(operator!=null&& !"".equals(operator)){
                if(operator.startsWith("46000")||operator.startsWith("46002")){
                    //中国移动
                    operator = "mobile";
                }else if(operator.startsWith("46001")){
                    //中国联通
                    operator = "unicom";
                }else if(operator.startsWith("46003")){
                    //中国电信
                    operator = "telcom";
                }else{
                    operator = "unkown";
                }
            }else
                operator = "unkown";
            // mobileNetworkType is only refreshed on the active-network path of onReceive. When
            // the mobile type was inferred without an active network, the digit comes from an
            // earlier broadcast, or is 0 if there was none.
            networkName = operator + mobileNetworkType;
        }else if(networkType == 1)
        {
            WifiManager wifi = (WifiManager)FifteenApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            if(wifiInfo != null && wifiInfo.getSSID() != null && !"".equals(wifiInfo.getSSID()))
                networkName = wifiInfo.getSSID();
            else
                networkName = "wifi";
        }
        if(networkName == null || networkName.length() <= 0)
            networkName = "unkown";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取移动网络的连接状态
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // 获取WIFI网络的连接状态
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        // 获取当前的网络类型(WiFi/Mobile)
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // Without an active network, the per-type infos are checked, Wi-Fi first, and the mobile
        // subtype is not read.
        if (null == activeNetInfo) {
            if (wifiNetInfo != null && (wifiNetInfo.isConnected() || wifiNetInfo.isConnectedOrConnecting())) {
                networkType = 1;
            } else if (mobNetInfo != null && (mobNetInfo.isConnected()|| mobNetInfo.isConnectedOrConnecting())) {
                networkType = 2;
            } else {
                networkType = 0;
            }
        } else {
            if (activeNetInfo.isConnected() || activeNetInfo.isConnectedOrConnecting()) {
                // Wi-Fi is checked before mobile, so when both report connected the type is 1.
                if(wifiNetInfo != null && (wifiNetInfo.isConnected() || wifiNetInfo.isConnectedOrConnecting()))
                    networkType = 1;
                else if(mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
                    networkType = 2;
                    //移动网络子类型：0:未知、2:2G、3:3G、4:4G
                    switch (mobNetInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            mobileNetworkType = 0;
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            mobileNetworkType = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            mobileNetworkType = 4;
                            break;
                        default:
                            mobileNetworkType = 3;
                            break;
                    }
                } else {
                    // Any other connected network (e.g. ethernet) is treated as non-mobile.
                    networkType = 1;
                }
            } else {
                networkType = 0;
            }
        }

        if (networkType == 0) {
            Logger.e("TENCENT_VIDEO_UTOPHIA", "[System]:网络未连接");
        } else if (networkType == 2) {
            Logger.info("TENCENT_VIDEO_UTOPHIA", "[System]:网络处于移动网络");
        } else {
            Logger.info("TENCENT_VIDEO_UTOPHIA", "[System]:网络处于Wifi网络");
        }

        // Runs after networkType is final, because the name is derived from it.
        updateNetworkName();

        // The listener is notified last, after the static fields are updated, so it can read them.
        if(listener!=null) {
            listener.onNetworkChanged(networkType);
        }
    }
}
