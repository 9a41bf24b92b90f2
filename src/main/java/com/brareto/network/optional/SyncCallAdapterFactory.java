/*
 * Retrofit call adapter factory that delegates to RxJava2CallAdapterFactory created with the io
 * scheduler, so Rx calls subscribe there. It then adds observeOn to the main thread for each
 * Observable, Flowable, Single or Maybe that the delegate returns. The delegate's responseType is
 * passed through, so conversion of the body is unchanged.
 */
package com.brareto.network.optional;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Rx call adapters whose requests run on an I/O thread and whose answers come on the main thread,
 * so callers subscribe without choosing threads.
 */
public class SyncCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory rx = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) rx.get(returnType, annotations, retrofit);
        // Null means the delegate does not handle this return type, so Retrofit goes on to its
        // other factories.
        if (adapter == null) return null;
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                Object o = adapter.adapt(call);
                if (o instanceof Observable) return ((Observable<?>) o).observeOn(AndroidSchedulers.mainThread());
                if (o instanceof Flowable) return ((Flowable<?>) o).observeOn(AndroidSchedulers.mainThread());
                if (o instanceof Single) return ((Single<?>) o).observeOn(AndroidSchedulers.mainThread());
                if (o instanceof Maybe) return ((Maybe<?>) o).observeOn(AndroidSchedulers.mainThread());
                // Any other type, Completable included, is returned without the main-thread switch
                // and delivers on the io thread.
                return o;
            }
        };
    }
}
