/*
 * Builds one process-wide list of ads parsed from JSON and keeps it in static fields, so every
 * caller shares it. loadAds fills cachedAds from a fresh fetch or, when that fails or is not
 * wanted, from the loader's stored copy. getAds hands callers a new list holding the same ad
 * objects and records it in adList.
 */
package pelletix.com.PelleTixApps;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdCache {
    public static ArrayList<AdData> cachedAds;
    private static boolean cacheReady;
    public static List<AdData> adList;
    public static ArrayList<AdData> loadAds(Context context, boolean isError){
        // A normal call (isError false) always rebuilds. An error call rebuilds only when nothing
        // is cached, and otherwise returns the ads already loaded.
        if(!isError || AdCache.cachedAds == null || AdCache.cachedAds.size() == 0 ) {
            // The old list is replaced before loading, so if both sources return null the cache
            // ends up empty, not stale.
            cachedAds = new ArrayList<AdData>();
            JSONArray dataArray = null;
            final AdLoader loader = new AdLoader();
            EventLogger.log("CachedData", "1");
            if(!isError){
                dataArray = loader.fetchAds("",context);
            }
            if(dataArray == null)
            {
                dataArray = loader.loadCachedAds(context);
            }
            if(dataArray == null)return cachedAds;
            for(int i = 0; i < dataArray.length(); i++){
                try {
                    JSONObject aJson = dataArray.getJSONObject(i);
                    AdData aData = new AdData();
                    aData.setGooglePlayUrl(aJson.getString("GooglePlayURL"));
                    aData.setImageName(aJson.getString("ImageName"));
                    aData.setId(aJson.getInt("ID"));
                    aData.setNative(aJson.getInt("IsNative") == 1);
                    aData.setFacebookNative((aJson.getInt("IsFacebookNative") == 1));
                    aData.setAllocation(aJson.getInt("Allocation"));
                    aData.setAdType(aJson.getInt("AdType"));
                    cachedAds.add(aData);
                }
                catch (Exception e){
                    // An entry with a missing or mistyped key is logged and skipped, and the
                    // remaining entries still load.
                    e.printStackTrace();
                    EventLogger.log("CachedData", "Error: " + e.getMessage() );
                }
            }
        }
        return cachedAds;
    }

    public static List<AdData> getAds(Context context){
        ArrayList<AdData> nAdList = new ArrayList<AdData>();

        // With no cache yet, this loads in error mode, which skips the fetch and reads only the
        // stored copy.
        if(cachedAds == null) cachedAds = AdCache.loadAds(context, true);

        for(AdData a1 : cachedAds){
            nAdList.add(a1);
        }
        AdCache.adList = nAdList;
        return adList;
    }
}
