/*
 * Keeps at most one splash dialog in a static field, and shows or hides it on the UI thread.
 * Showing first dismisses any earlier splash, so repeated calls replace it instead of stacking.
 * Both actions go through runOnUiThread, so they can be called from any thread, for example a JS
 * module.
 */
package com.youzan.rnsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.youzan.rnsdk.R;

/**
 * A splash over the activity while the React component loads, shown before the activity's content
 * and hidden by JS or when the activity goes.
 */
public class SplashScreenHelper {
    /**
     * Read and written only inside the runOnUiThread tasks, so every access happens on the main
     * thread.
     */
    private static Dialog splashDialog;

    public static void showSplashScreen(final Activity activity, final boolean fullScreen) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // fullScreen picks a theme that also hides the status bar; otherwise only the
                // title bar is hidden.
                splashDialog = new Dialog(activity, fullScreen
                        ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                        : android.R.style.Theme_Black_NoTitleBar);
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(R.drawable.splash_screen);
                splashDialog.setContentView(image);
                // Not cancelable, so back cannot close it; only hideSplashScreen or a new show
                // removes it.
                splashDialog.setCancelable(false);
                // A finishing activity gets no dialog shown, but the dialog is still stored, and
                // the next dismiss clears it.
                if (!activity.isFinishing()) {
                    splashDialog.show();
                }
            }
        });
    }

    /**
     * Defaults to the theme that is not full screen.
     */
    public static void showSplashScreen(Activity activity) {
        showSplashScreen(activity, false);
    }

    public static void hideSplashScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Clears the field even when the dialog was not showing, so a stale dialog is never dismissed
     * twice.
     */
    private static void dismiss() {
        if (splashDialog != null) {
            if (splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
            splashDialog = null;
        }
    }
}
