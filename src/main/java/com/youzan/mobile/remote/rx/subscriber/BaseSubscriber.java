/*
 * Rx subscriber that turns every error into an ErrorResponseException before handing it to the
 * subclass, and leaves completion empty.
 */
package com.youzan.mobile.remote.rx.subscriber;

import android.content.Context;

import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private Context mContext;
    private static final int CODE_NETWORK_UNCONNECTED = 102401;
    public BaseSubscriber(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onError(Throwable e) {
        // Other throwables become code 102401 with the localized failure text. Anything thrown
        // here, including by the subclass handler or through a null context, is caught and printed
        // instead of reaching Rx.
        try {
            if (e instanceof ErrorResponseException) {
                onError((ErrorResponseException) e);
            }else {
                onError(new ErrorResponseException(mContext.getString(R.string.zan_remote_request_failed), CODE_NETWORK_UNCONNECTED));
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    public abstract void onError(ErrorResponseException exception);

    @Override
    public void onCompleted() {

    }


}
