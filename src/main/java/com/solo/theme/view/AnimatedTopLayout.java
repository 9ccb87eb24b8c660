package com.solo.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header of the success page, scaled as the page scrolls.
 */
public class AnimatedTopLayout extends FrameLayout {

    public AnimatedTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales about the view's pivot, its centre unless changed; 1 keeps full size.
     */
    public void setAnimationParams(float scaleX, float scaleY) {
        setScaleX(scaleX);
        setScaleY(scaleY);
    }
}
