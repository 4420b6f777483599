/*
 * Shows the progress of a junk scan: onCreateView inflates the layout, reads the prefix string and
 * binds every view, and the host then pushes updates through the public setters. The setters that
 * null-check their views (colours and head background) do nothing before the view exists.
 * setSizeAndUnit, setScanPath and updateJunkItems dereference their views directly, so they must
 * only be called after onCreateView. updateJunkItems pulls the per-category state from the
 * ScanHelper singleton rather than receiving it as an argument.
 */
package com.ralrobex.ui.dumpclean.main;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.widget.SGTextView;
import com.os.libclean.ScanHelper;
import com.syridor.live.support.LazyFragment;

public class ScanningFragment extends LazyFragment {

    private TextView scanProgressTextView;
    private View ramProgressView;
    private View ramImageView;
    private View cacheProgressView;
    private View cacheImageView;
    private View residualProgressView;
    private View residualImageView;
    private View apkProgressView;
    private View apkImageView;
    private View videoProgressView;
    private View videoImageView;

    private FrameLayout headLayout;

    private SGTextView sizeTextView;
    private SGTextView unitTextView;

    private TextView proposalCleanTextView;//建议清理

    private String scanPrefix;

    private void bindViews(View rootView) {
        // A null root leaves every view field null, which later makes the unchecked setters throw.
        if (rootView == null) return;
        headLayout = rootView.findViewById(R.id.fl_head);
        scanProgressTextView = rootView.findViewById(R.id.tv_scan_progress);
        sizeTextView = rootView.findViewById(R.id.tv_size);
        unitTextView = rootView.findViewById(R.id.tv_unit);

        proposalCleanTextView = rootView.findViewById(R.id.tv_proposal_clean);

        ramProgressView = rootView.findViewById(R.id.junk_sort_item_ram_progress);
        ramImageView = rootView.findViewById(R.id.junk_sort_item_ram_image);

        cacheProgressView = rootView.findViewById(R.id.junk_sort_item_cache_progress);
        cacheImageView = rootView.findViewById(R.id.junk_sort_item_cache_image);

        residualProgressView = rootView.findViewById(R.id.junk_sort_item_residual_progress);
        residualImageView = rootView.findViewById(R.id.junk_sort_item_residual_image);

        apkProgressView = rootView.findViewById(R.id.junk_sort_item_apk_progress);
        apkImageView = rootView.findViewById(R.id.junk_sort_item_apk_image);

        videoProgressView = rootView.findViewById(R.id.junk_sort_item_video_progress);
        videoImageView = rootView.findViewById(R.id.junk_sort_item_video_image);
    }

    /**
     * Takes no arguments and sets no Bundle, so all content arrives later through the setters.
     */
    public static ScanningFragment newInstance(){
        ScanningFragment fragment = new ScanningFragment();
        return fragment;
    }

    public void setSizeAndUnit(String[] sizeAndUnit){
        // Only a two-element array is used, for example {"12.5", "MB"}: index 0 goes to the size
        // view and index 1 to the unit view, and any other shape is ignored.
        if (sizeAndUnit == null || sizeAndUnit.length != 2) {
            return;
        }
        String size = sizeAndUnit[0];
        String unit = sizeAndUnit[1];

        sizeTextView.setText(size);
        unitTextView.setText(unit);
    }

    /**
     * Applies one colour to the size, the unit and the suggestion text together so the header
     * stays consistent.
     */
    public void setSizeTextColor(int color) {
        if (sizeTextView != null) {
            sizeTextView.setSGTextColor(color);
        }
        if (unitTextView != null) {
            unitTextView.setSGTextColor(color);
        }
        if (proposalCleanTextView != null) {
            proposalCleanTextView.setTextColor(color);
        }
    }

    public void setHeadBackgroundColor(int color) {
        if (headLayout != null) {
            headLayout.setBackgroundColor(color);
        }
    }

    /**
     * View.setBackground needs API 16, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setHeadBackgroundTransition(TransitionDrawable transition, int duration) {
        if (headLayout != null && transition != null) {
            // mutate makes this instance stop sharing state with other drawables from the same
            // resource, so starting its transition does not change them; the same object is then
            // set as background and animated over duration milliseconds.
            Drawable target = transition.mutate();
            headLayout.setBackground(target);
            transition.startTransition(duration);
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scanning, container, false);
        // The prefix is read here, once per view creation, because setScanPath joins it directly
        // to each path with no separator.
        scanPrefix = getResources().getString(R.string.scanning);
        bindViews(view);

		return view;
	}
    
    public void setScanPath(String path){
        // A null or empty path keeps the previous progress text on screen.
        if (TextUtils.isEmpty(path)){
            return;
        }

        String progress = scanPrefix + path;
        scanProgressTextView.setText(progress);
    }

    // shows the finished image for each junk category whose scan state is set
    public void updateJunkItems(){
        ScanHelper scanHelper = ScanHelper.getInstance();
        // Each category is tied to one ScanHelper state number; when the state is set the progress
        // view is hidden and the image shown, and otherwise the reverse, so repeated calls track
        // the state in both directions.
        if (scanHelper.isStateEnabled(4)) {
            ramProgressView.setVisibility(View.GONE);
            ramImageView.setVisibility(View.VISIBLE);
        } else {
            ramProgressView.setVisibility(View.VISIBLE);
            ramImageView.setVisibility(View.GONE);
        }

        if (scanHelper.isStateEnabled(3)) {
            apkProgressView.setVisibility(View.GONE);
            apkImageView.setVisibility(View.VISIBLE);
        } else {
            apkProgressView.setVisibility(View.VISIBLE);
            apkImageView.setVisibility(View.GONE);
        }

        if (scanHelper.isStateEnabled(2)) {
            cacheProgressView.setVisibility(View.GONE);
            cacheImageView.setVisibility(View.VISIBLE);
        } else {
            cacheProgressView.setVisibility(View.VISIBLE);
            cacheImageView.setVisibility(View.GONE);
        }

        if (scanHelper.isStateEnabled(6)) {
            residualProgressView.setVisibility(View.GONE);
            residualImageView.setVisibility(View.VISIBLE);
        } else {
            residualProgressView.setVisibility(View.VISIBLE);
            residualImageView.setVisibility(View.GONE);
        }

        if (scanHelper.isStateEnabled(7)) {
            videoProgressView.setVisibility(View.GONE);
            videoImageView.setVisibility(View.VISIBLE);
        } else {
            videoProgressView.setVisibility(View.VISIBLE);
            videoImageView.setVisibility(View.GONE);
        }
    }
}
