/*
 * Reads this app's version name and its display label from the package manager.
 */
package pelletix.com.surpriseeggsclassic.a;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AppInfo {
    public static String getVersionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the caller gets an empty string, never an exception.
            return "";
        }
    }

    public static String getAppName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }
}
