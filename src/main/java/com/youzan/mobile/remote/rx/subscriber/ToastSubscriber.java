/*
 * Subscriber whose error path shows a toast instead of calling the typed error handler, which it
 * leaves empty.
 */
package com.youzan.mobile.remote.rx.subscriber;

import android.content.Context;
import android.widget.Toast;

import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

public abstract class ToastSubscriber<T> extends BaseSubscriber<T> {

    public ToastSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onError(Throwable e) {
        try {
            // Errors from a response show their own message briefly; any other failure shows the
            // generic failure text for longer.
            if (e instanceof ErrorResponseException) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.zan_remote_request_failed, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onError(ErrorResponseException exception) {

    }

    @Override
    public void onCompleted() {

    }
}
