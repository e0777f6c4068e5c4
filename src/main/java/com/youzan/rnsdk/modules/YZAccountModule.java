/*
 * Exposes account operations to JavaScript under the module name YZAccount and hands each call to
 * AccountHelper. Methods backed by Rx streams subscribe once and settle the JS promise from the
 * callbacks: onNext resolves with the value, converted to a map or a number where the bridge needs
 * it, and onError rejects. Between initialize and onCatalystInstanceDestroy a local broadcast
 * receiver is registered, and each login-action broadcast it gets is forwarded to JavaScript as an
 * event.
 */
package com.youzan.rnsdk.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.rnsdk.utils.AccountHelper;

import rx.Subscriber;
import rx.Subscription;

/**
 * 账户体系模块
 */
public class YZAccountModule extends ReactContextBaseJavaModule {

    /**
     * Event name JavaScript listeners must subscribe to on the device event emitter; it is sent
     * with a null payload, so only the name carries meaning.
     */
    private static final String ACCOUNT_ACCESS_TOKEN_INVALID =
            "account_access_token_invalid";
    private ReactApplicationContext mReactContext;

    /**
     * Listens only while registered in initialize; the IntentFilter already limits it to the login
     * action, and the action check inside repeats that filter.
     */
    private BroadcastReceiver mTokenInvalidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            // A broadcast with any other action is dropped here without an event.
            if ("com.qima.account.action.LOGIN".equals(intent.getAction())) {
                if (mReactContext != null) {
                    mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(ACCOUNT_ACCESS_TOKEN_INVALID, null);
                }
            }
        }
    };

    public YZAccountModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public void initialize() {
        // The account SDK is set up with the application context before the receiver is
        // registered.
        AccountHelper.initAccountSdk(getReactApplicationContext().getApplicationContext());
        // LocalBroadcastManager delivers only intents sent through it inside this process, not
        // system-wide broadcasts.
        LocalBroadcastManager.getInstance(getReactApplicationContext())
                .registerReceiver(mTokenInvalidReceiver, new IntentFilter("com.qima.account.action.LOGIN"));
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Unregisters the same receiver instance that initialize registered, so the receiver stops
        // emitting into a torn-down context.
        LocalBroadcastManager.getInstance(getReactApplicationContext())
                .unregisterReceiver(mTokenInvalidReceiver);
    }

    @Override
    public String getName() {
        // This string is the key under which JavaScript finds the module in NativeModules.
        return "YZAccount";
    }

    @ReactMethod
    public void forgetPassword() {
        AccountHelper.openForgetPasswordPage(getCurrentActivity());
    }

    @ReactMethod
    public void getAccessToken(Promise promise) {
        // AccountHelper settles the promise itself; this method only passes it on.
        AccountHelper.resolveToken(promise);
    }

    @ReactMethod
    public void logout(Promise promise) {
        // The promise resolves with true as soon as AccountHelper.logout returns; nothing from the
        // logout is reported back.
        AccountHelper.logout(mReactContext);
        promise.resolve(true);
    }

    @ReactMethod
    public void isLogin(Promise promise) {
        AccountHelper.resolveLoginState(promise);
    }

    @ReactMethod
    public void getSessionId(Promise promise) {
        AccountHelper.resolveSessionId(promise);
    }

    @ReactMethod
    public void signIn(String username, String password, String areaCode, final Promise promise) {
        // The promise is settled only from onNext or onError; onCompleted does nothing, so a
        // stream that emits one value resolves once with it.
        AccountHelper.signIn(username, password, areaCode)
                .subscribe(new Subscriber<SignInModel>() {
                    @Override
                    public void onError(Throwable e) {
                        promise.reject(e);
                    }

                    @Override
                    public void onNext(SignInModel value) {
                        onResult(value);
                    }

                    public void onResult(SignInModel signInModel) {
                        // The SignInModel is converted by AccountHelper.signInModelToMap before it
                        // crosses the bridge.
                        promise.resolve(AccountHelper.signInModelToMap(signInModel));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @ReactMethod
    public void signUp(String username, String password, String areaCode, String verifyCode, final Promise promise) {
        AccountHelper.signUp(username, password, areaCode, verifyCode)
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onError(Throwable e) {
                        promise.reject(e);
                    }

                    @Override
                    public void onNext(Long value) {
                        onResult(value);
                    }

                    public void onResult(Long result) {
                        // The bridge carries numbers as doubles, so the Long goes through its
                        // decimal string: 12345L becomes "12345", then 12345.0. Values above 2^53
                        // lose precision this way. A null result resolves as the integer 0.
                        promise.resolve(result != null ? Double.valueOf(String.valueOf(result)) : 0);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @ReactMethod
    public void refreshToken(final Promise promise) {
        // refreshToken yields a Completable, which has no value; completion resolves true and any
        // error rejects.
        AccountHelper.refreshToken()
                .subscribe(new rx.CompletableSubscriber() {
                    @Override
                    public void onSubscribe(Subscription token) {

                    }

                    @Override
                    public void onCompleted() {
                        promise.resolve(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        promise.reject(e);
                    }
                });
    }

    @ReactMethod
    public void getVerificationCode(String username, String areaCode, final Promise promise) {
        // The sign-up captcha is sent through AccountHelper.sendSignUpCaptcha, and its Boolean
        // result is passed to JavaScript unchanged.
        AccountHelper.sendSignUpCaptcha(username, areaCode)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        promise.reject(e);
                    }

                    @Override
                    public void onNext(Boolean value) {
                        onResult(value);
                    }

                    public void onResult(Boolean result) {
                        promise.resolve(result);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @ReactMethod
    public void verifyVerificationCode(String username, String areaCode, String verifyCode, final Promise promise) {
        // Checks the sign-up code through AccountHelper.verifySignUpCaptcha; the Boolean result
        // resolves the promise as is.
        AccountHelper.verifySignUpCaptcha(username, areaCode, verifyCode)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        promise.reject(e);
                    }

                    @Override
                    public void onNext(Boolean value) {
                        onResult(value);
                    }

                    public void onResult(Boolean result) {
                        promise.resolve(result);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @ReactMethod
    public void changePassword(String oldPassword, String newPassword, String newPasswordAgain,
                               final Promise promise) {
        // All three password strings go to AccountHelper as given; this method itself does not
        // compare newPassword with newPasswordAgain.
        AccountHelper.changePassword(oldPassword, newPassword, newPasswordAgain)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        promise.reject(e);
                    }

                    @Override
                    public void onNext(Boolean value) {
                        onResult(value);
                    }

                    public void onResult(Boolean changeResult) {
                        promise.resolve(changeResult);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @ReactMethod
    public void accountInfo(final Promise promise) {
        AccountHelper.getAccountInfo()
                .subscribe(new Subscriber<AccountInfoModel>() {
                    @Override
                    public void onError(Throwable e) {
                        promise.reject(e);
                    }

                    @Override
                    public void onNext(AccountInfoModel value) {
                        onResult(value);
                    }

                    public void onResult(AccountInfoModel accountInfoModel) {
                        // The AccountInfoModel is turned into a bridge map by
                        // AccountHelper.accountInfoToMap before it resolves.
                        promise.resolve(AccountHelper.accountInfoToMap(accountInfoModel));
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

}
