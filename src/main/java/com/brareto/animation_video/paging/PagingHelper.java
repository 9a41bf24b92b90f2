/*
 * Adapts a PageSource to AndroidX Paging. toFactory wraps it in a DataSource.Factory whose data
 * sources forward page requests to loadPage and pass results through transform. observe builds a
 * LiveData of PagedList from that factory and attaches the observer under the given lifecycle.
 */
package com.brareto.animation_video.paging;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.brareto.animation_video.paging2.MainListPageDataSource;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import java.util.List;

public class PagingHelper {
    public static <T,V> DataSource.Factory<Integer, V> toFactory(final PageSource<T,V> source) {
        return new DataSource.Factory<Integer, V>() {
            @Override
            public DataSource<Integer, V> create() {
                return new MainListPageDataSource<T, V>() {
                    @Override
                    protected Observable<ResultList<T>> requestPage(int page, int pageSize) {
                        return source.loadPage(page, pageSize);
                    }

                    @Override
                    protected List<V> convertPage(List<T> list) {
                        return source.transform(list);
                    }
                };
            }
        };
    }

    public static <T,V> void observe(LifecycleOwner lifecycleOwner, Observer<PagedList<V>> observer, PageSource<T, V> source) {
        DataSource.Factory<Integer, V> factory = toFactory(source);
        // Pages of 20 items are requested through LivePagedListBuilder.
        new LivePagedListBuilder<>(factory, 20).build().observe(lifecycleOwner, observer);
    }
}
