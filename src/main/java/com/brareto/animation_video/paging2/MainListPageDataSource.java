/*
 * Bridges a paged list request to PageDataSource: loadPage subscribes to the Observable from
 * requestPage, and when MainListSubscriber delivers the raw list, convertPage maps it to display
 * values for the page callback.
 */
package com.brareto.animation_video.paging2;

import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import java.util.List;

public abstract class MainListPageDataSource<T, Value> extends PageDataSource<Value> {

    @Override
    protected void loadPage(int pageIndex, int pageSize, PageCallback<Value> callback) {
        requestPage(pageIndex, pageSize).subscribe(new MainListSubscriber<T>() {
            @Override
            protected void onResult(List<T> list) {
                callback.onResult(convertPage(list));
            }
        });
    }

    protected abstract List<Value> convertPage(List<T> source);

    protected abstract Observable<ResultList<T>> requestPage(int index, int size);
}
