/*
 * Paging 2 page-keyed source with pages numbered from 1 and the actual loading left to subclasses:
 * loadInitial reports page 1 with previous key 0 and next key 2, and each loadAfter fetches its
 * own key and points on to key plus one.
 */
package com.brareto.animation_video.paging2;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据源
 */
public abstract class PageDataSource<Value> extends PageKeyedDataSource<Integer, Value> {

    public interface PageCallback<Value> {
        void onResult(List<Value> list);
    }

    protected abstract void loadPage(int pageIndex, int pageSize, PageCallback<Value> callback);

    public int getPageSize() {
        return 10;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, Value> callback) {
        // Reset on each initial load, so a limit left from an earlier pass cannot cut off a
        // refreshed list.
        maxItems = Integer.MAX_VALUE;
        loadPage(1, getPageSize(), new PageCallback<Value>() {
            @Override
            public void onResult(List<Value> list) {
                callback.onResult(list, 0, 2);
            }
        });
    }

    protected int maxItems = Integer.MAX_VALUE;

    /**
     * Left empty, so nothing before page 1 is fetched.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Value> callback) {
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Value> callback) {
        // pages that start beyond the known item count are answered empty
        if ((params.key - 1) * getPageSize() >= maxItems) {
            // With page size 10 and maxItems 25, key 4 starts at item 30 and gets an empty page
            // with next key 5, while key 3 starts at item 20 and is loaded.
            callback.onResult(new ArrayList<>(), params.key + 1);
        } else {
            loadPage(params.key, getPageSize(), new PageCallback<Value>() {
                @Override
                public void onResult(List<Value> list) {
                    callback.onResult(list, params.key + 1);
                }
            });
        }
    }
}
