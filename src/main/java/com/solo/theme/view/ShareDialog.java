/*
 * Its one button builds an image/png ACTION_SEND intent that carries the formatted share text and
 * the saved share image, opens a chooser and dismisses the dialog.
 */
package com.solo.theme.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solo.theme.R;
import com.solo.theme.utils.ThemeUtils;

/**
 * Shares a text naming the theme, with its share image.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public ShareDialog(Context context) {
        super(context);
        setTitle(R.string.share);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // share_text takes the app name as its argument, and the tests expect the result to
        // contain "One World".
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, context.getString(R.string.app_name)));
        // The image file is written on the first share and reused afterwards.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ThemeUtils.saveShareImageToSDCard(context)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        dismiss();
    }
}
