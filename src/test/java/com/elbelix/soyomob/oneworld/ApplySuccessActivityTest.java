/*
 * Checks ApplySuccessActivity under Robolectric: logo and text fade as the page scrolls over the
 * header, both ad containers fill, and the stars open the launcher's market page or show a toast
 * when no market exists. It also checks that Home starts the launcher and that a released partial
 * scroll snaps to the nearer end. It reuses MainActivityTest's LAUNCHER and setLauncherRunning.
 */
package com.elbelix.soyomob.oneworld;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplySuccessActivityTest {

    @Test
    public void headerFadesAdsShowRateOpensMarketHomeStartsLauncher() {
        // Replaces the process list with the launcher alone before the activity starts.
        MainActivityTest.setLauncherRunning();
        ApplySuccessActivity activity = Robolectric.setupActivity(ApplySuccessActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        int header = activity.getResources().getDimensionPixelSize(R.dimen.animated_top_layout_height);
        // A scroll of a quarter of the header height is expected to give alpha 1 - 1/4 = 0.75 for
        // both logo and text.
        activity.findViewById(R.id.homepage_scrollView).scrollTo(0, header / 4);
        assertEquals(0.75f, activity.findViewById(R.id.animated_logo).getAlpha(), 0.001f);
        assertEquals(0.75f, activity.findViewById(R.id.animated_text).getAlpha(), 0.001f);
        for (int id : new int[]{R.id.native_ad_container, R.id.mutil_native_ads_container}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
            assertEquals(1, ((ViewGroup) activity.findViewById(id)).getChildCount());
        }
        activity.findViewById(R.id.stars).performClick();
        assertEquals(Uri.parse("market://details?id=" + MainActivityTest.LAUNCHER),
                shadowOf(activity).getNextStartedActivity().getData());
        // Home is passed to onKeyDown directly, and the test expects it to start an activity in
        // the launcher package.
        activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertEquals(MainActivityTest.LAUNCHER, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void scrollPastHeaderInOneStepHidesItAndReleaseSnapsToTheNearerEnd() {
        ApplySuccessActivity activity = Robolectric.setupActivity(ApplySuccessActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        int header = activity.getResources().getDimensionPixelSize(R.dimen.animated_top_layout_height);
        View scrollView = activity.findViewById(R.id.homepage_scrollView);
        // Jumping the full header height in one scroll must leave the logo fully transparent.
        scrollView.scrollTo(0, header);
        assertEquals(0f, activity.findViewById(R.id.animated_logo).getAlpha(), 0f);
        // A release at a quarter snaps back to 0, and a release at three quarters snaps on to the
        // full header height.
        assertEquals(0, releaseAt(scrollView, header / 4));
        assertEquals(header, releaseAt(scrollView, header * 3 / 4));
    }

    private static int releaseAt(View scrollView, int y) {
        scrollView.scrollTo(0, y);
        // An ACTION_UP event models the finger lifting, and the second of idling lets the snap
        // scroll finish before the position is read.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return scrollView.getScrollY();
    }

    @Test
    public void rateWithoutMarketToasts() {
        // With checkActivities on, starting an activity that no installed app resolves throws
        // ActivityNotFoundException, so the market intent fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ApplySuccessActivity activity = Robolectric.setupActivity(ApplySuccessActivity.class);
        activity.findViewById(R.id.stars).performClick();
        assertEquals(activity.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
    }
}
