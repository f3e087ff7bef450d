/*
 * Holds the report hosts and ports in static fields that parseHostConfig overwrites from a player
 * config JSON.
 */
package com.tencent.qqlive.mediaplayer.config;

import org.json.JSONObject;

/**
 * Hosts the player reports to. The player config may name them in its "host_config" object.
 */
public class ConfigUrl {
    public static String mdevstat_address = "";
    public static int mdevstat_address_port = 0;
    public static String mdevstat_address_bk = "";
    public static int mdevstat_address_port_bk = 0;

    public static void parseHostConfig(JSONObject json) {
        JSONObject host = json.optJSONObject("host_config");
        if (host == null) {
            return;
        }
        // Each opt call defaults to the current value, so a key missing from host_config, or the
        // whole object missing, keeps what was there.
        mdevstat_address = host.optString("mdevstat_address", mdevstat_address);
        mdevstat_address_port = host.optInt("mdevstat_address_port", mdevstat_address_port);
        mdevstat_address_bk = host.optString("mdevstat_address_bk", mdevstat_address_bk);
        mdevstat_address_port_bk = host.optInt("mdevstat_address_port_bk", mdevstat_address_port_bk);
    }
}
