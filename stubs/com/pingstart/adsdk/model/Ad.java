// Stand-in for the PingStart ad SDK, which can't be had here: a placeholder ad.
package com.pingstart.adsdk.model;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class Ad {
    private final String mSlot;

    public Ad(String slot) {
        mSlot = slot;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getDescription() {
        return "Placeholder ad for slot " + mSlot;
    }

    public void displayCoverImage(ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.DKGRAY));
    }
}
