/*
 * Sends and checks SMS captchas for the account module, returning each request as an RxJava
 * Observable of Boolean. Sending takes two requests in sequence: fetchCaptcha first asks the
 * gateway for the server time, then flatMaps its millisecond stamp into retrieveCaptchaInternal,
 * which builds an sms_token from the mobile, biz and that stamp and posts the send request.
 * Verification is a single request. Each parameter map is passed with the app id, secret and
 * gateway path through CryptoUtil.getParamsWithDigest, and each response goes through a
 * context-bound RemoteTransformer before being mapped to a Boolean.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;
import com.youzan.mobile.account.remote.services.CaptchaService;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

public class CaptchaAPI extends BaseAPI {
    /**
     * Values for the "biz" parameter; the chosen value is also fed into the sms_token when a
     * captcha is sent.
     */
    public static final String BIZ_CREATE_COMPANY = "create_company_captcha";
    public static final String BIZ_CREATE_TEAM = "create_team_captcha";
    public static final String BIZ_REGISTER = "kdt_account_captcha";
    public static final String BIZ_WITHDREWAL = "set_trade_captcha";
    public static final String BIZ_UPDATE_CASH_ACCOUNT = "update_cash_account";
    public static final String BIZ_RESET_CERTIFICATION = "reset_team_certification";
    public static final String BIZ_TEAM_MOBILE = "reset_team_mobile_captcha";

    /**
     * Created once in the constructor and shared by the time, send and verify requests.
     */
    private CaptchaService captchaEntryService;

    public CaptchaAPI(Context context, AppInfo appInfo, AccountStore accountStore, String deviceId) {
        super(context, appInfo, accountStore, deviceId);
        captchaEntryService = CarmenServiceFactory.createEntry(CaptchaService.class);
    }

    /**
     * 获取手机验证码
     *
     * @param mobile 手机号
     * @param biz    手机验证码业务类型
     */
    public Observable<Boolean> fetchCaptcha(String mobile, String biz) {
        // Passing null means no country_code is sent, because retrieveCaptchaInternal skips the
        // key when TextUtils.isEmpty is true.
        return fetchCaptcha(mobile, biz, null);
    }

    /**
     * 获取手机验证码
     *
     * @param mobile      手机号
     * @param biz         手机验证码业务类型
     * @param countryCode 区域码
     */
    public Observable<Boolean> fetchCaptcha(String mobile, String biz, String countryCode) {
        final AppInfo appInfo = getAppInfo();
        final Context context = getContext();
        // The time request carries no business parameters, so a null map is given and only the
        // fields produced for this path are sent.
        HashMap<String, String> params = CryptoUtil.getParamsWithDigest(appInfo.appId, appInfo.appSecret,
                "/gw/entry/kdt.utility.time/1.0.0/get", null);
        // The send request is built inside flatMap, so it runs only after the server time arrives;
        // if the time request fails, no captcha is requested.
        return captchaEntryService
                .retrieveServerTime(params)
                .compose(new RemoteTransformer<ServerTimeResponse>(context))
                .map(remote -> remote.response)
                .flatMap(serverTimeModel -> retrieveCaptchaInternal(mobile, biz, serverTimeModel.stampMillisecond, countryCode));
    }

    /**
     * 获取注册验证码
     *
     * @param mobile      手机号
     * @param countryCode 区域码
     */
    public Observable<Boolean> signUpCaptcha(String mobile, String countryCode) {
        return fetchCaptcha(mobile, BIZ_REGISTER, countryCode);
    }

    /**
     * 获取注册验证码
     *
     * @param mobile 手机号
     */
    public Observable<Boolean> signUpCaptcha(String mobile) {
        // Like the two-argument overload, it returns the request for the caller to subscribe.
        return fetchCaptcha(mobile, BIZ_REGISTER);
    }

    /**
     * 验证验证码
     *
     * @param mobile  手机号
     * @param captcha 验证码
     * @param biz     验证码业务类型
     */
    public Observable<Boolean> verifyCaptcha(String mobile, String captcha, String biz) {
        // An empty string acts like null here: the country_code key is left out.
        return verifyCaptcha(mobile, captcha, biz, "");
    }

    /**
     * 验证验证码
     *
     * @param mobile      手机号
     * @param captcha     验证码
     * @param biz         验证码业务类型
     * @param countryCode 区域码
     */
    public Observable<Boolean> verifyCaptcha(String mobile, String captcha, String biz, String countryCode) {
        final AppInfo appInfo = getAppInfo();
        final Context context = getContext();
        String api = "/gw/entry/kdt.auth.sms/1.0.0/valid";
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sms_code", captcha);
        params.put("biz", biz);
        // TextUtils.isEmpty is true for both null and "", so neither adds the key.
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        // The request sends the returned map, not the one filled above, so this reassignment is
        // needed.
        params = CryptoUtil.getParamsWithDigest(appInfo.appId, appInfo.appSecret, api, params);

        return captchaEntryService
                .verifyCaptcha(params)
                .compose(new RemoteTransformer<VerifyCaptchaResponse>(context))
                .map(verifyResult -> verifyResult.response.success);
    }

    /**
     * Sign-up shortcut with an empty country code, so country_code is omitted.
     */
    public Observable<Boolean> verifySignUpCaptcha(String mobile, String captcha) {
        return verifyCaptcha(mobile, captcha, BIZ_REGISTER, "");
    }

    public Observable<Boolean> verifySignUpCaptcha(String mobile, String captcha, String countryCode) {
        return verifyCaptcha(mobile, captcha, BIZ_REGISTER, countryCode);
    }

    private Observable<Boolean> retrieveCaptchaInternal(String mobile, String biz, long serverTime, String countryCode) {
        final AppInfo appInfo = getAppInfo();
        final Context context = getContext();
        // Capacity 4 fits the four keys that are always set; an optional country_code makes a
        // fifth.
        HashMap<String, String> paramMap = new HashMap<>(4);
        paramMap.put("biz", biz);
        // The token depends on the mobile, the biz and the server stamp from fetchCaptcha, so it
        // must be built from the same biz that is sent alongside it.
        paramMap.put("sms_token", CryptoUtil.smsToken(mobile, biz, serverTime));
        paramMap.put("mobile", mobile);
        // Always sent as "0" from this method.
        paramMap.put("send_times", "0");
        if (!TextUtils.isEmpty(countryCode)) {
            paramMap.put("country_code", countryCode);
        }
        String method = "/gw/entry/kdt.auth.sms/1.0.0/send";
        HashMap<String, String> params = CryptoUtil.getParamsWithDigest(appInfo.appId, appInfo.appSecret, method, paramMap);
        return captchaEntryService.retrieveCaptcha(params)
                .compose(new RemoteTransformer<SuccessOrNotResponse>(context))
                .map(SuccessOrNotResponse::isSuccessful);
    }
}
