/*
 * Creates one Service on first use through Http.create and reuses it after that. Every public call
 * wraps the service's Observable so the request runs on the IO scheduler and results reach
 * subscribers on the Android main thread. A request is only sent once something subscribes to the
 * returned Observable.
 */
package com.valtara.time3d.net;

import com.brareto.network.Http;
import com.brareto.network.config.ClientConfig;
import com.valtara.time3d.bean.ModelParam;
import com.valtara.time3d.fragment.BookDecorateTag;
import com.valtara.time3d.fragment.FontDTO;
import com.valtara.time3d.fragment.TimeListResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The 3D editor's calls of the app server: the 3D model list and the font library (tags and the
 * fonts of a tag), in the status "OK" list envelope. Results arrive on the main thread.
 */
public class Time3dApi {

    @ClientConfig
    public interface Service {
        @POST("mobiapi.php?m=time3d&a=modelList")
        Observable<TimeListResult<ModelParam>> get3dModelList();

        @POST("mobiapi.php?m=textscene&a=fontTagList")
        Observable<TimeListResult<BookDecorateTag>> getFontLibraryTagList();

        /**
         * Retrofit appends the tag as a "tag" query parameter on the POST URL; a null tag is left
         * out of the URL.
         */
        @POST("mobiapi.php?m=textscene&a=fontLibraryList")
        Observable<TimeListResult<FontDTO>> getFontLibraryListByTag(@Query("tag") String tag);
    }

    private static Time3dApi instance;
    private Service service;

    /**
     * Synchronized, so concurrent first callers still share a single instance.
     */
    public static synchronized Time3dApi getInstance() {
        if (instance == null) {
            instance = new Time3dApi();
        }
        return instance;
    }

    /**
     * Built the first time a call is made and kept for every later call.
     */
    private Service service() {
        if (service == null) {
            service = Http.create(Service.class);
        }
        return service;
    }

    private static <T> Observable<T> onMain(Observable<T> observable) {
        // subscribeOn moves the network work off the caller's thread, and observeOn delivers
        // onNext and onError on the main thread, so subscribers may update views directly.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TimeListResult<ModelParam>> get3dModelList() {
        return onMain(service().get3dModelList());
    }

    public Observable<TimeListResult<BookDecorateTag>> getFontLibraryTagList() {
        return onMain(service().getFontLibraryTagList());
    }

    public Observable<TimeListResult<FontDTO>> getFontLibraryListByTag(String tag) {
        return onMain(service().getFontLibraryListByTag(tag));
    }
}
