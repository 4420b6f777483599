/*
 * Supplies the data-binding lookups for this module. It registers two dependency mappers and
 * answers layout, tag and binding-resource-id queries from static tables. The tables hold no
 * layouts, so every binder request returns null and every tag maps to 0.
 */
package com.syridor.base;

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
   * Empty and never filled, so get() returns the default 0 for any id and the tag checks below
   * never run.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list on each call, holding the base-adapters mapper and the adapter library's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutIds.get(layoutId) > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before views[0] would be read.
    if (views == null || views.length == 0) {
      return null;
    }
    if (layoutIds.get(layoutId) > 0) {
      Object tag = views[0].getTag();
      if (tag == null) {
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
    Integer tmpVal = LayoutIdHolder.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is stored, giving "_all"; any other id returns null.
    return BrIdHolder.brIdMap.get(id);
  }

  private static class BrIdHolder {
    static final SparseArray<String> brIdMap = new SparseArray<String>(1);
    static {
      brIdMap.put(0, "_all");
    }
  }
}
