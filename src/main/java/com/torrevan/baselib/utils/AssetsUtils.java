/*
 * Opens and parses the config file on every call, with no caching, and returns "" for any failure.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Values the game ships in its assets/ly_developer_config.properties (the SDK's config file).
 */
public class AssetsUtils {

    public static final String CONFIG_FILE = "ly_developer_config.properties";

    public static String getChannelSortId(Context context) {
        return getConfigValue(context, "CHANNEL_SORT_ID");
    }

    /**
     * The value of key in the config file, or "" when the file or the key is missing.
     */
    public static String getConfigValue(Context context, String key) {
        Properties properties = new Properties();
        try {
            // A UTF-8 reader keeps non-ASCII values intact, where Properties.load on a raw stream
            // would assume ISO-8859-1.
            properties.load(new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return "";
        }
        // A missing key gives ""; trim drops the trailing spaces Properties keeps, so
        // "CHANNEL_SORT_ID = 12 " yields "12".
        return properties.getProperty(key, "").trim();
    }
}
