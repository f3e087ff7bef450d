package com.tencent.qqlive.mediaplayer.report;

import java.util.Properties;

/**
 * Key/value properties of one report; null keys or values are not kept.
 */
public class ReportProperties {
    private final Properties properties = new Properties();

    public ReportProperties() {
    }

    public ReportProperties(Properties base) {
        if (base != null) {
            properties.putAll(base);
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            properties.put(key, value);
        }
    }

    public Properties getProperties() {
        return properties;
    }
}
