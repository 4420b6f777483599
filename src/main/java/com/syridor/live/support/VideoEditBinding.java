/*
 * Data binding for an editing screen with a player, an edit area and a paged template area. A
 * static table maps 22 view ids to slots 1 to 22 of the array that mapBindings fills, and slot 0
 * holds the root. The private constructor casts those slots into the superclass fields and this
 * class's page-navigation fields. There are no binding variables or observable fields, so
 * rebinding only clears the dirty flag.
 */
package com.syridor.live.support;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syridor.ve.R;

public class VideoEditBinding extends TemplateEditBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each number is a slot index in the bindings array and must match the cast in the private
        // constructor; for example, btn_play_or_pause goes to slot 11, which is cast to
        // ImageButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guide_line, 1);
        sViewsWithIds.put(R.id.btn_render, 2);
        sViewsWithIds.put(R.id.tv_close, 3);
        sViewsWithIds.put(R.id.ll_edit_view_container, 4);
        sViewsWithIds.put(R.id.edit_view_container, 5);
        sViewsWithIds.put(R.id.tv_replace_tips, 6);
        sViewsWithIds.put(R.id.tv_play, 7);
        sViewsWithIds.put(R.id.surface_container, 8);
        sViewsWithIds.put(R.id.player_surface_view, 9);
        sViewsWithIds.put(R.id.control_layout, 10);
        sViewsWithIds.put(R.id.btn_play_or_pause, 11);
        sViewsWithIds.put(R.id.seek_bar, 12);
        sViewsWithIds.put(R.id.tv_current, 13);
        sViewsWithIds.put(R.id.tv_total, 14);
        sViewsWithIds.put(R.id.bottom_container, 15);
        sViewsWithIds.put(R.id.ry_group, 16);
        sViewsWithIds.put(R.id.template_container, 17);
        sViewsWithIds.put(R.id.page_switch_group, 18);
        sViewsWithIds.put(R.id.page_tab_layout, 19);
        sViewsWithIds.put(R.id.tv_previous, 20);
        sViewsWithIds.put(R.id.tv_page_index, 21);
        sViewsWithIds.put(R.id.tv_next, 22);
    }

    /**
     * Starts at -1 (all bits set), so hasPendingBindings reports true before the first
     * executeBindings; it is read and written only under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout rootLayout;

    /** Holds one template view per asset group (the image template editor's pages). */
    @NonNull
    public final android.widget.FrameLayout templateContainer;
    /** The page navigation row: previous, "i/n" and next. */
    @NonNull
    public final android.widget.LinearLayout pageSwitchGroup;
    /**
     * Slot 19, the tab row cast as a LinearLayout.
     */
    @NonNull
    public final android.widget.LinearLayout pageTabLayout;
    /**
     * previousText, pageIndexText and nextText come from slots 20, 21 and 22.
     */
    @NonNull
    public final android.widget.TextView previousText;
    @NonNull
    public final android.widget.TextView pageIndexText;
    @NonNull
    public final android.widget.TextView nextText;

    /**
     * mapBindings finds the mapped views under root and fills the array, which the private
     * constructor then unpacks.
     */
    public VideoEditBinding(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // The 23 slots are the root plus the 22 mapped ids.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    /**
     * With no expressions to evaluate, clearing the flags to 0 is all a rebind does, and it makes
     * hasPendingBindings false.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Invalidates all binding expressions.
     */
    @Override
    public void invalidateAll() {
        // Any nonzero value counts as pending; requestRebind asks the framework to run
        // executeBindings later.
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * The flags are -1 after construction, 1 after invalidateAll and 0 after executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private VideoEditBinding(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
            // The 0 is the superclass's count of observed local fields. The view arguments follow
            // the superclass constructor's order, not slot order, so slot 15 (bottom_container)
            // comes first.
            super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.ImageButton) bindings[11]
                , (android.widget.TextView) bindings[2]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.FrameLayout) bindings[5]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (android.widget.LinearLayout) bindings[4]
                , (com.shixing.sxvideoengine.SXPlayerSurfaceView) bindings[9]
                , (androidx.recyclerview.widget.RecyclerView) bindings[16]
                , (android.widget.SeekBar) bindings[12]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[14]
                );
            // Slot 0 is the root ConstraintLayout, whose tag is cleared once mapping is done.
            this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
            this.rootLayout.setTag(null);
            this.templateContainer = (android.widget.FrameLayout) bindings[17];
            this.pageSwitchGroup = (android.widget.LinearLayout) bindings[18];
            this.pageTabLayout = (android.widget.LinearLayout) bindings[19];
            this.previousText = (android.widget.TextView) bindings[20];
            this.pageIndexText = (android.widget.TextView) bindings[21];
            this.nextText = (android.widget.TextView) bindings[22];
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind.
        invalidateAll();
    }

    /**
     * With no observed fields, no change ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reports every variable id as accepted, though nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }
}
