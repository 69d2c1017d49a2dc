package pelletix.com.PelleTixApps;

import android.content.Context;
import android.content.SharedPreferences;

import com.kk.suprise.happychick.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Fetches the cross-promotion list from the server named by the ad_list_url setting, and keeps
 * the text of the last good list for when the server cannot be reached.
 */
public class AdLoader {
    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("ad-list", Context.MODE_PRIVATE);
    }

    /**
     * GETs ad_list_url + path. Null on any failure.
     */
    public JSONArray fetchAds(String path, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(context.getString(R.string.ad_list_url) + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            String text = body.toString("UTF-8");
            JSONArray ads = new JSONArray(text);
            store(context).edit().putString("ads", text).apply();
            return ads;
        } catch (Exception e) {
            EventLogger.log("AdLoader", "fetch failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The stored copy of the last good list, or null.
     */
    public JSONArray loadCachedAds(Context context) {
        String text = store(context).getString("ads", null);
        try {
            return text == null ? null : new JSONArray(text);
        } catch (Exception e) {
            return null;
        }
    }
}
