/*
 * Handles dealings with an external launcher package: it is found by exact process name, its main
 * activity is started in a new task, and an apply-theme request is broadcast only to it. Sending
 * that broadcast sets a flag in the private "theme" preferences, and inactiveApplyThemeFlag clears
 * it; the same file holds animateShuffleView's once-only keys. Other helpers read a package's
 * version code and write the share image once.
 */
package com.solo.theme.utils;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.solo.theme.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Talks to the Solo launcher (home.solo.launcher.free) and keeps the theme's own small state.
 */
public class ThemeUtils {
    private static final String LAUNCHER_PACKAGE = "home.solo.launcher.free";
    private static final String LAUNCHER_ACTIVITY = "home.solo.launcher.free.Launcher";
    private static final String ACTION_APPLY_THEME = "home.solo.launcher.free.action.APPLY_THEME";
    private static final String APPLY_THEME_FLAG = "apply_theme_flag";

    /**
     * Every helper uses this one file, so keys given to animateShuffleView share a namespace with
     * APPLY_THEME_FLAG.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("theme", Context.MODE_PRIVATE);
    }

    public static boolean isSoloLauncherRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Exact match only: a process whose name adds a suffix such as ":remote" to the
            // package doesn't count.
            if (LAUNCHER_PACKAGE.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void startSoloLauncher(Context context) {
        Intent intent = new Intent();
        intent.setClassName(LAUNCHER_PACKAGE, LAUNCHER_ACTIVITY);
        // A Context that isn't an Activity can start an activity only with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendApplyThemeBroadcast(Context context, String packageName, String themeName) {
        Intent intent = new Intent(ACTION_APPLY_THEME);
        // Limits delivery to receivers inside the launcher package.
        intent.setPackage(LAUNCHER_PACKAGE);
        intent.putExtra("package_name", packageName);
        intent.putExtra("theme_name", themeName);
        context.sendBroadcast(intent);
        // apply() updates the in-memory value at once and writes to disk in the background.
        getPreferences(context).edit().putBoolean(APPLY_THEME_FLAG, true).apply();
    }

    public static void inactiveApplyThemeFlag(Context context) {
        getPreferences(context).edit().putBoolean(APPLY_THEME_FLAG, false).apply();
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that isn't installed reports 0.
            return 0;
        }
    }

    /**
     * Writes the first preview as the share image, once; returns its file.
     */
    public static File saveShareImageToSDCard(Context context) {
        File file = new File(context.getExternalFilesDir(null), "theme_share.png");
        // The file is written only once, and later calls return it untouched. After an IOException
        // the trace is printed and the same File is still returned.
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_preview1)
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Shakes the view the first time it is shown; the key records that it was.
     */
    public static void animateShuffleView(Context context, View view, String key) {
        SharedPreferences preferences = getPreferences(context);
        if (!preferences.getBoolean(key, false)) {
            // The key is stored before the animation starts, so each key animates once across
            // launches.
            preferences.edit().putBoolean(key, true).apply();
            // Rotates through 0, -15, 15 and -15 degrees and back to 0 over 800 ms.
            ObjectAnimator.ofFloat(view, "rotation", 0, -15, 15, -15, 0).setDuration(800).start();
        }
    }
}
