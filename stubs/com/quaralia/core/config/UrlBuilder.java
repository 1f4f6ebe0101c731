// Stand-in for the maker's framework: the settings, read once from the shipped assets/config.properties.
package com.quaralia.core.config;

import com.quaralia.core.application.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UrlBuilder {
    private static Properties settings;

    public static synchronized String getValue(String key) {
        if (settings == null) {
            Properties loaded = new Properties();
            try (InputStream in = AppContext.getInstance().getAssets().open("config.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("config.properties", e);
            }
            settings = loaded;
        }
        return settings.getProperty(key);
    }
}
