/*
 * Chains SchedulerTransformer and then ErrorCheckerTransformer, so callers apply both with one
 * compose call and receive response bodies, with error replies turned into ErrorResponseException.
 */
package com.youzan.mobile.remote.rx.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import rx.Observable;

import retrofit2.Response;

public class RemoteTransformer<R extends BaseResponse> implements Observable.Transformer<Response<R>, R> {

    private Context context;

    public RemoteTransformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<R> call(Observable<Response<R>> responseObservable) {
        return responseObservable
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorCheckerTransformer<Response<R>, R>(context));
    }
}
