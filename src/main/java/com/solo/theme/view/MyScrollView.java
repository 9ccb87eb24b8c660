/*
 * Forwards each scroll change, each touch it handles and each touch it sees while deciding on
 * interception to one listener. The listener must be set through setScrollViewListener before the
 * view scrolls or is touched, since each override calls it directly.
 */
package com.solo.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that hands its scroll changes and touch events to a listener.
 */
public class MyScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(MyScrollView scrollView, int l, int t, int oldl, int oldt);

        void onScrollTouchEvent(MotionEvent ev);

        void onInterceptTouchEvent(MotionEvent ev);
    }

    private ScrollViewListener mScrollViewListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener sees the event before the ScrollView handles it and can't change the
        // returned result.
        mScrollViewListener.onScrollTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is still decided only by the ScrollView.
        mScrollViewListener.onInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
