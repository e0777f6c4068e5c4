/*
 * Robolectric tests of the app's update check. Each test starts the stub servers and the account
 * SDK and builds a bare activity. It then runs UpdateManager.checkUpdate through check, which
 * waits until either a dialog or a toast exists. The tests cover the singleton guard, the
 * storage-permission gate, a newer release whose dialog button queues a download, and a matching
 * version that shows its toast only when the caller asks. Every test except the guard test calls
 * UpdateManager.init with the application before checking.
 */
package com.youzan.conference.bussiness.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.youzan.conference.R;
import com.youzan.rnsdk.utils.AccountHelper;
import com.youzan.test.Rx;
import com.youzan.test.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        Servers.start();
        app = RuntimeEnvironment.getApplication();
        AccountHelper.initAccountSdk(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // The release check goes through the oauth entry, so it needs a signed-in account (Users.signIn).

    private void check(boolean showToast) throws Exception {
        // Runs the check against the activity, then drives the pending Rx work until a dialog or a
        // toast appears, within the 5000 limit given to Rx.idleUntil. Callers then assert which of
        // the two it was.
        UpdateManager.getInstance().checkUpdate(activity, showToast);
        Rx.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null, 5000);
    }

    @Test
    public void getInstanceBeforeInitThrows() {
        // Clears the static singleton by reflection, so getInstance sees the state before any init
        // and must throw the guard's NullPointerException.
        ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
        try {
            UpdateManager.getInstance();
            // Reached only if getInstance returned without throwing, which fails the test.
            fail();
        } catch (NullPointerException e) {
            assertEquals("must call init()", e.getMessage());
        }
    }

    @Test
    public void withoutStoragePermissionOnlyTellsTheUser() throws Exception {
        // No storage permission is granted here. The check with showToast true must therefore stop
        // at the permission toast and never open the release dialog.
        UpdateManager.init(app);
        check(true);
        assertEquals(app.getString(R.string.need_permission_to_update), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerReleaseOpensTheDialogAndItsButtonDownloadsThePackage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Users.signIn("13900000001");
        UpdateManager.init(app);
        // showToast is false, yet the dialog still opens because the stub offers a newer release
        // than the installed version.
        check(false);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());
        assertEquals("1. 签到更快\n2. 修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work the click posted runs before the download queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, and it points at the release's package URL.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("https://gateway.example/download/conference-1.1.0.apk", request.getUri().toString());
    }

    @Test
    public void sameVersionShowsLatestToastOnlyWhenAsked() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Users.signIn("13900000002");
        // Sets the installed versionName to 1.1.0, the version the stub offers in the test above,
        // so this check finds nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        UpdateManager.init(app);
        check(false);
        // With showToast false an up-to-date result shows nothing at all: no toast and no dialog.
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        check(true);
        // The same check with showToast true now reports the current version as the latest, still
        // without a dialog.
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
