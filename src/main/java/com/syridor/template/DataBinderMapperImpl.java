/*
 * Maps layout resource ids and layout tags to binding classes for three layouts:
 * xs_activity_work_finish, xs_fragment_detail and xs_fragment_publish. Every other layout is left
 * to the four dependency mappers from collectDependencies. getDataBinder turns a resource id into
 * a local code from 1 to 3 through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag
 * before building the binding. getLayoutId goes the other way, from tag to resource id, through
 * InnerLayoutIdLookup.
 */
package com.syridor.template;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syridor.live.support.XsActivityWorkFinishBindingImpl;
import com.syridor.live.support.XsFragmentDetailBindingImpl;
import com.syridor.live.support.XsFragmentPublishBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_XSACTIVITYWORKFINISH = 1;

  private static final int LAYOUT_XSFRAGMENTDETAIL = 2;

  private static final int LAYOUT_XSFRAGMENTPUBLISH = 3;

  /**
   * Maps resource id to local code. Codes start at 1 because SparseIntArray.get returns 0 for a
   * missing key, and callers read 0 as a layout this module does not own, returning null.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xs_activity_work_finish, LAYOUT_XSACTIVITYWORKFINISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xs_fragment_detail, LAYOUT_XSFRAGMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xs_fragment_publish, LAYOUT_XSFRAGMENTPUBLISH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag must exist and equal the layout's tag ending in _0. A missing tag throws
      // RuntimeException; a different tag throws IllegalArgumentException naming the value
      // received.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_XSACTIVITYWORKFINISH: {
          if ("layout/xs_activity_work_finish_0".equals(tag)) {
            return new XsActivityWorkFinishBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for xs_activity_work_finish is invalid. Received: " + tag);
        }
        case  LAYOUT_XSFRAGMENTDETAIL: {
          if ("layout/xs_fragment_detail_0".equals(tag)) {
            return new XsFragmentDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for xs_fragment_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_XSFRAGMENTPUBLISH: {
          if ("layout/xs_fragment_publish_0".equals(tag)) {
            return new XsFragmentPublishBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for xs_fragment_publish is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. Otherwise only the first view's tag is
    // checked, and no binding is built here for these three layouts.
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
    // A null or unknown tag gives 0. For example, "layout/xs_fragment_detail_0" gives
    // R.layout.xs_fragment_detail, and any other string gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, mapping to "_all"; any other id gets null from the SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each dependency mapper covers layouts from another module; the capacity of 4 matches the
    // four added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.syridor.base.DataBinderMapperImpl());
    result.add(new com.syridor.ve.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its table is filled on the first access to sKeys, not when the outer class
   * loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/xs_activity_work_finish_0", R.layout.xs_activity_work_finish);
      sKeys.put("layout/xs_fragment_detail_0", R.layout.xs_fragment_detail);
      sKeys.put("layout/xs_fragment_publish_0", R.layout.xs_fragment_publish);
    }
  }
}
