/*
 * Writes each event at info level to the platform log under its tag.
 */
package pelletix.com.PelleTixApps;

import android.util.Log;

public class EventLogger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
