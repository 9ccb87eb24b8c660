// Stand-in for Facebook's Audience Network SDK, which can't be had here.
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_300(300);

        final int mHeightDp;

        Type(int heightDp) {
            mHeightDp = heightDp;
        }
    }
}
