// Stand-in for Facebook's Audience Network SDK, which can't be had here: loads answer on the main
// looper with the number of placeholder ads asked for.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    final int mAdCount;
    private Listener mListener;

    public NativeAdsManager(Context context, String placementId, int adCount) {
        mAdCount = adCount;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Never reports onAdError here; the real manager can.
     */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdsLoaded();
            }
        });
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        loadAds();
    }
}
