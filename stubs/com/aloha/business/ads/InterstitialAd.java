// Stand-in for the ad SDK's interstitial: logs each load.
package com.aloha.business.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {
    public InterstitialAd(Activity activity) {
    }

    public void load(String appId, String posId, boolean showWhenLoaded) {
        Log.i("InterstitialAd", "load appId=" + appId + " pos=" + posId + " show=" + showWhenLoaded);
    }

    public void destroy() {
        Log.i("InterstitialAd", "destroy");
    }
}
