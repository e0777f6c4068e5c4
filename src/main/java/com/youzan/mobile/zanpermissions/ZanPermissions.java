/*
 * Static helpers for Android runtime permissions. hasPermissions checks the current grants, and
 * requestPermissions asks through a support Fragment. The results that the fragment receives are
 * passed to onRequestPermissionsResult, which splits them into granted and denied lists for every
 * receiver that implements PermissionCallbacks. The denied list can then go to
 * checkDeniedPermissionsNeverAskAgain, which decides whether to offer the app's settings page.
 */
package com.youzan.mobile.zanpermissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checking, asking, handing the answer to the callbacks, and offering the
 * app's settings page for a permission the user won't be asked for again.
 */
public final class ZanPermissions {
    /**
     * The private constructor stops instantiation; callers use only the static methods.
     */
    private ZanPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Stops at the first permission that is not granted; with no permissions passed, it
        // returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String[] perms) {
        // The answer arrives in the fragment's onRequestPermissionsResult with the same
        // requestCode, and the caller passes it on from there to this class.
        fragment.requestPermissions(perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The two arrays are read by index, so grantResults must be at least as long as
        // permissions. For example, [CAMERA, CONTACTS] with [GRANTED, DENIED] gives granted
        // [CAMERA] and denied [CONTACTS]. Empty arrays, as from a cancelled request, call no
        // callback at all.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that don't implement PermissionCallbacks are skipped. Each one that does
        // receives the same two list objects, granted first, and an empty list is never passed.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /**
     * When one of the denied permissions is one the system won't ask for again, shows the rationale
     * with a button to the app's settings page and answers true; otherwise answers false.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Fragment fragment, String rationale,
                                                              int positiveButton, int negativeButton,
                                                              List<String> deniedPerms,
                                                              final RationaleCallbacks callbacks) {
        for (String perm : deniedPerms) {
            // shouldShowRequestPermissionRationale is false once the user has chosen not to be
            // asked again. Only the first such permission matters: the method shows one dialog and
            // returns without checking the rest.
            if (!fragment.shouldShowRequestPermissionRationale(perm)) {
                new AlertDialog.Builder(fragment.getActivity())
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The callback runs before the settings page opens.
                                callbacks.onRationalePositive();
                                Context context = fragment.getActivity();
                                // A package URI with this app's name opens the app's own details
                                // page in system settings.
                                fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", context.getPackageName(), null)));
                            }
                        })
                        .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes by itself after a button is pressed; this only
                                // tells the caller.
                                callbacks.onRationaleNegative();
                            }
                        })
                        .show();
                return true;
            }
        }
        return false;
    }
}
