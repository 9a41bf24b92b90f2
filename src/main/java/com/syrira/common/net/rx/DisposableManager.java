/*
 * Keeps one process-wide map from request tag to CompositeDisposable. ResultObserver adds an entry
 * when a request subscribes and removes it when the request ends; both methods lock the single
 * instance.
 */
package com.syrira.common.net.rx;

import android.util.ArrayMap;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

/*
描述：单个请求管理器
 */
public class DisposableManager {
    private static DisposableManager instance = new DisposableManager();
    private static ArrayMap<String, CompositeDisposable> disposablesMap = new ArrayMap<>(); //不使用hashMap

    public static DisposableManager getInstance() {
        return instance;
    }
    /**
     * Each disposable gets a new wrapper, and the wrapper is stored only if the tag is absent;
     * otherwise the existing entry stays.
     */
    public synchronized void addDisposable(String requestTag, Disposable disposable) {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
        if (!disposablesMap.containsKey(requestTag)) {
            disposablesMap.put(requestTag, compositeDisposable);
        }
    }
    /**
     * Only drops the map entry; nothing is called on the stored CompositeDisposable.
     */
    public synchronized void removeDisposable(String requestTag) {
        disposablesMap.remove(requestTag);
    }
}
