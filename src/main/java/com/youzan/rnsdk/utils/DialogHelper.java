/*
 * Builds and shows an AlertDialog with a message and up to two buttons, leaving out any part the
 * caller doesn't supply.
 */
package com.youzan.rnsdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogHelper {
    /**
     * An empty title shows none; a null button text leaves that button out.
     */
    public static void showTwoButtonDialog(Context context, String title, String message,
                                           String positiveText, String negativeText,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener,
                                           boolean cancelable) {
        // cancelable decides whether back can close the dialog. If both button texts are null the
        // dialog has no buttons, so a dialog that is not cancelable could then never be closed by
        // the user.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (positiveText != null) {
            // The dialog closes after a button's listener runs, and a null listener just closes
            // it.
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.show();
    }
}
