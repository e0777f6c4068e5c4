/*
 * Performs account steps directly through the account library's services instead of the bridge,
 * waiting on each Rx stream, and replays the system's answer to a permission request. signIn reads
 * the sent code back from Servers, so Servers must already be started.
 */
package com.youzan.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.account.api.CaptchaAPI;

import org.robolectric.shadows.ShadowActivity;

import stubserver.Servers;

/**
 * What a user does: signs up and in against the server replacement, and answers the system's
 * permission dialog.
 */
public final class Users {
    private Users() {
    }

    public static void signIn(String mobile) {
        CaptchaAPI captcha = ZanAccount.services().getService(CaptchaAPI.class);
        AccountAPI accounts = ZanAccount.services().getService(AccountAPI.class);
        // The steps run in order (code, verification, sign-up, sign-in), each awaited before the
        // next. Rx.await returns without asserting, so a failed step does not stop the ones after
        // it.
        Rx.await(captcha.signUpCaptcha(mobile, null));
        Rx.await(captcha.verifySignUpCaptcha(mobile, Servers.captchaSentTo(mobile, CaptchaAPI.BIZ_REGISTER)));
        Rx.await(accounts.signUp(mobile, "abc12345", "n", null));
        Rx.await(accounts.signIn(mobile, "abc12345", null));
    }

    /** Answers the activity's last permission request as the system does, with one result for all. */
    public static void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One entry per requested permission, all the same; for example, three permissions with
        // PERMISSION_GRANTED give three grants.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Dispatches the result under the platform's permission-request key, which Activity routes
        // to onRequestPermissionsResult rather than onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, data);
    }
}
