package com.brareto.animation_video.paging2;

import e.c.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据源
 */
public abstract class PageDataSource<Value> extends f_2<Integer, Value> {

    public interface PageCallback<Value> {
        void onResult(List<Value> list);
    }

    protected abstract void loadPage(int pageIndex, int pageSize, PageCallback<Value> callback);

    /**
     * Default page size; the first page loaded is always page 1.
     */
    public int getPageSize() {
        return 10;
    }

    @Override
    public void o(e_2<Integer> params, c<Integer, Value> callback) {
        maxItems = Integer.MAX_VALUE;
        loadPage(1, getPageSize(), new PageCallback<Value>() {
            @Override
            public void onResult(List<Value> list) {
                callback.a(list, 0, 2);
            }
        });
    }

    /**
     * Pages starting at or past this item count are answered empty without a request; the default
     * never cuts any page off.
     */
    protected int maxItems = Integer.MAX_VALUE;

    @Override
    public void n(f_3<Integer> params, a_2<Integer, Value> callback) {
    }

    @Override
    public void m(f_3<Integer> params, a_2<Integer, Value> callback) {
        // pages that start beyond the known item count are answered empty
        if ((params.a - 1) * getPageSize() >= maxItems) {
            // The page number still advances by one after an empty answer.
            callback.a(new ArrayList<>(), params.a + 1);
        } else {
            loadPage(params.a, getPageSize(), new PageCallback<Value>() {
                @Override
                public void onResult(List<Value> list) {
                    callback.a(list, params.a + 1);
                }
            });
        }
    }
}
