/*
 * Opens a full-screen WebView on the url carried in a serialized WebPageParams extra. start puts
 * the extra into the intent, and onCreate reads it back under the same key.
 */
package com.dorroro.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page at WebPageParams.url.
 */
public class WebviewActivity extends Activity {
    private static final String EXTRA_PARAMS = "extra.web.params";

    public static void start(Activity activity, WebPageParams params) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebPageParams params = (WebPageParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        // If the screen is launched without the extra, it closes at once rather than showing an
        // empty page.
        if (params == null) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(params.url);
    }
}
