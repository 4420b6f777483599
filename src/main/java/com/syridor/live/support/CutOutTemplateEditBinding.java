/*
 * Holds the typed views of the cut-out template editor layout. mapBindings scans the root once and
 * fills a 12-slot array: slot 0 is the root, and slots 1 to 11 are the ids in sViewsWithIds. The
 * private constructor then casts each slot into a final field. Rebinding is only bookkeeping.
 * invalidateAll sets mDirtyFlags to 1 and asks for a rebind, and executeBindings just sets it back
 * to 0, because no variables or observable fields feed the views.
 */
package com.syridor.live.support;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.shixing.sxvideoengine.SXPlayerSurfaceView;
import com.syridor.ve.R;

import eightbitlab.com.blurview.BlurView;

/**
 * Data binding for the xs_activity_cut_out_template_edit layout (the cut-out template editor). The
 * layout has no variables, so executeBindings only clears the dirty flag.
 */
public class CutOutTemplateEditBinding extends ViewDataBinding {

    /**
     * The slot numbers here must match the indices cast in the constructor, and they must stay
     * below the count of 12 passed to mapBindings; a mismatch would give a ClassCastException or a
     * null field.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root; each slot matches the cast in the constructor.
        sViewsWithIds.put(R.id.tv_close, 1);
        sViewsWithIds.put(R.id.btn_render, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.cover_layout, 4);
        sViewsWithIds.put(R.id.surface_container, 5);
        sViewsWithIds.put(R.id.player_surface, 6);
        sViewsWithIds.put(R.id.cut_out_blur_view, 7);
        sViewsWithIds.put(R.id.btn_play_or_pause, 8);
        sViewsWithIds.put(R.id.seek_bar, 9);
        sViewsWithIds.put(R.id.tv_current, 10);
        sViewsWithIds.put(R.id.tv_total, 11);
    }

    @NonNull
    public final ImageView closeView;
    @NonNull
    public final TextView renderButton;
    /** Holds one template view per asset group. */
    @NonNull
    public final FrameLayout container;
    /** The editing pages, shown until the preview is ready. */
    @NonNull
    public final FrameLayout coverLayout;
    @NonNull
    public final FrameLayout surfaceContainer;
    @NonNull
    public final SXPlayerSurfaceView playerSurface;
    @NonNull
    public final BlurView cutOutBlurView;
    @NonNull
    public final ImageView playPauseButton;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView durationText;

    /**
     * Starts at -1, which hasPendingBindings already reports as pending before the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public CutOutTemplateEditBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The null argument means the layout has no included sub-layouts to bind.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private CutOutTemplateEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        closeView = (ImageView) bindings[1];
        renderButton = (TextView) bindings[2];
        container = (FrameLayout) bindings[3];
        coverLayout = (FrameLayout) bindings[4];
        surfaceContainer = (FrameLayout) bindings[5];
        playerSurface = (SXPlayerSurfaceView) bindings[6];
        cutOutBlurView = (BlurView) bindings[7];
        playPauseButton = (ImageView) bindings[8];
        seekBar = (SeekBar) bindings[9];
        timeText = (TextView) bindings[10];
        durationText = (TextView) bindings[11];
        ((View) bindings[0]).setTag(null);
        // Links the root view to this binding, so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // Marks the binding dirty and schedules one executeBindings pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The flag is read and written under this object's lock, because hasPendingBindings and
        // invalidateAll can be called from other threads.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
