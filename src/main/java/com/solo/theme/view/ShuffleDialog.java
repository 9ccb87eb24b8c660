/*
 * Starts a native ad load once built and fills the dialog's text, button label and cover image
 * when the ad arrives. Constructor flags choose top placement and whether Back cancels, and
 * stopping the dialog destroys the ad manager.
 */
package com.solo.theme.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingstart.adsdk.AdManager;
import com.pingstart.adsdk.NativeListener;
import com.pingstart.adsdk.model.Ad;
import com.solo.theme.R;

/**
 * Shows a promoted app from a native ad, at the top of the screen or centred.
 */
public class ShuffleDialog extends Dialog implements NativeListener {
    private final AdManager mAdManager;

    public ShuffleDialog(Context context, boolean atTop, boolean backKeyValid) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shuffle_ad_layout);
        // With backKeyValid false, Back leaves the dialog open.
        setCancelable(backKeyValid);
        if (atTop) {
            getWindow().setGravity(Gravity.TOP);
        }
        // The load answers asynchronously, so the views keep the layout's content until onAdLoaded
        // runs.
        mAdManager = new AdManager(context, Integer.parseInt("1286"), Integer.parseInt("1624"));
        mAdManager.setListener(this);
        mAdManager.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        View button = findViewById(R.id.button_apply);
        ((TextView) findViewById(R.id.content)).setText(ad.getDescription());
        ((TextView) button).setText(ad.getAdCallToAction());
        ad.displayCoverImage((ImageView) findViewById(R.id.ad_image));
        // Clicks on the call-to-action button go through the ad manager, which reports
        // onAdClicked.
        mAdManager.registerNativeView(button);
    }

    @Override
    public void onAdError() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    protected void onStop() {
        // Destroying the manager detaches its listener, so a load that answers after the dialog
        // stops doesn't reach its views.
        mAdManager.destroy();
        super.onStop();
    }
}
