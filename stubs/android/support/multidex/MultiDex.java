// Stand-in for the support library's MultiDex: the runtimes this app runs on (ART, Robolectric) load every dex natively, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
