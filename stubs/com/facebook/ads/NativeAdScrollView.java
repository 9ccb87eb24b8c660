// Stand-in for Facebook's Audience Network SDK, which can't be had here: a row of plain
// placeholder cards, one for each ad the manager loaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdScrollView extends HorizontalScrollView {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        int height = (int) (type.mHeightDp * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= manager.mAdCount; i++) {
            TextView card = new TextView(context);
            card.setText("Ad " + i);
            card.setGravity(Gravity.CENTER);
            card.setBackgroundColor(Color.LTGRAY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
            params.setMargins(8, 0, 8, 0);
            row.addView(card, params);
        }
        addView(row);
    }
}
