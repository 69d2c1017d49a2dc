// Stand-in for the ad config service: its values come from adconfig.properties on the class path.
package com.aloha.business.config;

import android.util.Log;

import com.dorroro.GlobalPrefs;
import com.dorroro.LocalApplication;

import java.io.InputStream;
import java.util.Properties;

public class AdConfig {
    private static AdConfig instance;
    private final Properties values = new Properties();

    private AdConfig() {
        try (InputStream in = AdConfig.class.getClassLoader().getResourceAsStream("adconfig.properties")) {
            if (in != null) {
                values.load(in);
            }
        } catch (Exception e) {
            Log.w("AdConfig", "no ad config", e);
        }
    }

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * The value for the key, "" when the config has none.
     */
    public String getString(String key) {
        return values.getProperty(key, "");
    }

    public String getValue(String key) {
        return getString(key);
    }

    /**
     * Runs on the first open of the app: switches the call reminder as the config says.
     */
    public void onFirstOpen() {
        GlobalPrefs.putBoolean(LocalApplication.instance.getApplicationContext(), "call_assist",
                Boolean.parseBoolean(getString("call_assist")));
    }
}
