// Stand-in for the PingStart ad SDK, which can't be had here: every load answers on the main looper
// with a plain placeholder ad that names the slot it was asked for.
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(new Ad(mSlot));
                }
            }
        });
    }

    public View getBannerView() {
        TextView banner = new TextView(mContext);
        banner.setText("Ad " + mSlot);
        return banner;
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
