/*
 * Picks a drawable from PREVIEWS by the launching intent's "index" extra and shows it in the
 * layout's preview image. A missing extra gives 0, the first preview, and the index must stay
 * within 0 to 1.
 */
package com.elbelix.soyomob.oneworld;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one theme preview full screen: the "index" extra, 0 or 1, picks it.
 */
public class ThemePreviewActivity extends Activity {
    private static final int[] PREVIEWS = new int[]{
            R.drawable.theme_preview1,
            R.drawable.theme_preview2,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_preview);
        ImageView image = (ImageView) findViewById(R.id.preview_image);
        image.setImageResource(PREVIEWS[getIntent().getIntExtra("index", 0)]);
    }
}
