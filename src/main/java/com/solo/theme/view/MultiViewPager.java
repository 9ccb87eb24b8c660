package com.solo.theme.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager whose pages overlap by a quarter of the screen width, so the neighbouring preview
 * shows beside the current one.
 */
public class MultiViewPager extends ViewPager {

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On a 1080-pixel-wide screen the margin is -270, so pages overlap by 270 pixels.
        setPageMargin(-getResources().getDisplayMetrics().widthPixels / 4);
    }
}
