/*
 * Resolves this module's data-binding requests: a layout resource id is mapped to a local
 * constant, the view's tag is checked, and only then is an ActivityMainBindingImpl built.
 * getLayoutId performs the reverse lookup from tag string to layout resource. Layouts it does not
 * recognise yield null or 0, so the framework can try the dependency mappers next.
 */
package com.brareto.video_text_extract;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.video_text_extract.databinding.ActivityMainBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's one binding layout, video_extract_act_main, to its binding class and hands
 * other layouts to the mappers from collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local constants start at 1 because 0 is what the lookup returns for a layout this mapper
     * does not handle.
     */
    private static final int LAYOUT_VIDEOEXTRACTACTMAIN = 1;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_extract_act_main, LAYOUT_VIDEOEXTRACTACTMAIN);
    }

    private static class InnerLayoutIdLookup {
        /**
         * Keyed by the tag string written into the inflated layout root; the "_0" suffix is part
         * of that tag.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<>(1);

        static {
            sKeys.put("layout/video_extract_act_main_0", R.layout.video_extract_act_main);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an unknown id, so 0 here means the layout belongs to
        // another mapper.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (localizedLayoutId == LAYOUT_VIDEOEXTRACTACTMAIN) {
                // The root's tag must match exactly; any other tag means the view came from a
                // different layout file and is rejected rather than bound.
                if ("layout/video_extract_act_main_0".equals(tag)) {
                    return new ActivityMainBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for video_extract_act_main is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // No multi-root layout is registered here, so after the tag check this always returns
        // null.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Unknown tags give 0, the framework's value for no layout.
        Integer id = InnerLayoutIdLookup.sKeys.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        // Each dependency mapper is asked in turn for layouts this one does not know.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        return result;
    }
}
