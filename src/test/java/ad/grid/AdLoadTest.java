/*
 * Robolectric tests of the ad grid against a local HttpServer from AdServer, which serves
 * AdServer.DATA_FILE, with AdFetcher in the "test" environment for the whole class. Each test
 * resets the singletons by reflection, then drives loads, preloads and refreshes. Background work
 * is awaited by polling, and main-looper work by idling or advancing the looper's clock. Results
 * are read from AdPrefs, from AdFetcher cache rows, from StatsTracker log lines caught by
 * ShadowLog and from started activities. Tests that swap the server or the environment restore it
 * in finally, because later tests share both.
 */
package ad.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import ads.AdLoadListener;
import model.AdContent;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {
    /**
     * The titles in the served data file, in the order a full list is expected back.
     */
    private static final List<String> SERVED_TITLES = Arrays.asList("Water Reminder", "Step Counter", "Sleep Sounds");
    private static HttpServer server;
    private Context app;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for all tests, stopped in stopServer; tests that restart it must leave one
        // running on the same port.
        server = AdServer.start(AdServer.PORT, new File(AdServer.DATA_FILE));
        // The failure test switches to "prod" to make fetches fail, so "test" is the setting the
        // passing fetches rely on.
        AdFetcher.setEnvironment("test");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test has its own application and database: the singletons start anew.
        for (Class<?> c : new Class<?>[]{AdFetcher.class, GridAdRegistry.class, CacheSettings.class,
                AdCacheManager.class, ExgUrlResolver.class}) {
            // Each listed class needs a static field named instance, or getDeclaredField throws
            // and every test fails in setUp.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // With the field nulled, the next getInstance builds a fresh object bound to this
            // test's application and database.
            f.set(null, null);
        }
    }

    /**
     * Background threads run for real, so this sleeps in 20 ms steps for up to 10 s of wall time.
     * Main-looper tasks, by contrast, run only when the test idles the looper.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once the deadline passes and the condition is still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static List<String> titles(List<AdContent> list) {
        List<String> titles = new ArrayList<>();
        for (AdContent content : list) {
            titles.add(content.title);
        }
        return titles;
    }

    @Test
    public void slotLoaderIsFilledFromTheServerAndItsClickOpensTheRewrittenUrl() throws Exception {
        int sid = 163252;
        // Rules are stored as Base64 of a JSON array of strings, each a regex followed by
        // "@key=value" parts. This one appends ref=grid to market URLs.
        app.getSharedPreferences("cache_settings", 0).edit().putString("exg_rule", Base64.getEncoder()
                .encodeToString(new JSONArray().put("market://.*@ref=grid").toString().getBytes())).commit();
        AdCacheManager.getInstance().preload(sid);
        // Waits for the fetch to fill the request manager's list. Idling the main looper then runs
        // the callbacks posted there, which fill the slot's cache.
        await(() -> !GridAdRegistry.getInstance().getManager(sid).getRecommendList().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdCacheManager.getInstance().hasAd(sid));
        AdData ad = AdCacheManager.getInstance().getAdData(sid);
        assertEquals(AdCacheFactory.DOWNLOAD, ad.getSourceType());
        assertTrue(SERVED_TITLES.contains(ad.getAdTitle()));

        View view = new View(app);
        ad.registerViewForInteraction(view);
        view.performClick();
        // Takes the intent the click started; each call pops one.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The package comes from the served list, and the rule's ref is appended last, after the
        // existing id query.
        assertTrue(opened.getDataString().startsWith("market://details?id=com.example."));
        assertTrue(opened.getDataString().endsWith("&ref=grid"));
        // The loader hears the click: the clicked ad is not shown again.
        assertNotEquals(ad, AdCacheManager.getInstance().getAdData(sid));
    }

    @Test
    public void loaderTellsNoFillAndNoSource() {
        // Records error codes, with 200 standing for a successful load.
        final List<Integer> codes = new ArrayList<>();
        AdLoadListener listener = new AdLoadListener() {
            public void onError(AdLoader adLoader, AdError error) { codes.add(error.getErrorCode()); }
            public void onAdLoaded(AdLoader adLoader) { codes.add(200); }
            public void onClick(AdLoader adLoader) { }
        };
        // 163250's sources (admobis, fbis) are outside networks that never fill here.
        AdLoader interstitial = new AdLoader(app, 163250);
        interstitial.setMobulaAdListener(listener);
        interstitial.load();
        // No error within the first 10 s of looper time, and exactly one no-fill by 21 s. The
        // no-fill answer is therefore a delayed one, not an immediate reply.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(codes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(AdLoader.ERROR_NO_FILL), codes);

        // Slot 1 has no sources, so the error arrives during load itself, with no idling needed.
        AdLoader unknown = new AdLoader(app, 1);
        unknown.setMobulaAdListener(listener);
        unknown.load();
        assertEquals(Arrays.asList(AdLoader.ERROR_NO_FILL, AdLoader.ERROR_NO_SOURCE), codes);
    }

    @Test
    public void slotClearedWhileLoadingLoadsAgainOnTheNextPreload() {
        // 163250 never fills here, so its load is still pending when a screen's end clears it.
        AdCacheManager.getInstance().preload(163250);
        // Cleared while its first load is still pending.
        AdCacheManager.getInstance().clearAd(163250);
        // 21 s lets the pending load run out, as in loaderTellsNoFillAndNoSource.
        shadowOf(Looper.getMainLooper()).idleFor(21, TimeUnit.SECONDS);
        AdCacheManager.getInstance().preload(163250);
        shadowOf(Looper.getMainLooper()).idleFor(21, TimeUnit.SECONDS);
        // Two load events for the slot mean the second preload started a load of its own instead
        // of counting the cleared one as still running.
        assertEquals(2, ShadowLog.getLogsForTag("StatsTracker").stream()
                .filter(item -> item.msg.startsWith("cc_adld {\"sid\":163250")).count());
    }

    @Test
    public void secondFetchAnswered304KeepsTheShownCounts() throws Exception {
        int sid = 163248;
        GridAdRequestManager manager = GridAdRegistry.getInstance().getManager(sid);
        // The first refresh fetches the full list. Success stores a nonzero ifModifiedSince, which
        // the await below waits for.
        manager.refresh();
        await(() -> AdPrefs.getRequestConfig(app, sid).ifModifiedSince > 0);
        // Polling once counts one show for the first listed package.
        AdData shown = new DownloadCacheManager(app, sid, 1).poll();
        String pkg = manager.getRecommendList().get(0).pkgName;
        assertEquals(1, AdPrefs.getAdShown(app, sid, pkg));

        AdContent before = manager.getRecommendList().get(0);
        // This timestamp changes only if the row is written again, which is what shows the 304.
        long written = AdFetcher.getInstance(app).queryCache("key_ad_cache_pre" + sid).timestamp;
        // A last update of 1 and a last request time of 0 make the next refresh due at once, past
        // the two-hour hold.
        AdPrefs.saveLastUpdate(app, sid, 1);
        AdPrefs.saveLastRequestTime(app, sid, 0);
        manager.refresh();
        // Waits for a new list object and a rewritten last_update, so the second fetch has fully
        // finished.
        await(() -> manager.getRecommendList().get(0) != before
                && app.getSharedPreferences("ad_prefs", 0).getLong("last_update_" + sid, 0) > 1);
        // The server's own 304: a 200 with the same list would have written the row again.
        assertEquals(written, AdFetcher.getInstance(app).queryCache("key_ad_cache_pre" + sid).timestamp);
        // The show count stored before the 304 survives it.
        assertEquals(1, AdPrefs.getAdShown(app, sid, pkg));
        assertEquals(SERVED_TITLES, titles(manager.getRecommendList()));
        // The next ad is the least shown one.
        assertNotEquals(shown.getAdTitle(), new DownloadCacheManager(app, sid, 1).poll().getAdTitle());
    }

    @Test
    public void protectTimeHoldsRequestsBackForTwoHours() throws Exception {
        int sid = 163246;
        GridAdRequestManager manager = GridAdRegistry.getInstance().getManager(sid);
        // The hold is 7,200,000 ms, and held sits 60,000 ms inside it.
        long hour = 60 * 60 * 1000L;
        long held = System.currentTimeMillis() - 2 * hour + 60000;
        AdPrefs.saveLastRequestTime(app, sid, held);
        manager.refresh();
        // The refresh was refused: the stored time is untouched.
        assertEquals(held, AdPrefs.getLastRequestTime(app, sid));

        // Exactly two hours ago counts as expired, so this refresh goes ahead.
        AdPrefs.saveLastRequestTime(app, sid, System.currentTimeMillis() - 2 * hour);
        manager.refresh();
        // The new request time is about now, well past held plus one hour.
        assertTrue(AdPrefs.getLastRequestTime(app, sid) > held + hour);
        await(() -> !manager.getRecommendList().isEmpty());
    }

    @Test
    public void failedFetchFallsBackToTheCacheRowAndStampsTheThirdFailure() throws Exception {
        int sid = 163249;
        GridAdRequestManager first = GridAdRegistry.getInstance().getManager(sid);
        // The first manager fetches successfully, leaving a cache row and a stored config.
        first.refresh();
        await(() -> AdPrefs.getRequestConfig(app, sid).ifModifiedSince > 0);

        // Built directly instead of taken from the registry, so its list can only come from the
        // cache row once the fetches fail.
        GridAdRequestManager manager = new GridAdRequestManager(sid);
        AdFetcher.setEnvironment("prod");
        try {
            for (int failure = 1; failure <= 3; failure++) {
                // Checked before each attempt: count_reached stays 0 through the first two
                // failures.
                assertEquals(0L, app.getSharedPreferences("ad_prefs", 0).getLong("count_reached_" + sid, 0));
                AdPrefs.saveLastUpdate(app, sid, 1);
                AdPrefs.saveLastRequestTime(app, sid, 0);
                manager.refresh();
                // A failure clears the update time, so the next request asks for the whole list.
                await(() -> AdPrefs.getRequestConfig(app, sid).ifModifiedSince == 0);
            }
        } finally {
            AdFetcher.setEnvironment("test");
        }
        // Set only once the third failure has been handled.
        await(() -> app.getSharedPreferences("ad_prefs", 0).getLong("count_reached_" + sid, 0) > 0);
        // The cached row gives back the full served list despite three failed fetches.
        assertEquals(SERVED_TITLES, titles(manager.getRecommendList()));
    }

    @Test
    public void brokenCacheRowUnder304OrAnAnswerWithoutAListIsAFailure() throws Exception {
        int sid = 163247;
        GridAdRequestManager manager = GridAdRegistry.getInstance().getManager(sid);
        AdFetcher.CacheEntry row = AdFetcher.getInstance(app).queryCache("key_ad_cache_pre" + sid);
        // Truncated JSON that cannot parse.
        row.value = "{\"list\":";
        AdFetcher.getInstance(app).saveCache(row);
        // A recent last-modified time makes the server answer 304, sending the reader to the
        // broken row.
        AdPrefs.saveLastModified(app, sid, System.currentTimeMillis());
        AdPrefs.saveLastUpdate(app, sid, 1);
        manager.refresh();
        await(() -> parseFailures() == 1);

        File noList = File.createTempFile("ads", ".json");
        // A body of JSON null, with no list in it.
        Files.write(noList.toPath(), "null".getBytes());
        server.stop(0);
        server = AdServer.start(AdServer.PORT, noList);
        try {
            // Clears the request time so the hold does not block this refresh.
            AdPrefs.saveLastRequestTime(app, sid, 0);
            manager.refresh();
            await(() -> parseFailures() == 2);
        } finally {
            server.stop(0);
            // Puts the normal data file back for later tests.
            server = AdServer.start(AdServer.PORT, new File(AdServer.DATA_FILE));
        }
    }

    private static long parseFailures() {
        // Counts error events with code -102, in the form StatsHelper.reportError builds with "cd"
        // as the first key.
        return ShadowLog.getLogsForTag("StatsTracker").stream()
                .filter(item -> item.msg.startsWith("g_r_e {\"cd\":-102")).count();
    }

    @Test
    public void cacheMapMakesTheKnownUsableSourcesAndSumsTheirWeights() {
        int sid = 163252;
        // A weight of 5 for this slot's download source.
        app.getSharedPreferences("cache_settings", 0).edit().putInt("wt_download_" + sid, 5).commit();
        // All known sources in priority order, plus a name the factory does not know.
        List<String> sources = new ArrayList<>(Arrays.asList(AdCacheFactory.PRIORITY_ORDER));
        sources.add("unknown");
        ConcurrentHashMap<String, CacheEntry<AdData>> caches = new ConcurrentHashMap<>();
        AdCacheFactory.CacheResult result = AdCacheFactory.createCacheMap(app, sid, 3,
                sources.toArray(new String[0]), caches);

        // buzz has no key, so it is filtered out; i2wb (no SDK) and ogury (no key) stay listed
        // but get no manager and no weight.
        sources.remove("unknown");
        sources.remove(AdCacheFactory.BUZZ);
        // The listed sources keep priority order, minus the unknown name and the filtered one.
        assertEquals(sources, Arrays.asList(result.getSources()));
        assertEquals(17, caches.size());
        assertFalse(caches.containsKey(AdCacheFactory.I2W_BANNER) || caches.containsKey(AdCacheFactory.OGURY));
        assertTrue(caches.get(AdCacheFactory.DOWNLOAD) instanceof DownloadCacheManager);
        // The total is 21: the 5 stored for download plus 16 from the other sources.
        assertEquals(16 + 5, result.getTotalSize());

        String[] shared = {"facebook", "mopub", "download"};
        // Expected shares of 4 among three sources: 3, 1 and 1. With 0 to share, the first source
        // still gets 1.
        assertEquals(3, AdCacheFactory.calcCacheSize(shared, 4, "facebook"));
        assertEquals(1, AdCacheFactory.calcCacheSize(shared, 4, "mopub"));
        assertEquals(1, AdCacheFactory.calcCacheSize(shared, 4, "download"));
        assertEquals(1, AdCacheFactory.calcCacheSize(shared, 0, "facebook"));
        // Of 9 shared between two sources, the second gets 5.
        assertEquals(5, AdCacheFactory.calcCacheSize(new String[]{"download", "admob"}, 9, "admob"));
    }

    @Test
    public void adConfigJsonListsEachSlotWithItsSourceIds() throws Exception {
        AdConfig config = AdConfig.create(app);
        config.buildAdConfigJson();
        // The output of the second build is parsed, so repeating the build must still give 19
        // slots, not more.
        JSONObject json = new JSONObject(config.buildAdConfigJson());
        JSONArray items = json.getJSONArray("native");
        assertEquals(19, items.length());
        assertEquals("download_tp", json.getJSONArray("native_fun").getJSONObject(0).getString("defFun"));

        // The first slot is 163252, with download as its default source.
        JSONObject download = items.getJSONObject(0);
        assertEquals(163252, download.getInt("pid"));
        assertEquals("download", download.getString("defPri"));
        assertEquals(AdTransferManager.getInstance().getFbid(163252), download.getJSONArray("fbids").getString(0));
        assertEquals("10001", download.getJSONArray("mpids").getString(0));
        assertEquals("YOUR_ADMOB_UNIT_ID_1", download.getString("amid"));

        // The sixth slot is interstitial slot 163250, whose ids are listed under the interstitial
        // keys.
        JSONObject interstitial = items.getJSONObject(5);
        assertEquals(163250, interstitial.getInt("pid"));
        assertEquals("admobis", interstitial.getString("defPri"));
        assertEquals(AdTransferManager.getInstance().getFbid(163250), interstitial.getJSONArray("fbisids").getString(0));
        assertEquals("YOUR_ADMOB_UNIT_ID_2", interstitial.getJSONArray("amisids").getString(0));
        // The ninth slot has no mpids key at all, rather than an empty array.
        assertFalse(items.getJSONObject(8).has("mpids"));
    }

    @Test
    public void urlRulesAddReplaceDeleteAndLeaveOthers() {
        ExgUrlResolver resolver = ExgUrlResolver.getInstance(app);
        // The first rule touches only other.example. The second adds src=grid, sets id=9 and
        // deletes ref.
        String rules = Base64.getEncoder().encodeToString(new JSONArray()
                .put("https://other\\.example/.*@src=other")
                .put("https://ads\\.example/.*@src=grid@id=9@ref={null}").toString().getBytes());

        // ref is removed, id is replaced where it stood, and src, which was absent, goes at the
        // end.
        assertEquals("https://ads.example/c?id=9&src=grid",
                resolver.getExgUrl("https://ads.example/c?id=1&ref=x", rules));
        // No pattern matches, so the URL comes back unchanged.
        assertEquals("https://shop.example/c?id=1", resolver.getExgUrl("https://shop.example/c?id=1", rules));
        // A first parameter is deleted, a key's suffix is not its match, and a bare URL gets "?".
        assertEquals("https://ads.example/c?uid=5&id=9&src=grid",
                resolver.getExgUrl("https://ads.example/c?ref=x&uid=5&id=1", rules));
        // Keys missing from the URL are appended in rule order, src before id.
        assertEquals("https://ads.example/c?src=grid&id=9", resolver.getExgUrl("https://ads.example/c", rules));
    }
}
