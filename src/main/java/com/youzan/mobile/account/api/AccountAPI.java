/*
 * Exposes account operations as Rx streams: fetching account info, changing the password, signing
 * up, signing in, refreshing the token and checking single-device login. Each method builds a
 * parameter map and sends it through one of the AccountService endpoints created in the
 * constructor. It then runs the result through RemoteTransformer and maps the response wrapper to
 * a plain value. Local validation failures come back as Observable.error with a localized message
 * rather than as thrown exceptions. signIn and refreshToken write their result into the shared
 * AccountStore as a side effect, and refreshToken reads that store's save time to decide whether
 * any request is needed.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.R;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignInResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.services.AccountService;
import com.youzan.mobile.account.remote.services.SSOFactory;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import rx.Completable;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountAPI extends BaseAPI {

    /**
     * Which handle a method uses decides its endpoint base: signIn and refreshToken use the SSO
     * one, signUp the entry one, and accountInfo, changePassword and uniqueAccessToken the OAuth
     * entry one.
     */
    private AccountService accountSSOService;
    private AccountService accountOAuthService;
    private AccountService accountEntryService;
    private AccountService accountOAuthEntryService;

    public AccountAPI(Context context, AppInfo appInfo, AccountStore accountStore, String deviceId) {
        super(context, appInfo, accountStore, deviceId);

        this.accountSSOService = SSOFactory.create(AccountService.class);
        this.accountOAuthService = CarmenServiceFactory.createOauth(AccountService.class);
        this.accountEntryService = CarmenServiceFactory.createEntry(AccountService.class);
        this.accountOAuthEntryService = CarmenServiceFactory.createOauthEntry(AccountService.class);
    }

    public Observable<AccountInfoModel> accountInfo() {

        final Context context = getContext();

        // Emits the account object nested in the response; errors from the request or transformer
        // pass through without reaching the map.
        return this.accountOAuthEntryService.info()
                .compose(new RemoteTransformer<>(context))
                .map(new Func1<AccountInfoResponse, AccountInfoModel>() {
                    @Override
                    public AccountInfoModel call(AccountInfoResponse response) {
                        return response.response.account;
                    }
                });
    }

    /**
     * 修改密码
     */
    public Observable<Boolean> changePassword(String oldPassword, String newPassword, String newPasswordConfirm) {

        final Context context = getContext();

        // Checks run in a fixed order and the first failure wins. For example, old "abc12345" with
        // new "abc12345" passes the length check and then fails as a repeat.
        if (TextUtils.isEmpty(oldPassword)) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_old_password_required)));
        }

        // newPassword must be non-null here. Its length must be 8 to 20 inclusive, so 7 or 21
        // characters fail.
        int newPWLen = newPassword.length();
        if (newPWLen > 20 || newPWLen < 8) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_length_invalid)));
        }

        if (oldPassword.equals(newPassword)) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_password_cannot_repeat)));
        }

        // The anchors make find() require the whole string to be ASCII letters and digits, so
        // "abcd1234" passes and "abcd_1234" fails.
        Pattern numPattern = Pattern.compile("^[A-Za-z0-9]+$");

        Matcher newPasswordMatcher = numPattern.matcher(newPassword);
        if (!newPasswordMatcher.find()) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_format_invalid)));
        }

        // Confirmation is compared only after the format checks, so a mismatched confirmation of
        // an invalid password reports the format error instead.
        if (!newPassword.equals(newPasswordConfirm)) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_password_confirm_invalid)));
        }

        Map<String, String> params = new HashMap<>();

        // If encryption returns null, the plain password is sent in its place; the same fallback
        // applies to the new password.
        String encryptedOldPW = CryptoUtil.encrypt(oldPassword);
        params.put("old_password", encryptedOldPW != null ? encryptedOldPW: oldPassword);

        String encryptedNewPW = CryptoUtil.encrypt(newPassword);
        params.put("new_password", encryptedNewPW != null ? encryptedNewPW : newPassword);

        return accountOAuthEntryService.changePassword(params)
                .compose(new RemoteTransformer<>(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse successOrNotResponse) {
                        return successOrNotResponse.response.success;
                    }
                });
    }

    public Completable refreshToken() {
        final Context context = getContext();
        final AppInfo appInfo = getAppInfo();
        final AccountStore accountStore = getAccountStore();
        final String deviceId = getDeviceId();

        // Skips the network entirely while the stored token is younger than tokenValidTime. With a
        // save time of 1,000 and a 259,200,000 ms lifetime, a call at 200,000,000 completes at
        // once, while a call at 259,201,000 gives a difference of exactly the lifetime, which is
        // not less, so the refresh is sent.
        long lastSaveTokenTime = accountStore.tokenSaveTime();
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastSaveTokenTime < appInfo.tokenValidTime) {
            return Completable.complete();
        }

        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("client_id", appInfo.clientId);
        params.put("client_secret", appInfo.clientSecret);

        // The refresh token and session ID come from whatever the store saved at the last sign-in
        // or refresh.
        params.put("refresh_token", accountStore.refreshToken());
        params.put("session_id", accountStore.sessionId());
        params.put("device_id", deviceId);

        // The mapped model only feeds the store update; toCompletable discards it, so callers
        // learn only success or failure.
        return this.accountSSOService.refreshToken(params)
                .compose(new RemoteTransformer<>(context))
                .map(new Func1<SignInResponse, SignInModel>() {
                    @Override
                    public SignInModel call(SignInResponse signInResponse) {
                        return signInResponse.data;
                    }
                })
                .doOnNext(new Action1<SignInModel>() {
                    @Override
                    public void call(SignInModel signInModel) {
                        // Clears the old token before saving, so no field from it outlives the
                        // refresh; the username and country data stay.
                        accountStore.clearToken();
                        accountStore.save(signInModel);
                    }
                })
                .toCompletable();
    }

    public Observable<SignInModel> signIn(final String username, String password, String countryCode) {
        final AppInfo appInfo = getAppInfo();
        final String deviceId = getDeviceId();
        final AccountStore accountStore = getAccountStore();

        // Unlike refreshToken, sign-in always goes to the network and does not check username or
        // password locally.
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("client_id", appInfo.clientId);
        params.put("client_secret", appInfo.clientSecret);
        params.put("username", username);
        params.put("device_id", deviceId);

        String encryptedPassword = CryptoUtil.encrypt(password);
        params.put("password", encryptedPassword != null ? encryptedPassword : password);

        // country_code is left out when it is null or empty.
        if(!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        return this.accountSSOService.signIn(params)
                .compose(new RemoteTransformer<>(getContext()))
                .map(new Func1<SignInResponse, SignInModel>() {
                    @Override
                    public SignInModel call(SignInResponse signInResponse) {
                        return signInResponse.data;
                    }
                }).doOnNext(new Action1<SignInModel>() {
                    @Override
                    public void call(SignInModel signInModel) {
                        // Runs only when a model is emitted, so a failed sign-in leaves the store
                        // untouched. Wiping everything first keeps data from a previous account
                        // out of the new one, and the username is saved alongside the model.
                        accountStore.clearAll();
                        accountStore.save(signInModel, username);
                    }
                });
    }

    /**
     * 注册
     */
    public Observable<Long> signUp(String mobile, String password, String nickName, String countryCode) {
        final AppInfo appInfo = getAppInfo();
        final Context context = getContext();

        // Applies the same 8-to-20 length and alphanumeric rules as changePassword. There is no
        // confirmation or repeat check, and mobile and nickname are not validated.
        int newPWLen = password.length();
        if (newPWLen > 20 || newPWLen < 8) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_length_invalid)));
        }

        Pattern numPattern = Pattern.compile("^[A-Za-z0-9]+$");

        Matcher newPasswordMatcher = numPattern.matcher(password);
        if (!newPasswordMatcher.find()) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_format_invalid)));
        }

        // A TreeMap keeps keys sorted, so the parameters reach buildCompleteParams in key order:
        // country_code, mobile, nickname, password, verify.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", mobile);
        params.put("nickname", nickName);
        params.put("verify", "1");

        String encryptedPW = CryptoUtil.encrypt(password);
        params.put("password", encryptedPW != null ? encryptedPW : password);

        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        // Unlike the other calls, the parameters are completed here with the partner ID, the
        // secret and the registration gateway path before sending.
        return accountEntryService.signUp(CryptoUtil.buildCompleteParams(appInfo.appId,
                        appInfo.appSecret,
                        "/gw/entry/kdtpartner.account.reg/1.0.0/post",
                        params))
                .compose(new RemoteTransformer<>(context))
                .map(new Func1<SignUpResponse, Long>() {
                    @Override
                    public Long call(SignUpResponse signUpResponse) {
                        // The result is the admin ID the response carries for the new account.
                        return signUpResponse.response.adminId;
                    }
                });
    }

    /**
     * 设备唯一登录
     * @return true 唯一登录有效
     */
    public Observable<Boolean> uniqueAccessToken() {
        final Context context = getContext();
        // Maps through isSuccessful() rather than reading the success field, as changePassword
        // does.
        return this.accountOAuthEntryService.uniqueAccessToken()
                .compose(new RemoteTransformer<>(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse response) {
                        return response.isSuccessful();
                    }
                });
    }
}
