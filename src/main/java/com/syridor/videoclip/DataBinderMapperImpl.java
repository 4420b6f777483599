/*
 * Data binding mapper that holds no bindings of its own. Both getDataBinder overloads return null
 * after a tag check, and layout lookups find nothing. collectDependencies lists the mappers of the
 * libraries and modules that do hold bindings. Binding ids resolve through a fixed table of four
 * entries.
 */
package com.syridor.videoclip;

import android.util.SparseArray;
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
   * Empty, so get always yields 0 and the tag checks below never throw.
   */
  private static final SparseIntArray layoutsRequiringTag = new SparseIntArray(0);

  private static class BrLookup {
    /**
     * Example: convertBrIdToString(2) returns "workAdapter", and an id missing from the table
     * returns null.
     */
    static final SparseArray<String> brs = new SparseArray<String>(4);

    static {
      brs.put(0, "_all");
      brs.put(1, "viewModel");
      brs.put(2, "workAdapter");
      brs.put(3, "workItem");
    }
  }

  private static class LayoutIdsLookup {
    /**
     * Empty map, so getLayoutId returns 0 for every tag, the same as for null.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (layoutsRequiringTag.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty view arrays return early, before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    if (layoutsRequiringTag.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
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
    Integer tmpVal = LayoutIdsLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BrLookup.brs.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.syridor.app.DataBinderMapperImpl());
    result.add(new com.syridor.base.DataBinderMapperImpl());
    return result;
  }
}
