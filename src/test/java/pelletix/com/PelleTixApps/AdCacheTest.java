/*
 * Tests AdCache against a local HttpServer that listens on the host, port and path of the
 * ad_list_url string resource, so the code under test fetches from the test without knowing it.
 * Each test first clears the static AdCache.cachedAds, and the server is stopped after each test,
 * so no in-memory list or open port carries over. The tests check four things: loadAds turns a
 * served JSON array into AdData, it falls back to the copy it stored once the server is gone, it
 * drops entries missing fields, and getAds answers from the stored copy without fetching.
 */
package pelletix.com.PelleTixApps;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.kk.suprise.happychick.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    private static final String ENTRY = "{\"GooglePlayURL\":\"market://details?id=app.%d\",\"ImageName\":\"ad%d.png\","
            + "\"ID\":%d,\"IsNative\":1,\"IsFacebookNative\":0,\"Allocation\":50,\"AdType\":2}";
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /**
     * Builds a JSON array with one ENTRY per id; the comma goes in only once the builder holds
     * more than "[", so list(1, 2) gives "[{...1...},{...2...}]".
     */
    private static String list(int... ids) {
        StringBuilder json = new StringBuilder("[");
        for (int id : ids) {
            json.append(json.length() > 1 ? "," : "").append(String.format(ENTRY, id, id, id));
        }
        return json.append("]").toString();
    }

    /**
     * Serves the list at the address the ad_list_url setting names.
     */
    private void serve(String body) throws Exception {
        // Stops any earlier server first, so a test can call serve twice and the port is free to
        // bind again.
        stop();
        URI url = URI.create(context.getString(R.string.ad_list_url));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @Before
    public void fresh() {
        // cachedAds is static and outlives a test, so it is cleared to make each test reach the
        // server or the stored copy.
        AdCache.cachedAds = null;
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @Test
    public void loadsTheListFromTheServer() throws Exception {
        serve(list(1, 2));
        List<AdData> ads = AdCache.loadAds(context, false);
        assertEquals(2, ads.size());
        assertEquals(2, ads.get(1).getId());
        assertEquals("market://details?id=app.1", ads.get(0).getGooglePlayUrl());
        assertEquals("ad1.png", ads.get(0).getImageName());
        assertEquals(true, ads.get(0).isNative());
    }

    @Test
    public void serverDownFallsBackToTheStoredCopyAndWithoutOneIsEmpty() throws Exception {
        // No server is running and nothing has been stored yet, so the result is empty, not an
        // error.
        assertEquals(0, AdCache.loadAds(context, false).size());
        serve(list(1, 2, 3));
        AdCache.loadAds(context, false);
        stop();
        assertEquals(3, AdCache.loadAds(context, false).size());
    }

    @Test
    public void anEntryWithAMissingFieldIsSkipped() throws Exception {
        // The second entry has only an ID, so it is dropped and the well-formed first entry is
        // still returned.
        serve("[" + String.format(ENTRY, 1, 1, 1) + ",{\"ID\":2}]");
        List<AdData> ads = AdCache.loadAds(context, false);
        assertEquals(1, ads.size());
        assertEquals(1, ads.get(0).getId());
    }

    @Test
    public void getAdsReadsOnlyTheStoredCopy() throws Exception {
        serve(list(1));
        AdCache.loadAds(context, false);
        // Clearing the in-memory list forces getAds to read the stored copy; the server now offers
        // four ads, yet one comes back, so getAds does not fetch.
        AdCache.cachedAds = null;
        serve(list(1, 2, 3, 4));
        assertEquals(1, AdCache.getAds(context).size());
    }
}
