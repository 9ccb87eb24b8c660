/*
 * Shows a dialog with one button that opens the launcher's market page. The constructor wires the
 * button, and onClick dismisses the dialog whether or not an app took the intent.
 */
package com.solo.theme.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.solo.theme.R;

/**
 * Tells that the theme needs the Solo launcher and opens its market page.
 */
public class DownloadDialog extends Dialog implements View.OnClickListener {

    public DownloadDialog(Context context) {
        super(context);
        setTitle(R.string.launcher_needed);
        setContentView(R.layout.dialog_download);
        findViewById(R.id.download_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            Uri u = Uri.parse("market://details?id=home.solo.launcher.free");
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, u));
        } catch (ActivityNotFoundException e) {
            // With no app for market: links, a short toast replaces the crash that
            // ActivityNotFoundException would cause.
            Toast.makeText(getContext(), R.string.market_not_found, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }
}
