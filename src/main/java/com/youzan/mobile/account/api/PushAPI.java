/*
 * Binds and unbinds the device for push messages, returning an Observable of Boolean. Two
 * PushService instances exist: one from createOauthEntry and one from createEntry. delete always
 * uses the OAuth one. set picks by login state: when logged in, it sends the plain parameters
 * through the OAuth service; otherwise it adds digest fields for the gateway path via CryptoUtil
 * and uses the plain entry service.
 */
package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.services.PushService;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

public class PushAPI extends BaseAPI {
    /**
     * Used by delete and, while logged in, by set.
     */
    private PushService pushOAuthEntryService;
    /**
     * Used only by set when no user is logged in.
     */
    private PushService pushEntryService;

    public PushAPI(Context context, AppInfo appInfo, AccountStore accountStore, String deviceId) {
        super(context, appInfo, accountStore, deviceId);
        pushOAuthEntryService = CarmenServiceFactory.createOauthEntry(PushService.class);
        pushEntryService = CarmenServiceFactory.createEntry(PushService.class);
    }

    /**
     * 取消推送绑定
     */
    public Observable<Boolean> delete() {
        final Context context = getContext();
        return pushOAuthEntryService.delete()
                .compose(new RemoteTransformer<SuccessOrNotResponse>(context))
                .map(SuccessOrNotResponse::isSuccessful);
    }

    /**
     * 设置推送
     *
     * @param type        主题类型
     * @param deviceToken 标识
     * @param version     版本信息
     */
    public Observable<Boolean> set(String type, String deviceToken, String version) {
        final AppInfo appInfo = getAppInfo();
        final AccountStore accountStore = getAccountStore();
        final Context context = getContext();

        // Same four keys on both paths; client_id comes from the app info rather than the caller.
        Map<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("device_token", deviceToken);
        param.put("version", version);
        param.put("client_id", appInfo.clientId);

        // Login state is read when set is called, not when the returned Observable is subscribed.
        if (accountStore.isLogin()) {
            return pushOAuthEntryService.set(param)
                    .compose(new RemoteTransformer<SuccessOrNotResponse>(context))
                    .map(remote -> remote.response.success);
        } else {
            String api = "/gw/entry/kdtpartner.app.active/1.0.0/set";
            // Only the logged-out path passes the parameters through getParamsWithDigest with the
            // app id, secret and this path.
            HashMap<String, String> paramWithDigest = CryptoUtil.getParamsWithDigest(appInfo.appId, appInfo.appSecret, api, param);
            return pushEntryService.set(paramWithDigest)
                    .compose(new RemoteTransformer<SuccessOrNotResponse>(context))
                    .map(remote -> remote.response.success);
        }
    }
}
