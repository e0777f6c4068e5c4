/*
 * Handles the OK button of the service-missing dialog from showResolveDialog by starting
 * resolution with the activity and request code captured when the dialog was built. The dialog
 * cannot be cancelled, so this button is its only way forward.
 */
package com.youzan.zanpush.provider;

import android.app.Activity;
import android.content.DialogInterface;

final class HuaweiResolveClickListener implements DialogInterface.OnClickListener {
    private final HuaweiPushProvider provider;
    private final Activity activity;
    private final int requestCode;

    private HuaweiResolveClickListener(HuaweiPushProvider provider, Activity activity, int requestCode) {
        this.provider = provider;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static DialogInterface.OnClickListener create(HuaweiPushProvider provider, Activity activity, int requestCode) {
        return new HuaweiResolveClickListener(provider, activity, requestCode);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        provider.resolveError(activity, requestCode);
    }
}
