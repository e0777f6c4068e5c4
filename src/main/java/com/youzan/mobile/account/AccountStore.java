package com.youzan.mobile.account;

import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.model.SignInModel;

import java.util.List;

/**
 * Stores sign-in tokens and a cached country list. Both saved times are epoch millis.
 */
public interface AccountStore {
    /**
     * Clear all the account information include any potential cached country information.
     */
    void clearAll();

    /**
     * Clear token related information but keeps any country information.
     */
    void clearToken();

    List<CountryCategoryModel> getCountryData();

    /**
     * @return Retrieve and return the persisted time the country data was saved. The time semantic is same as provided by
     * the system by calling {@link System#currentTimeMillis()}.
     */
    long getCountryDataSavedTime();

    boolean isLogin();
    String refreshToken();
    /**
     * Stores the model's token fields plus the given username.
     */
    void save(SignInModel model, String username);
    void save(SignInModel model);

    void saveCountryData(List<CountryCategoryModel> data);

    /**
     * Returns null when no session is stored.
     */
    String sessionId();

    String token();

    /**
     * @return Retrieve and return the persisted last time of token retrieved. The time semantic is same as provided by
     * the system by calling {@link System#currentTimeMillis()}.
     */
    long tokenSaveTime();
}
