/*
 * Implements the account store on one private SharedPreferences file, tokenInfoPreferences, which
 * holds token fields, the username, country data and two save timestamps. Writes go through an
 * editor and apply, so later reads of the same preferences see them at once. clearAll empties the
 * whole file, including username and country data, while clearToken drops only the six token
 * fields. isLogin and token both depend only on the stored access token.
 */
package com.youzan.mobile.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.model.SignInModel;

import java.util.List;

public class SharedPreferencesAccountStore implements AccountStore {
    private static final String LOGIN_INFO_PREFERENCES = "loginInfoPreferences";
    private static final String PREF_IS_LOGINED = "is_logined";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_LOGIN_ACCOUNT_COUNTRY_CODE = "login_account_country_code";
    private static final String PREF_LOGIN_ACCOUNT_COUNTRY_NAME = "login_account_country_name";

    private static String PREF_COUNTRY_CODE_LIST = "country_code_list";
    private static String PREF_COUNTRY_CODE_LIST_LAST_TIME = "country_code_list_last_time";

    private static final String TOKEN_INFO_PREFERENCES = "tokenInfoPreferences";
    private static final String PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS = "latest_retrieve_token_in_millis";
    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_EXPIRES_IN = "expires_in";
    private static final String PREF_REFRESH_TOKEN = "refresh_token";
    private static final String PREF_SCOPE = "scope";
    private static final String PREF_SESSION_ID = "session_id";
    private static final String PREF_TOKEN_TYPE = "token_type";

    private SharedPreferences store;
    private Gson gson;
    private Context context;

    public SharedPreferencesAccountStore(Context context) {
        this.context = context;
        this.store = context.getSharedPreferences(TOKEN_INFO_PREFERENCES, Context.MODE_PRIVATE);
        this.gson = new Gson();
    }

    @Override
    public void clearAll() {
        SharedPreferences.Editor editor = store.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public void clearToken() {
        SharedPreferences.Editor editor = store.edit();
        // The token save time and username are kept, so tokenSaveTime still returns the old time
        // after this.
        editor.remove(PREF_ACCESS_TOKEN);
        editor.remove(PREF_EXPIRES_IN);
        editor.remove(PREF_REFRESH_TOKEN);
        editor.remove(PREF_SCOPE);
        editor.remove(PREF_SESSION_ID);
        editor.remove(PREF_TOKEN_TYPE);
        editor.apply();
    }

    @Override
    public List<CountryCategoryModel> getCountryData() {
        String json = store.getString(PREF_COUNTRY_CODE_LIST, null);
        // With no saved list the string is null, and Gson returns null for null input, so callers
        // get null rather than an empty list.
        return gson.fromJson(json, new TypeToken<List<CountryCategoryModel>>() {
        }.getType());
    }

    @Override
    public long getCountryDataSavedTime() {
        // 0 means the list was never saved or has been cleared.
        return store.getLong(PREF_COUNTRY_CODE_LIST_LAST_TIME, 0);
    }

    @Override
    public boolean isLogin() {
        // A saved null access token counts as logged out, since putString with null removes the
        // key.
        return store.getString(PREF_ACCESS_TOKEN, null) != null;
    }

    @Override
    public String refreshToken() {
        return store.getString(PREF_REFRESH_TOKEN, null);
    }

    @Override
    public void save(SignInModel model, String loginId) {
        // Token fields are applied first, then the username in a second, separate apply, so the
        // two writes are not one atomic edit.
        save(model);

        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_USERNAME, loginId);
        editor.apply();
    }

    @Override
    public void save(SignInModel model) {
        // model must not be null; a null access token here leaves the store logged out.
        String accessToken = model.accessToken;
        long expiresIn = model.expiresIn;
        String refreshToken = model.refreshToken;
        String scope = model.scope;
        String sessionId = model.sessionId;
        String tokenType = model.tokenType;

        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_ACCESS_TOKEN, accessToken);
        editor.putLong(PREF_EXPIRES_IN, expiresIn);
        editor.putString(PREF_REFRESH_TOKEN, refreshToken);
        editor.putString(PREF_SCOPE, scope);
        editor.putString(PREF_SESSION_ID, sessionId);
        editor.putString(PREF_TOKEN_TYPE, tokenType);
        // Stamped with the device clock at save time, not with a server time, and read back by
        // tokenSaveTime.
        editor.putLong(PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS, System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public void saveCountryData(List<CountryCategoryModel> data) {
        String json = gson.toJson(data);
        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_COUNTRY_CODE_LIST, json);
        // The time is stored with the list so getCountryDataSavedTime can tell callers how old the
        // cached data is.
        editor.putLong(PREF_COUNTRY_CODE_LIST_LAST_TIME, System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public String sessionId() {
        return store.getString(PREF_SESSION_ID, null);
    }

    @Override
    public String token() {
        return store.getString(PREF_ACCESS_TOKEN, null);
    }

    @Override
    public  long tokenSaveTime() {
        return store.getLong(PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS, 0);
    }
}
