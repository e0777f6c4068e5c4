/*
 * Maps each Retrofit response to its body or throws an ErrorResponseException, so failures travel
 * down the Rx error path to the subscribers. Body-level token error codes also trigger a local
 * login broadcast through tryLogin.
 */
package com.youzan.mobile.remote.rx.transformer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;

import rx.Observable;
import rx.functions.Func1;

import retrofit2.Response;

public class ErrorCheckerTransformer<T extends Response<R>, R extends BaseResponse> implements Observable.Transformer<T, R> {
    private String errorMessage;

    private Context context;
    public static int CODE_TOKEN_INVALID = 40010;
    public static int CODE_TOKEN_EMPTY = 40009;
    public static int CODE_TOKEN_INVALID_PY = 10004;
    public static final String INTENT_ACTION_LOGIN = "com.qima.account.action.LOGIN";

    public ErrorCheckerTransformer(Context ctx) {
        this.context = ctx;
        // A null context leaves the fallback message null and turns off the login broadcast.
        if (context != null) {
            errorMessage = ctx.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed);
        }
    }

    // Broadcasts a login request when the token is missing or invalid
    public void tryLogin(int errorCode) {
        // Only the three token codes broadcast; the call below never passes HTTP status codes
        // here.
        if (context != null && (errorCode == CODE_TOKEN_INVALID || errorCode == CODE_TOKEN_INVALID_PY || errorCode == CODE_TOKEN_EMPTY)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(INTENT_ACTION_LOGIN));
        }
    }

    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable.map(new Func1<T, R>() {
            @Override
            public R call(T response) {
                String errorHint = null;
                int errorCode = -1;
                R result = response.body();

                // A non-zero body code is checked first, and errorResponse is consulted only when
                // the code is 0. Example: HTTP 200 with code 40010 and no msg broadcasts login,
                // then throws with the fallback text and code 40010.
                if (response.isSuccessful() && result != null) {
                    if (result.code != BaseResponse.CODE_SUCCESS) {
                        errorHint = result.msg != null ? result.msg : errorMessage;
                        errorCode = result.code;
                        tryLogin(errorCode);

                    } else if (result.errorResponse != null) {
                        errorHint = result.errorResponse.msg != null ? result.errorResponse.msg : errorMessage;
                        errorCode = result.errorResponse.code;
                        tryLogin(errorCode);
                    }
                } else {
                    // A failed status or a missing body reports the HTTP status as the code, for
                    // example 500, or 200 for a successful reply without a body.
                    errorHint = errorMessage;
                    errorCode = response.code();
                }
                if (errorHint != null) {
                    throw new ErrorResponseException(errorHint, errorCode);
                }

                return response.body();
            }
        });
    }
}
