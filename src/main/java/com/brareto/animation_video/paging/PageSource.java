/*
 * Loads one page of T items reactively and converts each loaded page into V items.
 */
package com.brareto.animation_video.paging;

import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import java.util.List;

public interface PageSource<T, V> {
    Observable<ResultList<T>> loadPage(int page, int pageSize);

    List<V> transform(List<T> sourceData);
}
