/*
 * Wraps the version HTTP service. getVersionInfo signs a single type=Android parameter with the
 * app id and secret, sends it through VersionService, passes the reply through RemoteTransformer
 * and maps the envelope to its inner VersionInfo.
 */
package com.youzan.conference.bussiness.version;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.api.BaseAPI;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;

public class VersionAPI extends BaseAPI {
    private VersionService mVersionService;

    public VersionAPI(Context context, AppInfo appInfo, AccountStore accountStore, String deviceId) {
        super(context, appInfo, accountStore, deviceId);
        // The service proxy is created once per VersionAPI and reused for every request.
        mVersionService = CarmenServiceFactory.createOauthEntry(VersionService.class);
    }

    rx.Observable<VersionInfo> getVersionInfo() {
        AppInfo appInfo = getAppInfo();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "Android");
        HashMap<String, String> params = CryptoUtil.getParamsWithDigest(appInfo.appId, appInfo.appSecret, hashMap);
        return mVersionService.getVersion(params)
                .compose(new RemoteTransformer<VersionResponse>(getContext()))
                .map(new rx.functions.Func1<VersionResponse, VersionInfo>() {
                    @Override
                    public VersionInfo call(VersionResponse versionResponse) {
                        // Only the response field reaches subscribers, and the other envelope
                        // fields inherited from BaseResponse are dropped here.
                        return versionResponse.response;
                    }
                });
    }
}
