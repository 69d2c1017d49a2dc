// Stand-in for the ad SDK's banner: puts a plain strip with the word "Ad" into its container.
package com.aloha.business.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Each load first removes the previous strip through destroy, so repeated loads leave at most one
 * strip in the container.
 */
public class BannerAd {
    private final Activity activity;
    private final ViewGroup container;
    private TextView strip;

    public BannerAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void load(String appId, String posId) {
        Log.i("BannerAd", "load appId=" + appId + " pos=" + posId);
        destroy();
        strip = new TextView(activity);
        strip.setText("Ad");
        strip.setGravity(Gravity.CENTER);
        strip.setTextColor(Color.BLACK);
        strip.setBackgroundColor(Color.LTGRAY);
        container.addView(strip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void destroy() {
        if (strip != null) {
            container.removeView(strip);
            strip = null;
        }
    }
}
