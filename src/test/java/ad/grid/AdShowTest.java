/*
 * Robolectric tests of the progress-screen banner slot and the rest-day gate slot. Each test
 * clears the ad singletons and resets the slot tag in setUp. A test then puts an ad into the cache
 * in one of two ways: through a local HTTP server that the workout screen's preload fetches from,
 * or by writing an AdData straight into the cache with cacheAd. It then builds the screen, idles
 * the main looper and inspects the views. Reports are read back from Robolectric's log under the
 * StatsTracker tag, where each message begins with its key and a space.
 */
package ad.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import model.AdContent;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
    // AdSlotSecond's slot and the gate's, as AppConfig.NumericIds gives them.
    private static final int SECOND_SID = AppConfig.NumericIds.adSlotSecond;
    private static final int GATE_SID = AppConfig.NumericIds.resultGate;
    /**
     * Turns on both switches that the slot tag holds; setUp applies it, so a test that needs a
     * switch off must set its own tag after setUp.
     */
    private static final String ON = "{\"ad_sw_o\":true,\"ad_sw_n\":true}";

    private final AppApplication app = AppApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        // Each test has its own application: the ad layer's singletons start anew.
        for (Class<?> c : new Class<?>[]{AdCacheManager.class, AdFetcher.class, GridAdRegistry.class, CacheSettings.class}) {
            // Nulls the static field named instance on each class. A class with no such field
            // throws NoSuchFieldException here, so every test errors before it runs.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The slot's config outlives a test, so each starts from the same values.
        AdSlotSecond.setAdTag(ON);
    }

    @Test
    public void servedAdIsShownReportedAndItsClickReportedAndOpened() throws Exception {
        // The app's own ad list comes from the ad server stand-in.
        HttpServer server = AdServer.start(AdServer.PORT, new File(AdServer.DATA_FILE));
        // The finally block sets the environment back to "prod" even when the wait below fails, so
        // no later code keeps the "test" setting.
        AdFetcher.setEnvironment("test");
        try {
            // The workout screen preloads the banner of the progress screen that it opens.
            Robolectric.buildActivity(TrainingActivity.class, new Intent(app, TrainingActivity.class)
                    .putExtra(ActionDetailActivity.EXTRA_COURSE_INDEX, 0)
                    .putExtra(ActionDetailActivity.EXTRA_DAY, 1)
                    .putExtra(ActionDetailActivity.EXTRA_ACTION_INDEX, 0)).setup();
            // The ad arrives asynchronously. The loop therefore polls every 20 ms and idles the
            // main looper each time, so that posted callbacks can store the ad. It fails with "no
            // ad served" once 10000 ms pass without an ad for SECOND_SID.
            long end = System.currentTimeMillis() + 10000;
            while (!AdCacheManager.getInstance().hasAd(SECOND_SID)) {
                assertTrue("no ad served", System.currentTimeMillis() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // stop(0) closes the server without waiting for open exchanges; everything after this
            // reads only the cache and the views.
            server.stop(0);
            AdFetcher.setEnvironment("prod");
        }
        // The title is taken from whatever the server returned, so the view assertion does not
        // depend on the content of the data file.
        String title = AdCacheManager.getInstance().getAdData(SECOND_SID).getAdTitle();

        AdBanner banner = showProgressScreen();

        // A shown banner holds exactly one child, and R.id.am inside it is the title view.
        assertEquals(1, banner.getCount());
        AdBaseView view = (AdBaseView) banner.getChildAt(0);
        assertEquals(title, ((TextView) view.findViewById(R.id.am)).getText().toString());
        // lastReport returns the newest cc_ad message, which must carry both the show action and
        // this slot's id.
        assertTrue(lastReport("cc_ad").contains("\"act\":\"sh\""));
        assertTrue(lastReport("cc_ad").contains("\"sid\":" + SECOND_SID));

        // Clicking R.id.kp must add a click report and start an activity whose data string has the
        // store-details prefix checked below.
        view.findViewById(R.id.kp).performClick();
        assertTrue(lastReport("cc_ad").contains("\"act\":\"cl\""));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.getDataString().startsWith("market://details?id=com.example."));
    }

    @Test
    public void fallbackCardShowsOnceWhenNoAdIsCached() {
        // setUp emptied the cache, so the banner still gets one child, but it is the fallback card
        // titled with R.string.w.
        AdBanner banner = showProgressScreen();

        assertEquals(1, banner.getCount());
        TextView title = banner.getChildAt(0).findViewById(R.id.am);
        assertEquals(app.getString(R.string.w), title.getText().toString());
        assertTrue(lastReport("cc_adfl").contains("\"rsn\":\"nodata\""));
        // The fallback writes only a cc_adfl report; no cc_ad message at all means it is never
        // counted as a shown ad.
        assertEquals(0, reports("cc_ad").size());
    }

    @Test
    public void eachFailingCheckIsReportedFirstInOrder() {
        // lastReport reads only the newest cc_adfl message, so each step must create its own
        // reason before the next step runs. The three blocks check swoff, then protect, then
        // nonet.
        AdSlotSecond.setAdTag("{\"ad_sw_o\":false,\"ad_sw_n\":true}");
        showProgressScreen();
        assertTrue(lastReport("cc_adfl").contains("\"rsn\":\"swoff\""));

        // The first switch is on again here and ad_pro_h is set to 1, which must give the
        // "protect" reason instead of "swoff".
        AdSlotSecond.setAdTag("{\"ad_sw_o\":true,\"ad_pro_h\":1}");
        showProgressScreen();
        assertTrue(lastReport("cc_adfl").contains("\"rsn\":\"protect\""));

        AdSlotSecond.setAdTag(ON);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; ON is restored first, so "nonet" is
        // the only reason left.
        shadowOf(cm).setActiveNetworkInfo(null);
        showProgressScreen();
        assertTrue(lastReport("cc_adfl").contains("\"rsn\":\"nonet\""));
    }

    @Test
    public void refreshIsPostedAgainWhileTheBannerIsShown() {
        // Refresh is switched on with a 30000 ms interval, which is the step the two idleFor calls
        // below advance by.
        AdSlotSecond.setAdTag("{\"ad_sw_o\":true,\"ad_refr_sw\":true,\"ad_refr_it\":30000}");
        AdBanner banner = showProgressScreen();
        // The first show found no ad, so before already includes its nodata report.
        int before = reports("cc_adfl").size();

        // The ad is cached only after the screen is up. The title can therefore change only when
        // the posted refresh runs after 30000 ms.
        cacheAd(SECOND_SID, "Plank timer", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));

        TextView title = banner.getChildAt(0).findViewById(R.id.am);
        assertEquals("Plank timer", title.getText().toString());
        // Exactly one more cc_adfl report after a second 30000 ms shows that the refresh was
        // posted again after its first run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
        assertEquals(before + 1, reports("cc_adfl").size());
    }

    @Test
    public void restDayGateOpensInterstitialAndTheNextPageFollowsItsClose() {
        // With nothing cached for the gate, leaving the rest day logs a reason object whose fields
        // are sid then rsn, matched as one exact substring.
        leaveRestDay();
        assertTrue(lastReport("cc_adfl").contains("{\"sid\":" + GATE_SID + ",\"rsn\":\"nodata\"}"));

        // Once an ad is cached, the same back press starts InterstitialActivity instead.
        cacheAd(GATE_SID, "Yoga mat", null);
        leaveRestDay();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());

        // Building the activity from the captured intent carries the slot and the next page to it;
        // the card must report a show for GATE_SID.
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        InterstitialCardView card = findCard(activity);
        assertNotNull(card);
        assertTrue(lastReport("cc_ad").contains("\"sid\":" + GATE_SID));

        // Closing the card must start the page passed along, HomeActivity, and finish the
        // interstitial.
        clickClose(card);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // With no slot the screen closes at once, and its end unregisters nothing.
        InterstitialActivity.start(0, HomeActivity.class);
        assertTrue(Robolectric.buildActivity(InterstitialActivity.class).setup().destroy().get().isFinishing());
    }

    @Test
    public void remoteValueChangesTheSlotSwitch() {
        // The switch starts off, so the nodata reason below (instead of swoff) can come only from
        // the preference write turning it on.
        AdSlotSecond.setAdTag("{\"ad_sw_o\":false}");
        // What the remote config service writes; ListenerRegistry was registered at start.
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("5c6cf3a87eaef59b689b08c8", ON).commit();
        // commit writes at once; the idle runs any callback the preference change posted to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();

        showProgressScreen();
        assertTrue(lastReport("cc_adfl").contains("\"rsn\":\"nodata\""));
    }

    private void leaveRestDay() {
        // Course 0, day 4, rest 1 are the ids passed to the rest-day screen; onBackPressed is the
        // path that reaches the gate.
        Intent intent = new Intent(app, RestDayActivity.class)
                .putExtra(RestDayActivity.EXTRA_COURSE_ID, 0)
                .putExtra(RestDayActivity.EXTRA_DAY_ID, 4)
                .putExtra(RestDayActivity.EXTRA_REST_ID, 1);
        Robolectric.buildActivity(RestDayActivity.class, intent).setup().get().onBackPressed();
    }

    private AdBanner showProgressScreen() {
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        // The idle lets work posted during setup run, such as the ad or fallback bind, before the
        // banner is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.a3);
    }

    private static InterstitialCardView findCard(InterstitialActivity activity) {
        // The card is expected to be the first child of the content view; any other view there
        // makes the cast throw ClassCastException.
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        return (InterstitialCardView) content.getChildAt(0);
    }

    private static void clickClose(InterstitialCardView card) {
        // The close control is found by its text rather than an id, and every TextView whose text
        // matches is clicked.
        String close = card.getContext().getString(R.string.ad_card_close);
        for (int i = 0; i < card.getChildCount(); i++) {
            if (card.getChildAt(i) instanceof TextView
                    && close.contentEquals(((TextView) card.getChildAt(i)).getText())) {
                card.getChildAt(i).performClick();
            }
        }
    }

    /** Puts an ad where AdCacheManager keeps the ad it has for a slot. */
    @SuppressWarnings("unchecked")
    private static void cacheAd(int sid, String title, String clickUrl) {
        // Only the title and click URL are set. A null clickUrl is passed by every caller here.
        AdContent content = new AdContent();
        content.title = title;
        content.clickUrl = clickUrl;
        try {
            // adDataCache is a SparseArray keyed by slot id, so put replaces any ad already held
            // for sid.
            Field field = AdCacheManager.class.getDeclaredField("adDataCache");
            field.setAccessible(true);
            ((SparseArray<AdData>) field.get(AdCacheManager.getInstance()))
                    .put(sid, new AdData(sid, "download", 1, content, null));
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an assertion instead of an error.
            throw new AssertionError(e);
        }
    }

    private static List<String> reports(String key) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatsTracker")) {
            // Matching key plus a space keeps "cc_ad" from also collecting "cc_adfl" messages.
            if (item.msg.startsWith(key + " ")) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static String lastReport(String key) {
        List<String> found = reports(key);
        // An empty list fails with "no <key>" instead of an IndexOutOfBoundsException from get.
        assertFalse("no " + key, found.isEmpty());
        return found.get(found.size() - 1);
    }
}
