/*
 * Robolectric tests of the account SDK against the stub servers: captcha sign-up, sign-in, token
 * refresh, password change, account info, country codes and push binding. setUp starts the servers
 * and initialises the SDK. It then takes the AccountAPI service and the AccountStore from
 * ZanAccount.services() and clears the store, so no login carries over into a test. Every API call
 * is an Rx observable that Rx.await runs to completion, and the helpers read its first value or
 * first error. Each test signs up its own mobile number.
 */
package com.youzan.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.account.api.CountryCodeAPI;
import com.youzan.mobile.account.api.PushAPI;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.rnsdk.utils.AccountHelper;
import com.youzan.test.Rx;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class ZanAccountTest {
    /**
     * Satisfies the client-side password rules that refuse "short1" for its length and "abc_12345"
     * for its format.
     */
    private static final String PASSWORD = "abc12345";

    private Context context;
    private AccountAPI accounts;
    private AccountStore store;

    @Before
    public void setUp() {
        Servers.start();
        context = RuntimeEnvironment.getApplication();
        AccountHelper.initAccountSdk(context);
        accounts = ZanAccount.services().getService(AccountAPI.class);
        store = ZanAccount.services().accountStore();
        store.clearAll();
    }

    /**
     * Runs the sign-up steps in the order the server accepts them. It requests a register captcha,
     * reads back the code the stub recorded for that number and the register business type, and
     * verifies it. It then registers with PASSWORD and the nickname "nick" plus the mobile.
     * Returns the id the server assigns, which the tests expect to be above zero.
     */
    private long signUp(String mobile) {
        CaptchaAPI captcha = ZanAccount.services().getService(CaptchaAPI.class);
        assertTrue(Rx.await(captcha.signUpCaptcha(mobile)).getOnNextEvents().get(0));
        String code = Servers.captchaSentTo(mobile, CaptchaAPI.BIZ_REGISTER);
        assertTrue(Rx.await(captcha.verifySignUpCaptcha(mobile, code)).getOnNextEvents().get(0));
        return Rx.await(accounts.signUp(mobile, PASSWORD, "nick" + mobile, null)).getOnNextEvents().get(0);
    }

    /**
     * Returns the first SignInModel emitted. A refused sign-in emits no value, so this helper is
     * only used where success is expected.
     */
    private SignInModel signIn(String mobile, String password) {
        return Rx.await(accounts.signIn(mobile, password, null)).getOnNextEvents().get(0);
    }

    /**
     * Returns the first error event of an observable that must fail. For server refusals the
     * callers cast it to ErrorResponseException to read its code.
     */
    private Throwable error(rx.Observable<?> observable) {
        return Rx.await(observable).getOnErrorEvents().get(0);
    }

    @Test
    public void signUpWithCaptchaThenSignIn() {
        assertTrue(signUp("13800000001") > 0);
        SignInModel model = signIn("13800000001", PASSWORD);
        assertNotNull(model.accessToken);
        // A successful sign-in writes the token and session id into the AccountStore, which is
        // where later calls read them from.
        assertEquals(model.accessToken, store.token());
        assertEquals(model.sessionId, store.sessionId());
        assertTrue(store.isLogin());
    }

    @Test
    public void signUpAndSignInFailures() {
        // A wrong captcha, and sign-up without a verified mobile, are refused by the server.
        CaptchaAPI captcha = ZanAccount.services().getService(CaptchaAPI.class);
        // This overload also takes a country code, in the same "+86" form the country list
        // returns.
        Rx.await(captcha.signUpCaptcha("13800000002", "+86"));
        assertEquals("captcha is wrong", error(captcha.verifySignUpCaptcha("13800000002", "x")).getMessage());
        assertEquals("mobile is not verified", error(accounts.signUp("13800000002", PASSWORD, "n", null)).getMessage());
        // The password rules fail before any request.
        assertEquals(context.getString(R.string.zanaccount_new_password_length_invalid), error(accounts.signUp("13800000002", "short1", "n", null)).getMessage());
        assertEquals(context.getString(R.string.zanaccount_new_password_format_invalid), error(accounts.signUp("13800000002", "abc_12345", "n", null)).getMessage());

        signUp("13800000003");
        ErrorResponseException wrong = (ErrorResponseException) error(accounts.signIn("13800000003", "wrong1234", null));
        assertEquals("wrong password", wrong.getMessage());
        // A refused sign-in leaves the store logged out.
        assertFalse(store.isLogin());
    }

    @Test
    public void refreshSwapsAnOldTokenAndRejectsABadRefreshToken() {
        signUp("13800000004");
        SignInModel other = signIn("13800000004", PASSWORD);
        // Two sign-ins to one account give two logins. The store now holds first, while other is
        // kept to show that its token survives first's refresh.
        SignInModel first = signIn("13800000004", PASSWORD);
        // Straight after a sign-in, refreshToken leaves the token alone because the last retrieval
        // time is recent.
        Rx.await(accounts.refreshToken());
        assertEquals("a young token is kept", first.accessToken, store.token());

        // The preferences the app's store was made with, which outlive this test's application.
        SharedPreferences prefs = ReflectionHelpers.getField(store, "store");
        // Setting the last retrieval time to 0 makes the token look old, so the next refresh
        // actually swaps it.
        prefs.edit().putLong("latest_retrieve_token_in_millis", 0).commit();
        assertEquals(0, Rx.await(accounts.refreshToken()).getOnErrorEvents().size());
        assertNotEquals(first.accessToken, store.token());
        // The refresh retires its own login's access token, and no other login's.
        store.save(first);
        // With the retired token restored, accountInfo fails with code 40010, the same code the
        // stub gives when no token is stored at all.
        assertEquals(40010, ((ErrorResponseException) error(accounts.accountInfo())).code);
        store.save(other);
        assertEquals(0, Rx.await(accounts.accountInfo()).getOnErrorEvents().size());

        // A refresh needs its own login's session, and a refresh token that is not used yet.
        prefs.edit().putLong("latest_retrieve_token_in_millis", 0).putString("session_id", first.sessionId).commit();
        assertEquals("refresh token is invalid", Rx.await(accounts.refreshToken()).getOnErrorEvents().get(0).getMessage());
        // Now both values name the first login, but its refresh token was already spent by the
        // refresh above.
        prefs.edit().putLong("latest_retrieve_token_in_millis", 0).putString("refresh_token", first.refreshToken).commit();
        assertEquals("refresh token is invalid", Rx.await(accounts.refreshToken()).getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void changePasswordChecksInOrderThenChangesIt() {
        signUp("13800000005");
        signIn("13800000005", PASSWORD);
        // The checks run in a fixed order. An empty old password is caught first, and a new
        // password equal to the old one is caught before the confirmation: in the next call all
        // three arguments are the same, and the repeat message wins. Only when the old password is
        // right and the confirmation differs does the confirm message appear. A wrong old password
        // is refused by the server.
        assertEquals(context.getString(R.string.zanaccount_old_password_required), error(accounts.changePassword("", "new12345", "new12345")).getMessage());
        assertEquals(context.getString(R.string.zanaccount_password_cannot_repeat), error(accounts.changePassword(PASSWORD, PASSWORD, PASSWORD)).getMessage());
        assertEquals(context.getString(R.string.zanaccount_password_confirm_invalid), error(accounts.changePassword(PASSWORD, "new12345", "new12346")).getMessage());
        assertEquals("old password is wrong", error(accounts.changePassword("bad12345", "new12345", "new12345")).getMessage());

        assertTrue(Rx.await(accounts.changePassword(PASSWORD, "new12345", "new12345")).getOnNextEvents().get(0));
        // Signing in with the new password succeeds after the change.
        assertNotNull(signIn("13800000005", "new12345").accessToken);
    }

    @Test
    public void accountInfoNeedsTheSignedInToken() {
        long adminId = signUp("13800000006");
        SignInModel earlier = signIn("13800000006", PASSWORD);
        // The info for the signed-in token matches the id sign-up returned and the nickname signUp
        // built from the mobile.
        AccountInfoModel info = Rx.await(accounts.accountInfo()).getOnNextEvents().get(0);
        assertEquals(adminId, info.adminId);
        assertEquals("nick13800000006", info.nickName);
        // uniqueAccessToken answers true while the stored token belongs to the account's latest
        // login.
        assertTrue(Rx.await(accounts.uniqueAccessToken()).getOnNextEvents().get(0));
        // A second sign-in of the account is the unique login now; the earlier token still works.
        signIn("13800000006", PASSWORD);
        assertTrue(Rx.await(accounts.uniqueAccessToken()).getOnNextEvents().get(0));
        store.save(earlier);
        // With the earlier login's token stored, the call still succeeds but answers false.
        assertFalse(Rx.await(accounts.uniqueAccessToken()).getOnNextEvents().get(0));

        // With no token stored, accountInfo fails with 40010 as well.
        store.clearToken();
        assertEquals(40010, ((ErrorResponseException) error(accounts.accountInfo())).code);
    }

    @Test
    public void countryCodesComeFromTheServerThenFromTheStore() {
        CountryCodeAPI api = ZanAccount.services().getService(CountryCodeAPI.class);
        // The first fetch returns the server's categories and records a saved time above zero.
        List<CountryCategoryModel> remote = Rx.await(api.fetch()).getOnNextEvents().get(0);
        assertEquals("+86", remote.get(0).countries.get(0).code);
        long saved = store.getCountryDataSavedTime();
        assertTrue(saved > 0);

        List<CountryCategoryModel> cached = Rx.await(api.fetch()).getOnNextEvents().get(0);
        assertEquals(remote.size(), cached.size());
        // The saved time is unchanged, so the second fetch stored no new copy, yet it returns as
        // many categories as the first.
        assertEquals(saved, store.getCountryDataSavedTime());
    }

    @Test
    public void pushIsBoundThroughTheOauthEntryWhenSignedInAndTheSignedEntryOtherwise() {
        PushAPI push = ZanAccount.services().getService(PushAPI.class);
        assertTrue(Rx.await(push.set("gpns", "device-token-1", "com.youzan.conference")).getOnNextEvents().get(0));
        // Before sign-in, the stub records the binding under a key built from the device token.
        assertEquals("device-token-1", Servers.pushBinding("device:device-token-1"));

        signUp("13800000007");
        signIn("13800000007", PASSWORD);
        assertTrue(Rx.await(push.set("gpns", "device-token-2", "com.youzan.conference")).getOnNextEvents().get(0));
        // After sign-in, the binding is recorded under a key built from the account's mobile.
        assertEquals("device-token-2", Servers.pushBinding("account:13800000007"));
        assertTrue(Rx.await(push.delete()).getOnNextEvents().get(0));
    }
}
