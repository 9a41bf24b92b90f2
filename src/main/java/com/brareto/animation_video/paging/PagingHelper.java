package com.brareto.animation_video.paging;

import androidx.lifecycle.j;
import androidx.lifecycle.p;

import com.brareto.animation_video.paging2.MainListPageDataSource;
import com.brareto.network.template.result.ResultList;

import e.c.d_2;
import e.c.e_2;
import e.c.h_2;

import io.reactivex.o;

import java.util.List;

public class PagingHelper {
    /**
     * Each a() call builds a new MainListPageDataSource, and every one of them sends page requests
     * and item conversion to the same source object.
     */
    public static <T,V> d_2.a_2<Integer, V> toFactory(final PageSource<T,V> source) {
        return new d_2.a_2<Integer, V>() {
            @Override
            public d_2<Integer, V> a() {
                return new MainListPageDataSource<T, V>() {
                    @Override
                    protected o<ResultList<T>> requestPage(int page, int pageSize) {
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

    /**
     * 20 is the second argument given to e_2 with the factory. The observer is bound to
     * lifecycleOwner through g().
     */
    public static <T,V> void observe(j lifecycleOwner, p<h_2<V>> observer, PageSource<T, V> source) {
        d_2.a_2 factory = toFactory(source);
        new e_2<>(factory, 20).a().g(lifecycleOwner, observer);
    }
}
