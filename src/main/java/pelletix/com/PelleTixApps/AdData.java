/*
 * Holds the fields of one ad as AdCache parses them from a JSON entry. The fields are filled one
 * by one through the setters and read back through the getters.
 */
package pelletix.com.PelleTixApps;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

public class AdData {
    /**
     * True only when the entry's IsNative value was exactly 1; any other number gives false.
     */
    private boolean isNative;
    private int adType;
    private int id;
    private String googlePlayUrl;
    private String imageName;
    /**
     * Set from an integer JSON value and widened to a double.
     */
    private double allocation;
    /**
     * Follows the same rule as isNative: true only for an IsFacebookNative value of exactly 1.
     */
    private boolean isFacebookNative;
    private AssetManager assetManager = null;
    public String label = null;
    private List<String> tags = new ArrayList<String>();

    public final int getId() {
        return id;
    }

    public final void setAllocation(double allocation) {
        this.allocation = allocation;
    }
    public final void setId(int id) {
        this.id = id;
    }

    public final void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public final void setNative(boolean isNative) {
        this.isNative = isNative;
    }
    public final void setAdType(int adType){
        this.adType = adType;
    }
    public final void setGooglePlayUrl(String googlePlayUrl) {
        this.googlePlayUrl = googlePlayUrl;
    }

    public final void setFacebookNative(boolean isFacebookNative) {
        this.isFacebookNative = isFacebookNative;
    }

    public final boolean isNative() {
        return isNative;
    }

    public final boolean isFacebookNative() {
        return isFacebookNative;
    }

    public final String getImageName() {
        return imageName;
    }

    public final String getGooglePlayUrl() {
        return googlePlayUrl;
    }
}
