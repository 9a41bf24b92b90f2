/*
 * Routes the four music-selector layouts to their binding classes. INTERNAL_LAYOUT_ID_LOOKUP turns
 * a layout resource id into a local constant. getDataBinder then checks the root view's tag string
 * before building the matching BindingImpl, while getLayoutId does the reverse lookup from tag
 * string to resource id. Layouts not listed give null or 0, and collectDependencies returns three
 * other mappers for the data binding runtime.
 */
package com.brareto.simple_music_selector;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.simple_music_selector.databinding.LocalMusicSelectBindingImpl;
import com.brareto.simple_music_selector.databinding.MusicItemBindingImpl;
import com.brareto.simple_music_selector.databinding.OnlineMusicSelectBindingImpl;
import com.brareto.simple_music_selector.databinding.SelectorMainBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of these four.
   */
  private static final int LAYOUT_MUSICSELECTORFRAGMENTLOCALMUSICSELECT = 1;

  private static final int LAYOUT_MUSICSELECTORFRAGMENTONLINEMUSICSELECT = 2;

  private static final int LAYOUT_MUSICSELECTORITEMMUSICSELECT = 3;

  private static final int LAYOUT_MUSICSELECTORMUSICLAYOUT = 4;

  /**
   * Resource ids are read from com.brareto.scribe_image_selector.R. Each of the four layouts needs
   * an entry here, a case in getDataBinder and a key in sKeys.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brareto.scribe_image_selector.R.layout.music_selector_fragment_local_music_select, LAYOUT_MUSICSELECTORFRAGMENTLOCALMUSICSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brareto.scribe_image_selector.R.layout.music_selector_fragment_online_music_select, LAYOUT_MUSICSELECTORFRAGMENTONLINEMUSICSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brareto.scribe_image_selector.R.layout.music_selector_item_music_select, LAYOUT_MUSICSELECTORITEMMUSICSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brareto.scribe_image_selector.R.layout.music_selector_music_layout, LAYOUT_MUSICSELECTORMUSICLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.brareto.ui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0, skips the switch and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag throws rather than returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MUSICSELECTORFRAGMENTLOCALMUSICSELECT: {
          // Only the exact tag string is accepted; any other tag on a known layout throws
          // IllegalArgumentException.
          if("layout/music_selector_fragment_local_music_select_0".equals(tag)) {
            return new LocalMusicSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for music_selector_fragment_local_music_select is invalid. Received: " + tag);
        }
        case  LAYOUT_MUSICSELECTORFRAGMENTONLINEMUSICSELECT: {
          if("layout/music_selector_fragment_online_music_select_0".equals(tag)) {
            return new OnlineMusicSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for music_selector_fragment_online_music_select is invalid. Received: " + tag);
        }
        case  LAYOUT_MUSICSELECTORITEMMUSICSELECT: {
          if("layout/music_selector_item_music_select_0".equals(tag)) {
            return new MusicItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for music_selector_item_music_select is invalid. Received: " + tag);
        }
        case  LAYOUT_MUSICSELECTORMUSICLAYOUT: {
          if("layout/music_selector_music_layout_0".equals(tag)) {
            return new SelectorMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for music_selector_music_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout this only checks that the first view has a tag. No case builds a binding
    // from several roots, so every path here ends in null.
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
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Nested holder, so sKeys is built on the first getLayoutId lookup rather than when the mapper
   * class loads.
   */
  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/music_selector_fragment_local_music_select_0", com.brareto.scribe_image_selector.R.layout.music_selector_fragment_local_music_select);
      sKeys.put("layout/music_selector_fragment_online_music_select_0", com.brareto.scribe_image_selector.R.layout.music_selector_fragment_online_music_select);
      sKeys.put("layout/music_selector_item_music_select_0", com.brareto.scribe_image_selector.R.layout.music_selector_item_music_select);
      sKeys.put("layout/music_selector_music_layout_0", com.brareto.scribe_image_selector.R.layout.music_selector_music_layout);
    }
  }
}
