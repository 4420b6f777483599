/*
 * Shows the user's liked templates in a three-column grid with paging. initViews builds the
 * adapter, asks LikeViewModel for page 1 and observes its templates LiveData. showTemplates
 * replaces the list for a first-page result and appends later pages, driving the adapter's
 * load-more state from whether the list is null, empty or filled. Like status events from the
 * event bus add or remove single items without a reload, so the fragment stays registered from
 * initViews until onDestroy.
 */
package com.syridor.app.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syridor.app.R;
import com.syridor.base.application.BaseFragment;
import com.syridor.common.AppUtils;
import com.syridor.common.EventBusUtils;
import com.syridor.live.support.DensityUtil2;
import com.syridor.live.support.NetworkChecker;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.candy.view.XsItemDecoration;
import com.syridor.template.detail.LikeDetailActivity;
import com.syridor.template.detail.LikeStatusEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的喜欢
 */
public class LikeFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MyLikeAdapter adapter;
    private View emptyView;
    private LikeViewModel viewModel;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_like_tab;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, which brackets the period in which
        // updateLikeList can be called.
        EventBusUtils.register(this);
        recyclerView = rootView.findViewById(R.id.like_recyclerview);
        // Inflated without a parent; the adapter shows it while its data list is empty.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.xs_list_empty_view, null);
        // Starts with no data; the first observed result fills it.
        adapter = new MyLikeAdapter(null);
        adapter.setEmptyView(emptyView);
        recyclerView.addItemDecoration(new XsItemDecoration(DensityUtil2.dp2px(AppUtils.getApplication(), 4.0F), 1));
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Scoped to this fragment, so the page counter and last result persist as long as the
        // fragment does.
        viewModel = new ViewModelProvider(this).get(LikeViewModel.class);
        // The request starts before the observer is attached; LiveData hands the latest value to
        // an observer once it is active, so a fast response is still delivered.
        viewModel.loadTemplates(1);

        viewModel.templates.observe(this, this::showTemplates);

        adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * Null means a request failed, so it shows a toast and fails the load-more for a retry. An
     * empty list means no more data and ends load-more. A non-empty list replaces the data when
     * the last request was listType 1 and appends otherwise. Example: page 1 returns six items and
     * fills two rows of three; a load-more returning three adds a third row.
     */
    private void showTemplates(List<XsTemplateEntity> xsTemplateEntities) {
        if (xsTemplateEntities != null) {
            if (!xsTemplateEntities.isEmpty()) {
                if (viewModel.getListType() == 1) {
                    adapter.setNewInstance(xsTemplateEntities);
                } else {
                    adapter.addData(xsTemplateEntities);
                }
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        } else {
            showToastRes(R.string.xs_response_error_msg);
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    private void onLoadMore() {
        // Failing before calling the view model leaves its page counter untouched, so the next
        // attempt asks for the same page.
        if (!NetworkChecker.isNetworkAvailable(getActivity())) {
            showToastRes(R.string.common_network_failed);
            adapter.getLoadMoreModule().loadMoreFail();
            return;
        }
        viewModel.loadTemplates(2);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter, not the parameter of the same name, and casts its entry at
        // the tapped position.
        LikeDetailActivity.startActivity(getActivity(), (XsTemplateEntity) this.adapter.getData().get(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeList(LikeStatusEvent event) {
        if (event != null && event.entity != null) {
            // The adapter is still null if an event arrives before initViews.
            if (adapter == null || adapter.getData() == null) {
                return;
            }
            XsTemplateEntity xsTemplateEntity = event.entity;
            // A newly liked template is inserted at position 0; an unliked one is removed by
            // matching id, at most once.
            if (xsTemplateEntity.isLike) {
                adapter.addData(0, xsTemplateEntity);
            } else {
                for (XsTemplateEntity e : adapter.getData()) {
                    if (e.id == xsTemplateEntity.id) {
                        adapter.remove(e);
                        // the list was modified, so iteration must stop here
                        break;
                    }
                }
            }
        }
    }
}
