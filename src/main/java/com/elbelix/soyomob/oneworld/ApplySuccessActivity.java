/*
 * Shows the screen that appears after a theme is applied, with a collapsing header and two kinds
 * of native ads. onCreate builds the views, then sets up the Facebook ads manager and sizes the ad
 * image, then starts the PingStart and Facebook ad loads. Scroll callbacks from MyScrollView fade
 * and scale the header, and on finger release autoAnimate snaps it fully open or closed. The ad
 * callbacks fill their containers and show them, and each outcome is reported through
 * AdjustUtils.trackEvent.
 */
package com.elbelix.soyomob.oneworld;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.pingstart.adsdk.AdManager;
import com.pingstart.adsdk.NativeListener;
import com.pingstart.adsdk.model.Ad;
import com.solo.theme.utils.AdjustUtils;
import com.solo.theme.utils.ThemeUtils;
import com.solo.theme.view.AnimatedTopLayout;
import com.solo.theme.view.MyScrollView;

public class ApplySuccessActivity extends FragmentActivity implements View.OnClickListener,
        MyScrollView.ScrollViewListener, com.facebook.ads.NativeAdsManager.Listener {

    private static final String FB_KEY = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static final String MOPUB_UNITID = "YOUR_FACEBOOK_PLACEMENT_ID";

    /**
     * Header height in pixels, read from a dimension resource. It is the scroll distance over
     * which the header fades, and the end point the snap animation scrolls to.
     */
    private int mMinHeaderTranslation;
    private MyScrollView mHomePageScrollView;
    /**
     * Latest scroll Y stored by onScrollChanged. autoAnimate reads it both to decide whether to
     * snap and as the start point of the snap.
     */
    private int mTempScrollY;
    private AnimatedTopLayout mResultTopLayout;
    private TextView mResultView;
    private ImageView mSuccessImg;
    private Ad mPolymerAd;
    private AdManager mPolymerManager;
    /**
     * Set by the PingStart listener. setNativeAdLayout only fills the ad view while this is true.
     */
    private boolean isAdLoad;
    private LinearLayout mNativeAdContainer;
    /**
     * Inflated once in initView and reused for every PingStart ad, so it must be detached from the
     * container before it is added again.
     */
    private View nativeAdView;

    private LinearLayout mMutilAdsContainer;
    private NativeAdScrollView mAdScrollView;
    private NativeAdsManager mNativeManager;
    private ImageView mAdImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_success);
        // initView must run before initData, because initData reads mAdImage's layout params.
        // loadAudienceMutilAds below uses mNativeManager, which initData creates.
        initView();
        initData();
        if ("true".equals("true")) {
            loadPSNativeAd();
            loadAudienceMutilAds();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the home key, brings up the Solo launcher if it is running, then passes the key on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            boolean isSoloRunning = ThemeUtils.isSoloLauncherRunning(this);
            if (isSoloRunning) {
                ThemeUtils.startSoloLauncher(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        // Adjust session tracking is paired with Adjust.onResume in onResume.
        Adjust.onPause();
    }

    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    private void initView() {
        mResultTopLayout = (AnimatedTopLayout) findViewById(R.id.resultpage_top_diy_layout);
        mSuccessImg = (ImageView) findViewById(R.id.animated_logo);
        mHomePageScrollView = (MyScrollView) findViewById(R.id.homepage_scrollView);
        // The result text is looked up inside the header layout so it can fade together with the
        // header.
        mResultView = (TextView) mResultTopLayout.findViewById(R.id.animated_text);
        mHomePageScrollView.setScrollViewListener(this);

        mNativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        mMutilAdsContainer = (LinearLayout) findViewById(R.id.mutil_native_ads_container);
        // Inflated with no parent, so the view stays off screen until setNativeAdLayout adds it to
        // mNativeAdContainer.
        nativeAdView = LayoutInflater.from(this).inflate(R.layout.shuffle_ad_layout, null);
        mAdImage = (ImageView) nativeAdView.findViewById(R.id.ad_image);

        findViewById(R.id.stars).setOnClickListener(this);
    }

    private void initData() {
        mMinHeaderTranslation = getResources().getDimensionPixelSize(R.dimen.animated_top_layout_height);
        if ("true".equals("true")) {
            // Requests up to 5 ads. Results arrive at this activity's onAdsLoaded or onAdError.
            mNativeManager = new NativeAdsManager(this, FB_KEY, 5);
            mNativeManager.setListener(this);
            mNativeManager.loadAds(NativeAd.MediaCacheFlag.ALL);

            Display display = getWindow().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            ViewGroup.LayoutParams layoutParams = mAdImage.getLayoutParams();
            // The image is given the full screen width and half of that as its height, a 2:1 box.
            // For example, a display 1080 pixels wide gives a 1080x540 image.
            layoutParams.width = outMetrics.widthPixels;
            layoutParams.height = outMetrics.widthPixels / 2 ;
            mAdImage.setLayoutParams(layoutParams);
        }

    }

    /******************************************** PingStart Interface ********************************************/
    protected void loadPSNativeAd() {
        mPolymerManager = new AdManager(this, Integer.parseInt("1286"),
                Integer.parseInt("1624"), MOPUB_UNITID, true);
        mPolymerManager.setListener(new NativeListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (mPolymerManager == null && ad == null) {
                    return;
                }
                isAdLoad = true;
                mPolymerAd = ad;
                // The ad and the flag are stored first, because setNativeAdLayout reads both
                // fields rather than taking parameters.
                setNativeAdLayout();
            }

            @Override
            public void onAdError() {
                isAdLoad = false;
                AdjustUtils.trackEvent("u4e38s");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        mPolymerManager.loadAd();
    }

    private void setNativeAdLayout() {
        if (mPolymerAd != null) {
            // Clearing the container first means a later load does not add nativeAdView while it
            // still has a parent, which addView rejects with an IllegalStateException.
            mNativeAdContainer.removeAllViews();
            TextView mAdContent = (TextView) nativeAdView.findViewById(R.id.content);
            TextView mAdButton = (TextView) nativeAdView.findViewById(R.id.button_apply);
            if (isAdLoad) {
                String titleForAdButton = mPolymerAd.getAdCallToAction();
                String textForAdBody = mPolymerAd.getDescription();
                mAdContent.setText(textForAdBody);
                mAdButton.setText(titleForAdButton);
                mAdImage.setVisibility(View.VISIBLE);
                mAdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mPolymerAd.displayCoverImage(mAdImage);
                // Only the call-to-action button is registered with the manager as the ad's view.
                mPolymerManager.registerNativeView(mAdButton);
                mNativeAdContainer.addView(nativeAdView);
                mNativeAdContainer.setVisibility(View.VISIBLE);
                AdjustUtils.trackEvent("ymk8cs");
            }
        }

    }

    /***************************************** Facebook Interface ******************************************/
    private void loadAudienceMutilAds() {
        mNativeManager.loadAds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.stars:
            try {
                AdjustUtils.trackEvent("fbldr5");
                // Opens the Play Store listing through a market URI. If no app can handle it, the
                // catch shows a toast instead of crashing.
                Uri u = Uri.parse("market://details?id=home.solo.launcher.free");
                Intent market = new Intent(Intent.ACTION_VIEW, u);
                startActivity(market);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.market_not_found, Toast.LENGTH_SHORT).show();
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // The manager exists only if loadPSNativeAd ran, so it is checked for null before it is
        // destroyed.
        if (mPolymerManager != null) {
            mPolymerManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onInterceptTouchEvent(MotionEvent ev) {
    }

    @Override
    public void onScrollChanged(MyScrollView scrollView, int l, int t, int oldl, int oldt) {
        /** compute the animation params by scrollY value **/
        mTempScrollY = t;
        // Once both positions are at or beyond the header height no update is made; a scroll that
        // crosses that point in one event still leaves the header at scale 0.
        if (Math.min(t, oldt) < mMinHeaderTranslation) {
            // Scale falls linearly from 1 at the top to 0 at the header height and is clamped at
            // 0. For example, with a header of 300 pixels, t=150 gives 0.5 and t=400 gives 0. The
            // same value drives the layout scale and the alpha of both the logo and the text.
            float scale = Math.max(0f, (float)(mMinHeaderTranslation - t) / mMinHeaderTranslation);
            mResultTopLayout.setAnimationParams(scale, scale);
            mSuccessImg.setAlpha(scale);
            mResultView.setAlpha(scale);
        }
    }

    @Override
    public void onScrollTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
            autoAnimate();
            break;
        default:
            break;
        }
    }

    /** Snaps the header fully open or closed when scrolling stops within the header height **/
    private void autoAnimate() {
        // Snaps only when the last scroll position is still within the header height. Beyond that
        // the header is already at scale 0 and the content is left as it is.
        if (mTempScrollY <= mMinHeaderTranslation) {
            // Runs 0 to 1 over 200 ms with easing. Each frame is turned into a scroll position,
            // not into a direct change to the views.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (Float)animation.getAnimatedValue();
                    float remainValue = 1 - currentValue;
                    onAnimationUpdate(remainValue, currentValue);
                }

                private void onAnimationUpdate(float remainValue, float animatedFraction) {
                    float tempY;
                    // Below half the header height the view scrolls back to 0 and the header
                    // reopens; otherwise it scrolls to the header height and the header closes.
                    // For example, with a header of 300 pixels, a start of 100 gives 100 - 100·f,
                    // which ends at 0. A start of 200 gives 200 + 100·f, which ends at 300.
                    if (mTempScrollY < mMinHeaderTranslation / 2) {
                        tempY = mTempScrollY - mTempScrollY * animatedFraction;
                    } else {
                        tempY = mTempScrollY + (mMinHeaderTranslation - mTempScrollY)
                                * animatedFraction;
                    }
                    // Scrolling this way fires onScrollChanged, so the header's scale and alpha
                    // follow the animation.
                    mHomePageScrollView.smoothScrollTo(0, (int)tempY);
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void onAdError(AdError arg0) {
        // A failed Facebook load only reports an event; the multi-ad container keeps its current
        // visibility.
        AdjustUtils.trackEvent("i0urhy");
    }

    @Override
    public void onAdsLoaded() {
        // Removes the previous carousel, so each successful load leaves exactly one
        // NativeAdScrollView in the container.
        if (mAdScrollView != null) {
            mMutilAdsContainer.removeView(mAdScrollView);
        }

        // Builds a horizontally scrolling set of ads from the manager's loaded ads, using the
        // 300-height template.
        mAdScrollView = new NativeAdScrollView(this, mNativeManager, NativeAdView.Type.HEIGHT_300);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Dimension values are in pixels and are truncated to int for the margins.
        params.topMargin = (int)getResources().getDimension(R.dimen.card_marginTop);
        params.bottomMargin = (int)getResources().getDimension(R.dimen.card_marginBottom);
        mAdScrollView.setLayoutParams(params);
        mMutilAdsContainer.addView(mAdScrollView);
        mMutilAdsContainer.setVisibility(View.VISIBLE);
        AdjustUtils.trackEvent("ffe76u");
    }

}
