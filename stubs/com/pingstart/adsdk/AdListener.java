// Stand-in for the PingStart ad SDK, which can't be had here: the callbacks its listeners share.
package com.pingstart.adsdk;

import com.pingstart.adsdk.model.Ad;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onAdError();

    void onAdOpened();

    void onAdClicked();
}
