package pelletix.com.surpriseeggsclassic;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import pelletix.com.surpriseeggsclassic.a.UserAgeDialog;

import java.util.Random;

/**
 * Sets up the game screen: its layout, the shared random source and the screen facts.
 */
public class BaseActivity extends Activity {
    protected Random random = new Random();
    /**
     * True on a large screen, where small art is centred rather than blown up to the button.
     */
    protected boolean centerInside;
    protected DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        displayMetrics = getResources().getDisplayMetrics();
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        centerInside = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        UserAgeDialog.showIfNeeded(this, 0);
    }
}
