/*
 * Drives the account module through the React bridge the way a script would, then checks what each
 * promise answered. Covers sign-up with a sent code, sign-in, tokens, account info, password
 * change, refresh and logout, plus the error paths, the forgot-password page and the update
 * dialog. Every case starts from setUp: Servers running, push statics reset, no stored token, a
 * fresh Js recorder and a launched MainActivity. Js.call idles the main looper until the promise
 * settles and returns either the value or the Throwable, so a rejection is asserted with
 * instanceof rather than caught.
 */
package com.youzan.rnsdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.youzan.conference.MainActivity;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.rnsdk.base.web.WebViewFragment;
import com.youzan.rnsdk.base.web.YZWebViewActivity;
import com.youzan.rnsdk.utils.AccountHelper;
import com.youzan.test.Js;
import com.youzan.test.Rx;
import com.youzan.zanpush.Pushes;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class YZAccountModuleTest {
    private Js js;
    private Application app;

    @Before
    public void setUp() {
        Servers.start();
        Pushes.reset();
        // Drops any token an earlier case left in the account store, so each case begins signed
        // out; aTokenErrorReachesJs relies on this.
        ZanAccount.services().accountStore().clearToken();
        // Installed before MainActivity is built, so any component run or event emitted during
        // launch is recorded on this instance.
        js = Js.install();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drains every start queued by the launch, so a later getNextStartedActivity returns only
        // what the case itself started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the start's own permission request
        }
    }

    /**
     * Asserts the module resolved with true, then reads back the code Servers recorded as sent to
     * this mobile for registration.
     */
    private String sendCode(String mobile) {
        assertEquals(true, Js.call("YZAccount", "getVerificationCode", mobile, null));
        return Servers.captchaSentTo(mobile, CaptchaAPI.BIZ_REGISTER);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void signUpSignInAccountInfoPasswordAndTokensFromJs() {
        String mobile = "13600000001";
        String code = sendCode(mobile);
        // A code other than the one sent is rejected, and Js.call hands the ErrorResponseException
        // back as its answer instead of throwing it.
        assertTrue(Js.call("YZAccount", "verifyVerificationCode", mobile, null, "000000") instanceof ErrorResponseException);
        // Numbers come back from the bridge as Double, hence this cast; the cast back to int
        // further down matches the integer adminId in the account info map.
        double adminId = (Double) Js.call("YZAccount", "signUp", mobile, "abc12345", null, code);
        assertTrue(adminId > 0);

        // toHashMap turns the native map into one whose keys can be read, so signIn's tokens can
        // be compared with what the getters return.
        Map<String, Object> signIn = ((com.facebook.react.bridge.WritableNativeMap)
                Js.call("YZAccount", "signIn", mobile, "abc12345", null)).toHashMap();
        assertEquals(signIn.get("accessToken"), Js.call("YZAccount", "getAccessToken"));
        assertEquals(signIn.get("sessionId"), Js.call("YZAccount", "getSessionId"));
        assertEquals(true, Js.call("YZAccount", "isLogin"));

        Map<String, Object> info = ((com.facebook.react.bridge.WritableNativeMap)
                Js.call("YZAccount", "accountInfo")).toHashMap();
        assertEquals(mobile, info.get("mobile"));
        assertEquals((int) adminId, info.get("adminId"));

        assertEquals(true, Js.call("YZAccount", "changePassword", "abc12345", "xyz98765", "xyz98765"));
        // After the change, the old password must fail and the new one must answer with a map.
        assertTrue(Js.call("YZAccount", "signIn", mobile, "abc12345", null) instanceof ErrorResponseException);
        assertTrue(Js.call("YZAccount", "signIn", mobile, "xyz98765", null) instanceof com.facebook.react.bridge.WritableNativeMap);

        assertEquals(true, Js.call("YZAccount", "refreshToken"));

        assertEquals(true, Js.call("YZAccount", "logout"));
        assertEquals(false, Js.call("YZAccount", "isLogin"));
        // Once logged out, getAccessToken resolves with null rather than rejecting.
        assertNull(Js.call("YZAccount", "getAccessToken"));
    }

    @Test
    public void signUpNeedsTheCodeSent() {
        String mobile = "13600000002";
        sendCode(mobile);
        // The wrong code makes signUp fail and creates no account, which the following signIn
        // confirms.
        assertTrue(Js.call("YZAccount", "signUp", mobile, "abc12345", null, "000000") instanceof ErrorResponseException);
        assertTrue(Js.call("YZAccount", "signIn", mobile, "abc12345", null) instanceof ErrorResponseException);
    }

    @Test
    public void aTokenErrorReachesJs() {
        // Clears what the launch emitted, so the check sees only the event caused by accountInfo.
        js.events.clear();
        assertTrue(Js.call("YZAccount", "accountInfo") instanceof ErrorResponseException);
        // Js.emit records "name data", so the null here is the event's data.
        assertTrue(js.events.toString(), js.events.contains("account_access_token_invalid null"));
    }

    @Test
    public void forgetPasswordOpensTheWebPage() {
        // run passes no promise and idles the main looper once, so the web page start is already
        // queued when it is read.
        Js.run("YZAccount", "forgetPassword");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(YZWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AccountHelper.FORGET_PASSWORD_URL, page.getStringExtra(WebViewFragment.ARG_WEB_VIEW_URL));
    }

    @Test
    public void versionUpdateFromJsOffersTheNewRelease() {
        String mobile = "13600000003";
        Js.call("YZAccount", "signUp", mobile, "abc12345", null, sendCode(mobile));
        Js.call("YZAccount", "signIn", mobile, "abc12345", null);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Js.run("YZVersionManager", "versionUpdate");
        // The dialog shows up on the main thread after background work, so the looper is idled
        // until it exists, for up to 10 seconds.
        Rx.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title must carry version 1.1.0, the release offered by Servers.
        assertEquals("发现新版本 1.1.0", String.valueOf(shadowOf(dialog).getTitle()));
    }
}
