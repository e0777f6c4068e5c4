// Stand-in for Huawei Mobile Services (not served): a result handed to its callback on the main thread,
// then what follows the result, if anything does.
package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;
    private final Runnable then;

    public PendingResult(R result) {
        this(result, null);
    }

    public PendingResult(R result, Runnable then) {
        this.result = result;
        this.then = then;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
                if (then != null) {
                    then.run();
                }
            }
        });
    }
}
