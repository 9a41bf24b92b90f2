/*
 * Acts as the root data-binding mapper and binds no layouts of its own, because its layout table
 * and tag lookup are both empty. It returns the mappers of the libraries and feature modules
 * listed in collectDependencies, so the data-binding runtime resolves layouts through those
 * instead.
 */
package com.syriRa.VCore;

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
   * This map is empty, so get returns the default 0 for every layout id, and both getDataBinder
   * methods fall through to null.
   */
  private static final SparseIntArray sparseTags = new SparseIntArray(0);
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 10 matches the ten mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.brareto.aiqueue.DataBinderMapperImpl());
    result.add(new com.brareto.animation_video.DataBinderMapperImpl());
    result.add(new com.brareto.changeface.DataBinderMapperImpl());
    result.add(new com.brareto.libretto.DataBinderMapperImpl());
    result.add(new com.brareto.scribe_image_selector.DataBinderMapperImpl());
    result.add(new com.brareto.simple_music_selector.DataBinderMapperImpl());
    result.add(new com.brareto.ui.DataBinderMapperImpl());
    result.add(new com.brareto.video_text_extract.DataBinderMapperImpl());
    return result;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // With the empty table localizedLayoutId is 0, so the tag check and the empty switch are
    // skipped and null is returned, which leaves the layout to a dependency mapper.
    int localizedLayoutId = sparseTags.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        
      }
    }
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    // A null or empty view array returns null before the lookup. Otherwise only the first view's
    // tag would be checked.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = sparseTags.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        
      }
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, and so does every other tag, since sKeys holds no entries.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The map sits in a nested holder class, so it is created only when getLayoutId first touches
   * InnerLayoutIdLookup.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
