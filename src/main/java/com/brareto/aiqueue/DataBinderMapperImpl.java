/*
 * Maps the module's four data-binding layouts to their generated binding classes for the androidx
 * data-binding runtime. A layout resource id is first turned into a local index from 1 to 4
 * through layoutIds. getDataBinder then checks the root view's tag against the expected
 * "layout/..._0" string before it builds the binding. getLayoutId does the reverse lookup, from a
 * tag string to a resource id. collectDependencies hands the runtime two further mappers, so that
 * layouts owned by those libraries can be resolved too.
 */
package com.brareto.aiqueue;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.aiqueue.databinding.FinishBinding;
import com.brareto.aiqueue.databinding.ItemBinding;
import com.brareto.aiqueue.databinding.ListBinding;
import com.brareto.aiqueue.databinding.PlayerBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to its local index. SparseIntArray.get returns 0 for a missing
     * key, and getDataBinder treats 0 as a layout this mapper does not handle.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(4);

    private static class LayoutTags {
        /**
         * The map is filled only when LayoutTags is first used, because a nested class is
         * initialized on its first active use; in the code shown, that happens only in
         * getLayoutId.
         */
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(4);

        static {
            tagToLayoutId.put("layout/ai_queue_act_common_0", R.layout.ai_queue_act_common);
            tagToLayoutId.put("layout/ai_queue_act_common_finish_0", R.layout.ai_queue_act_common_finish);
            tagToLayoutId.put("layout/ai_queue_act_common_preview_0", R.layout.ai_queue_act_common_preview);
            tagToLayoutId.put("layout/ai_queue_act_common_wait_0", R.layout.ai_queue_act_common_wait);
        }
    }

    static {
        layoutIds.put(R.layout.ai_queue_act_common, 1);
        layoutIds.put(R.layout.ai_queue_act_common_finish, 2);
        layoutIds.put(R.layout.ai_queue_act_common_preview, 3);
        layoutIds.put(R.layout.ai_queue_act_common_wait, 4);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(2);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.chad.library.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, the id of ai_queue_act_common gives 1, while an id from another module
        // gives 0 and the method returns null, leaving that layout to other mappers.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag != null) {
                // Each index accepts only its own tag. Index 1 with the tag
                // "layout/ai_queue_act_common_0" returns a FinishBinding, and any other non-null
                // tag throws IllegalArgumentException naming the value it received.
                if (localizedLayoutId == 1) {
                    if ("layout/ai_queue_act_common_0".equals(tag)) {
                        return new FinishBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ai_queue_act_common is invalid. Received: " + tag);
                } else if (localizedLayoutId == 2) {
                    if ("layout/ai_queue_act_common_finish_0".equals(tag)) {
                        return new ListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ai_queue_act_common_finish is invalid. Received: " + tag);
                } else if (localizedLayoutId == 3) {
                    if ("layout/ai_queue_act_common_preview_0".equals(tag)) {
                        return new PlayerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ai_queue_act_common_preview is invalid. Received: " + tag);
                } else if (localizedLayoutId == 4) {
                    if ("layout/ai_queue_act_common_wait_0".equals(tag)) {
                        return new ItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ai_queue_act_common_wait is invalid. Received: " + tag);
                }
            }
            // Reached for a registered layout whose root view has no tag.
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Overload for layouts with several root views. A null or empty array, or an unregistered
        // layout, returns null. For a registered layout only the first view's tag is checked: a
        // missing tag throws, and otherwise null is returned.
        if (views != null && views.length != 0) {
            if (layoutIds.get(layoutId) > 0) {
                if (views[0].getTag() != null) {
                    return null;
                }
                throw new RuntimeException("view must have a tag");
            }
            return null;
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String str) {
        Integer num;
        // A null input and an unknown tag both give 0. For example,
        // "layout/ai_queue_act_common_wait_0" returns R.layout.ai_queue_act_common_wait.
        if (str == null || (num = LayoutTags.tagToLayoutId.get(str)) == null) {
            return 0;
        }
        return num.intValue();
    }
}
