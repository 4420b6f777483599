/*
 * Data-binding class for the xs_activity_template_edit layout. It holds one final, non-null
 * reference per view, such as the player surface, seek bar, group list and playback, close and
 * render controls. Static inflate and bind factories create it. Every factory ends in
 * ViewDataBinding's inflateInternal or bind with that one layout id, using DataBindingUtil's
 * default component when the caller passes none.
 */
package com.syridor.live.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.shixing.sxvideoengine.SXPlayerSurfaceView;
import com.syridor.ve.R;

/**
 * Abstract, so instances come only through the inflate and bind factories below; callers reach
 * views through the public fields instead of looking them up by id.
 */
public abstract class TemplateEditBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final ImageButton btnPlayOrPause;

  @NonNull
  public final TextView btnRender;

  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final FrameLayout editViewContainer;

  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final LinearLayout llEditViewContainer;

  @NonNull
  public final SXPlayerSurfaceView playerSurfaceView;

  @NonNull
  public final RecyclerView ryGroup;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout surfaceContainer;

  @NonNull
  public final ImageView tvClose;

  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvReplaceTips;

  @NonNull
  public final TextView tvTotal;

  /**
   * Receives every view already resolved from the root and stores each one as it is given.
   * _bindingComponent, _root and _localFieldCount go unchanged to ViewDataBinding.
   */
  protected TemplateEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomContainer, ImageButton btnPlayOrPause, TextView btnRender,
      LinearLayout controlLayout, FrameLayout editViewContainer, Guideline guideLine,
      LinearLayout llEditViewContainer, SXPlayerSurfaceView playerSurfaceView, RecyclerView ryGroup,
      SeekBar seekBar, LinearLayout surfaceContainer, ImageView tvClose, TextView tvCurrent,
      TextView tvPlay, TextView tvReplaceTips, TextView tvTotal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomContainer = bottomContainer;
    this.btnPlayOrPause = btnPlayOrPause;
    this.btnRender = btnRender;
    this.controlLayout = controlLayout;
    this.editViewContainer = editViewContainer;
    this.guideLine = guideLine;
    this.llEditViewContainer = llEditViewContainer;
    this.playerSurfaceView = playerSurfaceView;
    this.ryGroup = ryGroup;
    this.seekBar = seekBar;
    this.surfaceContainer = surfaceContainer;
    this.tvClose = tvClose;
    this.tvCurrent = tvCurrent;
    this.tvPlay = tvPlay;
    this.tvReplaceTips = tvReplaceTips;
    this.tvTotal = tvTotal;
  }

  @NonNull
  public static TemplateEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; equivalent to inflate(inflater, null, false).
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TemplateEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TemplateEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflating paths name the same layout id, so switching layouts means changing this line
    // and the one in the next overload.
    return ViewDataBinding.<TemplateEditBinding>inflateInternal(inflater, R.layout.xs_activity_template_edit, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TemplateEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TemplateEditBinding>inflateInternal(inflater, R.layout.xs_activity_template_edit, null, false, component);
  }

  public static TemplateEditBinding bind(@NonNull View view) {
    // For a view that was already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplateEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because bind is asked for this layout's id, so the binding it returns belongs
    // to this layout.
    return (TemplateEditBinding)bind(component, view, R.layout.xs_activity_template_edit);
  }
}
