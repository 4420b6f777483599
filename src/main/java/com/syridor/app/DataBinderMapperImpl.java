/*
 * Resolves this module's five data-binding layouts: a layout resource id plus a root view becomes
 * the matching binding object, a root tag becomes a layout id, and a variable id becomes its name.
 * R.layout ids are first mapped to small internal indexes through INTERNAL_LAYOUT_ID_LOOKUP. The
 * root view's tag must equal the expected "layout/..._0" string for that layout before a binding
 * is built. Layouts declared elsewhere are left to the mappers returned by collectDependencies.
 */
package com.syridor.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syridor.live.support.ActivitySettingBinding;
import com.syridor.live.support.FragmentMineBinding;
import com.syridor.live.support.FragmentWorkItemBinding;
import com.syridor.live.support.FragmentWorksLayoutBinding;
import com.syridor.live.support.WorkItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal indexes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as a layout this mapper does not own.
   */
  private static final int LAYOUT_ACTIVITYSETTING = 1;

  private static final int LAYOUT_FRAGMENTMINE = 2;

  private static final int LAYOUT_FRAGMENTWORKITEM = 3;

  private static final int LAYOUT_FRAGMENTWORKTAB = 4;

  private static final int LAYOUT_FRAGMENTWORKSLAYOUT = 5;

  /**
   * Keyed by R.layout id, with one entry per LAYOUT_ constant; each entry must have a matching
   * case in getDataBinder and a matching tag in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_work_item, LAYOUT_FRAGMENTWORKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_work_tab, LAYOUT_FRAGMENTWORKTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_works_layout, LAYOUT_FRAGMENTWORKSLAYOUT);
  }

  /**
   * Mappers of other modules, which cover layouts and variables not declared in this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.syridor.base.DataBinderMapperImpl());
    result.add(new com.syridor.template.DataBinderMapperImpl());
    result.add(new com.syridor.ve.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id yields 0 here, which skips the switch and returns null. Example:
    // R.layout.fragment_mine gives 2, so the tag must equal "layout/fragment_mine_0"; any other
    // tag throws IllegalArgumentException.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKITEM: {
          if ("layout/fragment_work_item_0".equals(tag)) {
            return new FragmentWorkItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_work_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKTAB: {
          if ("layout/fragment_work_tab_0".equals(tag)) {
            return new WorkItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_work_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKSLAYOUT: {
          if ("layout/fragment_works_layout_0".equals(tag)) {
            return new FragmentWorksLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_works_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Inverse of the tag checks: maps a root tag back to its R.layout id through
   * InnerLayoutIdLookup, and returns 0 for a null or unrecognised tag.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a binding id from 0 to 3; SparseArray.get gives null for any
   * other id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Multi-root variant. A null or empty array gives null, and only the first view's tag is
   * checked. The switch has no cases, so every call that gets past the tag check returns null.
   */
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
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Binding variable names by id, held in a nested class whose table is filled on its first use,
   * from convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
      sKeys.put(2, "workAdapter");
      sKeys.put(3, "workItem");
    }
  }

  /**
   * Tag-to-layout table read by getLayoutId. Its keys must be the same strings that getDataBinder
   * compares against; otherwise a tag would resolve to a layout whose binding then rejects that
   * tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
      sKeys.put("layout/fragment_work_item_0", R.layout.fragment_work_item);
      sKeys.put("layout/fragment_work_tab_0", R.layout.fragment_work_tab);
      sKeys.put("layout/fragment_works_layout_0", R.layout.fragment_works_layout);
    }
  }
}
