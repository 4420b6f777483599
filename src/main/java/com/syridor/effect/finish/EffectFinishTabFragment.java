/*
 * Shows a horizontal strip of tabs built from the step list of the EffectConfig passed in through
 * newInstance's arguments. initViews reads the arguments, binds the list to an adapter and
 * attaches the click listener. A click marks that one tab selected and publishes its config to the
 * PhotoViewModel tied to the host activity, so anything observing tabConfig there sees the choice.
 */
package com.syridor.effect.finish;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syridor.base.application.BaseFragment;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectConfig;
import com.syridor.effect.entity.EffectTabConfig;
import com.syridor.effect.photo.PhotoViewModel;

import java.util.ArrayList;
import java.util.List;

public class EffectFinishTabFragment extends BaseFragment {

    private String url;


    private RecyclerView recyclerView;

    private EffectConfig config;


    private EffectTabAdapter tabAdapter;
    /**
     * Starts empty, but initViews replaces it with config.step, so the adapter and selectTab work
     * on the same list object.
     */
    private List<EffectTabConfig> tabs = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    private PhotoViewModel photoViewModel;


    /**
     * The position comes from the adapter, whose data is the same list as tabs, so selectTab flags
     * the very item published here.
     */
    private void onTabClick(BaseQuickAdapter adapter, View view, int position) {
        EffectTabConfig config = tabAdapter.getData().get(position);

        selectTab(position);

        if (config != null) {
            photoViewModel.tabConfig.setValue(config);
        }
    }

    public static EffectFinishTabFragment newInstance(String url, EffectConfig config) {
        EffectFinishTabFragment fragment = new EffectFinishTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("server_url", url);
        bundle.putSerializable("config_entity", config);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Clears every flag except the one at index; an index outside the list leaves no tab selected.
     * The whole adapter is then refreshed, not just the two changed rows.
     */
    private void selectTab(int index) {
        if (tabs == null)
            return;

        for (int i = 0; i < tabs.size(); i++) {
            if (i == index) {
                tabs.get(i).isSelected = true;
            } else {
                tabs.get(i).isSelected = false;
            }
        }
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.effect_fragment_finish_tab;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.effect_finish_recycler);
        photoViewModel = PhotoViewModel.obtain(getActivity());
        if (getArguments() != null) {
            config = (EffectConfig) getArguments().getSerializable("config_entity");
            url = getArguments().getString("effect_url");
        }
        // Without a config no adapter is created, so the list stays empty and the click listener
        // below is never attached.
        if (config != null) {
            tabs = config.step;
            tabAdapter = new EffectTabAdapter(tabs);

            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(tabAdapter);
        }
        if (tabAdapter != null) {
            tabAdapter.setOnItemClickListener((adapter, view, position) -> {
                onTabClick(adapter, view, position);
            });
        }
    }

}
