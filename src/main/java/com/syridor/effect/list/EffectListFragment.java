/*
 * Shows the effect catalogue as a two-column grid and opens the capture screen for a chosen effect
 * once camera permission is granted. initViews wires the RecyclerView, adapter and view model,
 * then observes the view model's effects LiveData, which showEffects turns into either the empty
 * view or the adapter's data. A tap logs click events and starts EffectMakeActivity with
 * REQUEST_CODE_MAKE. A second path starts from setPendingEntity: the next onResume prompts for the
 * camera, marks a popup as showing, and sets awaitingMakeResult so that an OK result from the
 * capture screen clears the popup flag and posts a ShowGuideEvent.
 */
package com.syridor.effect.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syridor.base.application.BaseFragment;
import com.syridor.base.event.ShowGuideEvent;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.EventBusUtils;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.make.EffectMakeActivity;
import com.syridor.live.support.DensityUtil2;
import com.syridor.live.support.PermissionCallback;
import com.syridor.live.support.PermissionHelper;
import com.syridor.live.support.PopupStateManager;

import java.util.List;

@Route(path = "/fragment/effect")
public class EffectListFragment extends BaseFragment {
    private static final int REQUEST_CODE_MAKE = 100;
    private RecyclerView recyclerView;
    private EffectListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EffectListViewModel viewModel;
    private View emptyView;
    /**
     * Effect handed in through setPendingEntity; onResume prompts for it, and it is cleared once
     * the prompt is answered, granted or denied.
     */
    private EffectEntity pendingEntity;
    /**
     * Set only when the pending prompt is granted; a capture screen opened by a grid tap leaves it
     * false, so its result posts no guide event.
     */
    private boolean awaitingMakeResult;

    @Override
    protected int getLayoutRes() {
        return R.layout.effect_fragment_list;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.effect_recycler);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.effect_list_empty_view, null);
        adapter = new EffectListAdapter(null);
        // The field is typed LinearLayoutManager but holds a two-span grid; SpacingItemDecoration
        // reads that span count from the RecyclerView's layout manager.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // 8 dp spacing in grid mode; the two-argument constructor also turns on edge spacing with
        // no header items.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil2.dp2px(getContext(), 8.0F), SpacingItemDecoration.LAYOUT_GRID));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        viewModel = new ViewModelProvider(EffectListFragment.this).get(EffectListViewModel.class);
        // The load is started before observing; LiveData hands its latest value to the observer
        // once it becomes active, so an early result still reaches showEffects.
        viewModel.loadEffects();
        viewModel.effects.observe(EffectListFragment.this, effectEntities -> showEffects(effectEntities));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    public void setPendingEntity(EffectEntity entity) {
        pendingEntity = entity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MAKE && awaitingMakeResult) {
            awaitingMakeResult = false;
            PopupStateManager.getInstance().setShowing(false);
            EventBusUtils.post(new ShowGuideEvent());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingEntity != null) {
            // Posted so the permission prompt runs on a later main-thread message instead of
            // inside onResume.
            recyclerView.post(() -> promptCameraPermission());
        }
    }

    private void showEffects(List<EffectEntity> newData) {
        // null, which the view model sets on a failed request, and an empty list both show the
        // empty view.
        if (newData == null || newData.isEmpty()) {
            adapter.setEmptyView(emptyView);
        } else {
            adapter.setNewInstance(newData);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The generic click is logged before the permission check, so it counts even when the
        // camera is refused.
        reportSpecialClick();
        EffectEntity entity = (EffectEntity) this.adapter.getData().get(position);
        PermissionHelper.checkCameraPermission(getActivity(), new PermissionCallback() {
            @Override
            public void onGranted() {
                startMake(entity);
            }
        });
    }

    private void reportSpecialClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialPage";
        event.type = "all";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    private void reportPageClick(String id) {
        PropEvent event = new PropEvent();
        event.pageName = id;
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    /**
     * Checks for null because the pending path passes a field that may already be cleared; logs a
     * click with the effect's tag as page name before launching.
     */
    private void startMake(EffectEntity entity) {
        if (entity != null) {
            reportPageClick(entity.tag);
            EffectMakeActivity.startActivity(this, entity, REQUEST_CODE_MAKE);
        }
    }

    private void promptCameraPermission() {
        // Stays marked as showing until denial below or the OK result in onActivityResult clears
        // it.
        PopupStateManager.getInstance().setShowing(true);
        PermissionHelper.checkCameraPermission(getActivity(), new PermissionCallback() {
            @Override
            public void onDenied() {
                super.onDenied();
                // Denial runs the same two steps an OK capture result runs later: clear the popup
                // flag and post the guide event.
                PopupStateManager.getInstance().setShowing(false);
                EventBusUtils.post(new ShowGuideEvent());
                pendingEntity = null;
            }

            @Override
            public void onGranted() {
                startMake(pendingEntity);
                // Set after launching; the result only arrives later, so onActivityResult reacts
                // to this launch alone.
                awaitingMakeResult = true;
                pendingEntity = null;
            }
        });
    }
}
