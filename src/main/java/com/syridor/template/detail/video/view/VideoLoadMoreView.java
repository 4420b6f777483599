/*
 * The load-more base class inflates the root once, then shows one of the four child views
 * depending on the state. Every id looked up here therefore has to exist in video_load_more.
 */
package com.syridor.template.detail.video.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syridor.template.R;

/**
 * The lists' load-more footer: one view per state (loading, complete, no more, failed).
 */
public class VideoLoadMoreView extends BaseLoadMoreView {

    @Override
    public View getRootView(ViewGroup parent) {
        // With attachToRoot false, the adapter, not the inflater, adds the footer to parent.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.video_load_more, parent, false);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_loading);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_complete);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_end);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_fail);
    }
}
