// Stand-in for the PingStart ad SDK, which can't be had here: every load answers on the main looper
// after a short wait, as over a network, with a plain placeholder ad that names the slot it was asked
// for; a banner view exists once a banner load has answered.
package com.pingstart.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pingstart.adsdk.model.Ad;

public class AdManager {
    private final Context mContext;
    private final String mSlot;
    private AdListener mListener;
    private View mBannerView;

    public AdManager(Context context, int publisherId, int slotId) {
        this(context, publisherId, slotId, null, false);
    }

    public AdManager(Context context, int publisherId, int slotId, String placementId, boolean nativeAd) {
        mContext = context;
        mSlot = publisherId + "/" + slotId + (placementId == null ? "" : "/" + placementId);
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener instanceof BannerListener) {
                    TextView banner = new TextView(mContext);
                    banner.setText("Ad " + mSlot);
                    mBannerView = banner;
                }
                if (mListener != null) {
                    mListener.onAdLoaded(new Ad(mSlot));
                }
            }
        }, 100);
    }

    public View getBannerView() {
        return mBannerView;
    }

    public void showInterstitial() {
        mListener.onAdOpened();
    }

    public void registerNativeView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked();
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
