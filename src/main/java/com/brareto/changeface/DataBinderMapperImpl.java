/*
 * Maps this module's two data-bound layouts to their generated binding classes, checking each root
 * view's tag before a binding is built. A layout resource id is first turned into a small internal
 * constant, then dispatched on. getLayoutId runs the lookup in the other direction, from tag to
 * layout id. collectDependencies names the mappers of other modules that serve their own layouts.
 */
package com.brareto.changeface;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.changeface.databinding.FaceEditBindingImpl;
import com.brareto.changeface.databinding.GifTimeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FACEACTIVITYHOME = 1;

  private static final int LAYOUT_FACEAIQUEUEACTCOMMONWAIT = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key. The internal constants therefore start at 1,
   * and 0 means the layout does not belong to this module.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.face_activity_home, LAYOUT_FACEACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.face_ai_queue_act_common_wait, LAYOUT_FACEAIQUEUEACTCOMMONWAIT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.brareto.ui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout from another module maps to 0 and the method returns null, leaving that layout to
    // another mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The tag is required because the binding class is chosen by comparing it with the
        // expected layout tag.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FACEACTIVITYHOME: {
          // Only the "_0" tag of the layout is accepted. Any other tag on a known layout throws
          // instead of returning null.
          if ("layout/face_activity_home_0".equals(tag)) {
            return new FaceEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for face_activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FACEAIQUEUEACTCOMMONWAIT: {
          if ("layout/face_ai_queue_act_common_wait_0".equals(tag)) {
            return new GifTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for face_ai_queue_act_common_wait is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = TagMapHolder.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The nested holder is loaded only when getLayoutId first uses it, so the map is built on first
   * use.
   */
  private static class TagMapHolder {
    private static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(2);
    static {
      tagToLayoutId.put("layout/face_activity_home_0", R.layout.face_activity_home);
      tagToLayoutId.put("layout/face_ai_queue_act_common_wait_0", R.layout.face_ai_queue_act_common_wait);
    }
  }
}
