/*
 * Resolves data-binding classes for this module's layouts and lists three dependency mappers
 * through collectDependencies to handle all other layouts. Both lookup tables here start empty, so
 * getDataBinder returns null for every layout id and getLayoutId returns 0 for every tag. Actual
 * binding therefore comes from the listed dependencies.
 */
package com.brareto.libretto;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to a view type; a value above zero marks a layout this mapper binds itself.
     */
    private static final SparseIntArray viewTypes;

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(3);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new com.chad.library.DataBinderMapperImpl());
        list.add(new com.brareto.ui.DataBinderMapperImpl());
        return list;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so with the empty table the tag check is
        // skipped and null is returned.
        if(viewTypes.get(layoutId) > 0) {
            if(view.getTag() == null) throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        if(viewTypes.get(layoutId) > 0) {
            if(views[0].getTag() == null) throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    private static class MapHolder {
        /**
         * Kept in a nested holder class, so the tag map is created only when getLayoutId first
         * reads it.
         */
        static final HashMap<String, Integer> namesToIds = new HashMap<>(0);
    }

    @Override
    public int getLayoutId(String tag) {
        if(tag == null) {
            return 0;
        }
        Integer id = MapHolder.namesToIds.get(tag);
        return id != null ? id : 0;
    }
    /** LayoutId DataBinding to viewType, Tag to layoutId */
    static {
        viewTypes = new SparseIntArray(0);

    }
}
