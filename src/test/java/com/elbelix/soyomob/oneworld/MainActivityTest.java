/*
 * Drives MainActivity under Robolectric through its preview pager, share, shuffle, search and
 * apply flows, checking started intents, dialogs and broadcasts. Tests that need the remote
 * configuration start a local HttpServer and point MainActivity.THEMEURL at it. An installed
 * launcher is simulated by adding its component to the package manager, and a running one by
 * replacing the ActivityManager process list. Private fields mRequestQueue and
 * mInterstitialAdManager are read by reflection, so renaming them breaks these tests.
 */
package com.elbelix.soyomob.oneworld;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.solo.theme.utils.ThemeUtils;
import com.solo.theme.view.DownloadDialog;
import com.solo.theme.view.ShareDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String LAUNCHER = "home.solo.launcher.free";
    /**
     * Configuration body with all four flags true; tests edit it to see how the activity reacts to
     * a changed key.
     */
    private static final String ALL_ON = "{\"back_show_interstitial_ad\":true,\"share_show_interstitial_ad\":true,"
            + "\"shuffle_dialog_at_top\":true,\"shuffle_dialog_back_key_valid\":true}";
    private HttpServer mServer;

    @Before
    public void pointConfigurationAtThisMachine() {
        // Points configuration requests at loopback by default, so tests that don't start a server
        // never reach the network.
        MainActivity.THEMEURL = "http://127.0.0.1:1/configuration?version_code=";
    }

    @After
    public void stopServer() {
        // Only tests that called startWithConfiguration have a server, since JUnit builds a fresh
        // instance per test.
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** Starts MainActivity against a local configuration server and waits until its answer is handled. */
    private MainActivity startWithConfiguration(final int status, String body) throws Exception {
        // The server holds its reply until the finished listener is registered, so the request
        // can't end before it is watched.
        final CountDownLatch release = new CountDownLatch(1);
        final byte[] bytes = body.getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back below for THEMEURL.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        mServer.start();
        MainActivity.THEMEURL = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/configuration?version_code=";
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final AtomicBoolean finished = new AtomicBoolean();
        // The activity's private Volley queue is read by reflection.
        RequestQueue queue = ReflectionHelpers.getField(activity, "mRequestQueue");
        queue.addRequestFinishedListener((Request<Object> request) -> finished.set(true));
        release.countDown();
        // Polls up to 500 times at 10 ms, about five seconds in all, idling the main looper each
        // time because Volley delivers results there.
        for (int i = 0; i < 500 && !finished.get(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(finished.get());
        return activity;
    }

    private static boolean shareRequestsInterstitial(MainActivity activity) {
        activity.findViewById(R.id.theme_share_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // The activity is expected to create mInterstitialAdManager only when it requests an
        // interstitial on share.
        return ReflectionHelpers.getField(activity, "mInterstitialAdManager") != null;
    }

    private static Dialog openShuffle(MainActivity activity) {
        activity.findViewById(R.id.shuffle_button).performClick();
        // A second of idling lets the dialog's delayed ad load answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    private static int shownResource(ImageView view) {
        // Identifies the drawable resource an ImageView shows.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void installLauncher() {
        // Makes the launcher's Launcher activity resolvable, as if the launcher were installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(LAUNCHER, LAUNCHER + ".Launcher"));
    }

    static void setLauncherRunning() {
        ActivityManager.RunningAppProcessInfo launcher = new ActivityManager.RunningAppProcessInfo();
        launcher.processName = LAUNCHER;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The launcher becomes the only running process, which is the name ThemeUtils' running
        // check looks for.
        shadowOf(am).setProcesses(Collections.singletonList(launcher));
    }

    @Test
    public void startShowsPreviewsIndicatorsButtonsAndBanner() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The pager holds one page per preview, two in all, with the first indicator selected.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.preview_pager)).getChildCount());
        assertEquals(R.drawable.theme_indicator_selected, shownResource((ImageView) activity.findViewById(R.id.indicator_first)));
        for (int id : new int[]{R.id.indicator_second, R.id.theme_share_layout, R.id.theme_apply_btn,
                R.id.shuffle_button, R.id.home_search}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // The top banner is filled only after the delayed ad load answers.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.theme_top_banner)).getChildCount());
    }

    /** Share requests an interstitial, and the shuffle dialog sits at the top and closes on Back, only when on. */
    private static void assertOptions(MainActivity activity, boolean on) {
        assertEquals(on, shareRequestsInterstitial(activity));
        Dialog shuffle = openShuffle(activity);
        assertEquals(on ? Gravity.TOP : Gravity.CENTER, shuffle.getWindow().getAttributes().gravity);
        shuffle.onBackPressed();
        assertEquals(!on, shuffle.isShowing());
    }

    @Test
    public void configurationTurnsInterstitialAndShuffleOptionsOn() throws Exception {
        // On a later start the buttons don't animate, so share is tapped while the banner still loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("theme", Context.MODE_PRIVATE).edit()
                .putBoolean("shuffle_button", true).putBoolean("home_search_button", true).commit();
        MainActivity activity = startWithConfiguration(200, ALL_ON);
        assertOptions(activity, true);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.theme_top_banner)).getChildCount());
    }

    @Test
    public void configurationErrorOrMissingFirstKeyLeavesEveryFlagOff() throws Exception {
        // A 500 status leaves the interstitial off, even with a body that would turn it on.
        assertFalse(shareRequestsInterstitial(startWithConfiguration(500, ALL_ON)));
        // The first server is stopped here because the next call replaces mServer, which leaves
        // @After only the second.
        mServer.stop(0);
        // Renaming the first key, so that back_show_interstitial_ad becomes other_interstitial_ad,
        // must turn off every flag, including those still true in the body.
        assertOptions(startWithConfiguration(200, ALL_ON.replace("back_show", "other")), false);
    }

    @Test
    public void swipeMovesTheIndicator() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.preview_pager)).setCurrentItem(1);
        // After the switch to page 1 by code, the two indicators are expected to swap drawables.
        assertEquals(R.drawable.theme_indicator_unselected, shownResource((ImageView) activity.findViewById(R.id.indicator_first)));
        assertEquals(R.drawable.theme_indicator_selected, shownResource((ImageView) activity.findViewById(R.id.indicator_second)));
    }

    @Test
    public void tapOnPreviewOpensItFullScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.preview_pager);
        // Tapping the image on page 1 is expected to start ThemePreviewActivity with index 1,
        // which maps to theme_preview2 in its PREVIEWS table.
        pager.getChildAt(1).findViewById(R.id.page_item_img).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        assertEquals(R.drawable.theme_preview2, shownResource((ImageView) preview.findViewById(R.id.preview_image)));
    }

    @Test
    public void shareSendsTextAndSavedImage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.theme_share_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("One World"));
        // The stream URI is a file path, so its length shows that saveShareImageToSDCard wrote
        // bytes.
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
    }

    @Test
    public void shuffleShowsTheLoadedAd() {
        Dialog shuffle = openShuffle(Robolectric.setupActivity(MainActivity.class));
        // The text comes from the loaded ad, whose description is expected to contain 1624, the
        // second number ShuffleDialog gives AdManager.
        assertTrue(((TextView) shuffle.findViewById(R.id.content)).getText().toString().contains("1624"));
        assertFalse(((TextView) shuffle.findViewById(R.id.button_apply)).getText().toString().isEmpty());
    }

    @Test
    public void searchLaunchesTheNewsFeed() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.home_search).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void applyWithoutLauncherOffersItsMarketPage() {
        // The launcher isn't installed here, so apply must offer DownloadDialog rather than start
        // anything.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.theme_apply_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog);
        dialog.findViewById(R.id.download_button).performClick();
        assertEquals(Uri.parse("market://details?id=" + LAUNCHER), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void applyStartsLauncherThenBroadcastsThenShowsSuccess() {
        installLauncher();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // After the tap, progress shows and the launcher starts at once, and the apply broadcast
        // follows within 500 ms. By 1000 ms ApplySuccessActivity has started and MainActivity is
        // finishing.
        activity.findViewById(R.id.theme_apply_btn).performClick();
        assertTrue(activity.findViewById(R.id.applying_progress_layout).isShown());
        assertEquals(LAUNCHER, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The apply broadcast is expected to be the last one sent.
        Intent apply = broadcasts.get(broadcasts.size() - 1);
        assertEquals(LAUNCHER, apply.getPackage());
        assertEquals("One World", apply.getStringExtra("theme_name"));
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ApplySuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyDoesNotStartARunningLauncherAgain() {
        installLauncher();
        // With the launcher already running, nothing is started within the first 500 ms, whereas a
        // launcher that isn't running is started at once.
        setLauncherRunning();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.theme_apply_btn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backLoadsInterstitialWhenConfigured() throws Exception {
        MainActivity activity = startWithConfiguration(200, ALL_ON);
        // Back goes straight to onKeyDown, and with configuration on it must create the
        // interstitial manager.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(ReflectionHelpers.getField(activity, "mInterstitialAdManager"));
    }

    @Test
    public void versionCodeOfUnknownPackageIsZero() {
        // An unknown package takes the NameNotFoundException path, which returns 0.
        assertEquals(0, ThemeUtils.getVersionCode(RuntimeEnvironment.getApplication(), "no.such.package"));
    }
}
