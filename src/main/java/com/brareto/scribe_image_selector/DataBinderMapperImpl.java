/*
 * Maps layout resource ids and view tags to binding classes for this module's two layouts, for the
 * AndroidX data binding runtime. A static SparseIntArray turns each layout resource id into a
 * local constant. getDataBinder switches on that constant and checks the root view's tag before it
 * builds SearchBindingImpl or PicSelectBindingImpl. getLayoutId goes the other way, from tag
 * string to layout id, through a separate HashMap. collectDependencies lists the mappers of other
 * modules so their layouts resolve too.
 */
package com.brareto.scribe_image_selector;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.scribe_image_selector.databinding.PicSelectBindingImpl;
import com.brareto.scribe_image_selector.databinding.SearchBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local keys start at 1 because SparseIntArray.get returns 0 for an unknown id, so 0 means the
   * layout is not from this module.
   */
  private static final int LAYOUT_SCRIBEIMAGEACTNEWSEARCHSCRIBEPIC = 1;

  private static final int LAYOUT_SCRIBEIMAGEACTSELECTSCRIBEPIC = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scribe_image_act_new_search_scribe_pic, LAYOUT_SCRIBEIMAGEACTNEWSEARCHSCRIBEPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scribe_image_act_select_scribe_pic, LAYOUT_SCRIBEIMAGEACTSELECTSCRIBEPIC);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.brareto.ui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unregistered layout ids come back as 0, which skips the switch and falls through to return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view without a tag is rejected with an exception rather than answered with null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SCRIBEIMAGEACTNEWSEARCHSCRIBEPIC: {
          // The tag must equal the exact layout/<name>_0 string; any other tag raises
          // IllegalArgumentException instead of binding.
          if ("layout/scribe_image_act_new_search_scribe_pic_0".equals(tag)) {
            return new SearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for scribe_image_act_new_search_scribe_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_SCRIBEIMAGEACTSELECTSCRIBEPIC: {
          if ("layout/scribe_image_act_select_scribe_pic_0".equals(tag)) {
            return new PicSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for scribe_image_act_select_scribe_pic is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup.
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
    // For a known id only the first view's tag is checked; no multi-root binding is built, so the
    // result is null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class, so the tag map is built only when getLayoutId first touches it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/scribe_image_act_new_search_scribe_pic_0", com.brareto.scribe_image_selector.R.layout.scribe_image_act_new_search_scribe_pic);
      sKeys.put("layout/scribe_image_act_select_scribe_pic_0", com.brareto.scribe_image_selector.R.layout.scribe_image_act_select_scribe_pic);
    }
  }
}
