/*
 * Static access to the account SDK for the React Native side. initAccountSdk must run first: it
 * builds the ZanAccount singleton and adds an AuthInterceptor over its account store to
 * ServiceFactory. Every other method reaches the SDK through ZanAccount.services(). Each one does
 * one of three things: returns an Rx stream from AccountAPI or CaptchaAPI, resolves a JS Promise
 * from the account store, or turns a model into a map that can cross the bridge to JS.
 */
package com.youzan.rnsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.youzan.analytics.Analytics;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.remote.AuthInterceptor;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.rnsdk.base.web.WebViewFragment;
import com.youzan.rnsdk.base.web.YZWebViewActivity;

import rx.Completable;
import rx.Observable;
import rx.functions.Func1;

/**
 * The app's account SDK: its credentials, and the calls JS reaches it through.
 */
public class AccountHelper {
    /**
     * These credentials are handed to the ZanAccount builder in initAccountSdk.
     */
    public static final String APP_ID = "YOUR_ACCOUNT_APP_ID";
    public static final String APP_SECRET = "YOUR_ACCOUNT_APP_SECRET";
    public static final String CLIENT_ID = "YOUR_ACCOUNT_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_ACCOUNT_CLIENT_SECRET";
    public static final String FORGET_PASSWORD_URL = "https://uic.shop.example/password/forget";

    /**
     * Builds the app's ZanAccount once, and sends its token with every request.
     */
    public static synchronized void initAccountSdk(Context context) {
        // A non-null services() means the singleton already exists. The method is synchronized so
        // that two threads cannot both pass this check and build it twice.
        if (ZanAccount.services() != null) {
            return;
        }
        ZanAccount account = new ZanAccount.Builder(context)
                .appId(APP_ID)
                .appSecret(APP_SECRET)
                .clientId(CLIENT_ID)
                .clientSecret(CLIENT_SECRET)
                .deviceId(Analytics.getDeviceId(context))
                .build();
        // The singleton is set before the interceptor is added, so services() is non-null from
        // this point on.
        ZanAccount.setSingletonInstance(account);
        // Because of the early return above, this interceptor is added only on the first call.
        ServiceFactory.addInterceptor(new AuthInterceptor(account.accountStore()));
    }

    /**
     * services() is null until initAccountSdk has run, so these lookups and the Promise methods
     * below depend on it having run.
     */
    private static AccountAPI accounts() {
        return ZanAccount.services().getService(AccountAPI.class);
    }

    private static CaptchaAPI captchas() {
        return ZanAccount.services().getService(CaptchaAPI.class);
    }

    /**
     * No scheduler is applied here, so callers choose the threads for these streams.
     */
    public static Completable refreshToken() {
        return accounts().refreshToken();
    }

    public static Observable<SignInModel> signIn(String username, String password, String areaCode) {
        return accounts().signIn(username, password, areaCode);
    }

    /**
     * Checks the code with the sign-up captcha check, then signs up with the mobile as the nickname,
     * giving the new admin id.
     */
    public static Observable<Long> signUp(final String username, final String password, final String areaCode,
                                           String verifyCode) {
        // The sign-up request is made only after the captcha check emits. An error from the check
        // ends the stream before any sign-up call. The username is passed as both the account and
        // the nickname argument.
        return verifySignUpCaptcha(username, areaCode, verifyCode)
                .flatMap(new Func1<Boolean, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Boolean verified) {
                        return accounts().signUp(username, password, username, areaCode);
                    }
                });
    }

    public static Observable<Boolean> sendSignUpCaptcha(String username, String areaCode) {
        return captchas().signUpCaptcha(username, areaCode);
    }

    public static Observable<Boolean> verifySignUpCaptcha(String username, String areaCode, String verifyCode) {
        // The SDK takes the arguments in a different order from this method: the verify code comes
        // before the area code.
        return captchas().verifySignUpCaptcha(username, verifyCode, areaCode);
    }

    public static Observable<Boolean> changePassword(String oldPassword, String newPassword, String newPasswordAgain) {
        return accounts().changePassword(oldPassword, newPassword, newPasswordAgain);
    }

    public static Observable<AccountInfoModel> getAccountInfo() {
        return accounts().accountInfo();
    }

    public static void resolveToken(Promise promise) {
        // These three methods read the account store at call time and resolve the promise with
        // what they find.
        promise.resolve(ZanAccount.services().accountStore().token());
    }

    public static void resolveLoginState(Promise promise) {
        promise.resolve(ZanAccount.services().accountStore().isLogin());
    }

    public static void resolveSessionId(Promise promise) {
        promise.resolve(ZanAccount.services().accountStore().sessionId());
    }

    public static void logout(Context context) {
        // Only the stored token is cleared.
        ZanAccount.services().accountStore().clearToken();
    }

    public static void openForgetPasswordPage(Activity activity) {
        // Opens the reset page in the SDK's web activity, passing the URL and a boolean flag as
        // intent extras.
        Intent intent = new Intent(activity, YZWebViewActivity.class);
        intent.putExtra(WebViewFragment.ARG_WEB_VIEW_URL, FORGET_PASSWORD_URL);
        intent.putExtra(WebViewFragment.ARG_IGNORE_TRANSFORM_URL, true);
        activity.startActivity(intent);
    }

    public static WritableNativeMap signInModelToMap(SignInModel model) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("sessionId", model.sessionId);
        map.putString("accessToken", model.accessToken);
        // expiresIn is stored with putDouble because a React Native writable map has no long type.
        map.putDouble("expiresIn", model.expiresIn);
        map.putString("refreshToken", model.refreshToken);
        map.putString("scope", model.scope);
        map.putString("tokenType", model.tokenType);
        return map;
    }

    public static WritableNativeMap accountInfoToMap(AccountInfoModel model) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("adminId", model.adminId);
        map.putString("nickName", model.nickName);
        map.putInt("gender", model.gender);
        map.putString("mobile", model.mobile);
        map.putString("account", model.account);
        map.putString("weixinId", model.weixinId);
        map.putString("qq", model.qq);
        map.putString("avatar", model.avatar);
        map.putString("words", model.words);
        return map;
    }
}
