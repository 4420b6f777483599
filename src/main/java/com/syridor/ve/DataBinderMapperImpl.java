/*
 * Maps layout resource ids to their binding classes for three activity layouts in this module.
 * getDataBinder turns a resource id into a small local constant, checks that the root view's tag
 * is the expected "layout/<name>_0" string, and builds the matching binding. getLayoutId does the
 * reverse, from tag to resource id. collectDependencies lists the mappers of other modules so
 * their layouts can also be bound.
 */
package com.syridor.ve;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syridor.live.support.CutOutTemplateEditBinding;
import com.syridor.live.support.OneButtonVideoBinding;
import com.syridor.live.support.VideoEditBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * "not a layout of this module".
   */
  private static final int LAYOUT_CUT_OUT_TEMPLATE_EDIT = 1;

  private static final int LAYOUT_ONE_BUTTON_VIDEO = 2;

  private static final int LAYOUT_TEMPLATEEDITACTIVITY = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xs_activity_cut_out_template_edit, LAYOUT_CUT_OUT_TEMPLATE_EDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xs_activity_one_button_video, LAYOUT_ONE_BUTTON_VIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xs_activity_template_edit, LAYOUT_TEMPLATEEDITACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layoutId yields 0 here and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag fails at once with a RuntimeException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CUT_OUT_TEMPLATE_EDIT: {
          // The tag must match exactly. Any other value throws IllegalArgumentException showing
          // the tag that was received.
          if("layout/xs_activity_cut_out_template_edit_0".equals(tag)) {
            return new CutOutTemplateEditBinding(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for xs_activity_cut_out_template_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ONE_BUTTON_VIDEO: {
          if("layout/xs_activity_one_button_video_0".equals(tag)) {
            return new OneButtonVideoBinding(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for xs_activity_one_button_video is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPLATEEDITACTIVITY: {
          if("layout/xs_activity_template_edit_0".equals(tag)) {
            // The xs_activity_template_edit layout is bound by VideoEditBinding, whose name
            // differs from the layout's.
            return new VideoEditBinding(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for xs_activity_template_edit is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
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
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, mapping to "_all". Every other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.syridor.base.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Reverse of the tag strings checked in getDataBinder, keyed by the same "layout/<name>_0"
     * values.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/xs_activity_cut_out_template_edit_0", R.layout.xs_activity_cut_out_template_edit);
      sKeys.put("layout/xs_activity_one_button_video_0", R.layout.xs_activity_one_button_video);
      sKeys.put("layout/xs_activity_template_edit_0", R.layout.xs_activity_template_edit);
    }
  }
}
