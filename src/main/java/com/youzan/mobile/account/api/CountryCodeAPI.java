/*
 * Loads the country calling-code list, grouped as CountryCategoryModel entries, and keeps a copy
 * in AccountStore for ten minutes. fetch compares the current time with the stored save time. When
 * the copy is older, it requests the list, unwraps response.data and saves it with doOnNext.
 * Otherwise it emits the stored list, reading it on the io scheduler and delivering it on the
 * Android main thread.
 */
package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.remote.response.CountryCodeResponse;
import com.youzan.mobile.account.remote.services.CountryCodeService;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class CountryCodeAPI extends BaseAPI {
  /**
   * 1000 * 60 * 10 = 600000 ms, ten minutes.
   */
  private static final long REFRESH_CODE_LIST_INTERVAL = 1000 * 60 * 10;
  private CountryCodeService countryCodeService;

  public CountryCodeAPI(Context context, AppInfo appInfo, AccountStore accountStore,
      String deviceId) {
    super(context, appInfo, accountStore, deviceId);
    countryCodeService = CarmenServiceFactory.createEntry(CountryCodeService.class);
  }

  public Observable<List<CountryCategoryModel>> fetch() {
    final AppInfo appInfo = getAppInfo();
    final AccountStore accountStore = getAccountStore();
    final Context context = getContext();

    // Built on both paths but used only when the network branch runs.
    final HashMap<String, String> params = CryptoUtil.getParamsWithDigest(appInfo.appId,
        appInfo.appSecret, "account.countryCode.CountryCodeService.getFirstPyCountryMap",
        new HashMap<String, String>());

    long lastRefreshTime = accountStore.getCountryDataSavedTime();

    // Strictly greater: saved at t, a call at t + 600000 still reads the store, and one at t +
    // 600001 goes to the network.
    if ((System.currentTimeMillis() - lastRefreshTime) > REFRESH_CODE_LIST_INTERVAL) {
      return countryCodeService.retrieve(params)
          .compose(new RemoteTransformer<CountryCodeResponse>(context))
          .map(countryCodeModelRemote -> countryCodeModelRemote.response.data)
          .doOnNext(countryCodeList -> accountStore.saveCountryData(countryCodeList));
    } else {
      // Emits the stored list once, then completes.
      return Observable.unsafeCreate((Subscriber<? super List<CountryCategoryModel>> subscriber) -> {
        // Skips the read and emission if the subscriber has already unsubscribed.
        if (!subscriber.isUnsubscribed()) {
          final List<CountryCategoryModel> models = accountStore.getCountryData();
          subscriber.onNext(models);
          subscriber.onCompleted();
        }
      }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }
  }
}
