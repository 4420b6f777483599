package com.syridor.live.support;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.nukc.stateview.StateView;
import com.syridor.app.R;
import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.template.candy.view.StateViewHelper;
import com.syridor.template.candy.view.TemplateChannelFragment;
import com.syridor.template.channel.bean.ChannelConfig;
import com.syridor.template.channel.bean.ChannelTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's home tab: one page per template channel of /a/channel/list, each page the
 * channel's template grid (TemplateChannelFragment).
 */
public class HomeFragment extends ChannelTabsFragment {

    private List<ChannelTab> tabs = new ArrayList<>();
    /** A channel asked for before the channels arrived; -1 none. */
    private int pendingChannelId = -1;
    private StateView stateView;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // As on the channel pages: a failed load shows retry, whose tap loads again.
        stateView = view.findViewById(R.id.stateView);
        StateViewHelper helper = new StateViewHelper();
        helper.setRetryAction(() -> {
            stateView.showLoading();
            loadChannels();
        });
        stateView.setOnInflateListener(helper.getInflateListener());
        loadChannels();
    }

    private void loadChannels() {
        ApiCreator.getInstance().createSimpleService(ChannelApi.class)
                .fetchChannels()
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResponse())
                .subscribe(new ApiObserver<ChannelConfig>() {
                    @Override
                    public void onSuccess(ChannelConfig data) {
                        if (data == null || data.list == null || !isAdded()) {
                            return;
                        }
                        stateView.showContent();
                        updateChannels(data);
                        if (pendingChannelId >= 0) {
                            selectChannel(pendingChannelId);
                            pendingChannelId = -1;
                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        if (isAdded()) {
                            stateView.showRetry();
                        }
                    }
                });
    }

    @Override
    public void onTabsChanged(List<ChannelTab> newTabs) {
        tabs = newTabs;
    }

    @Override
    public List<ChannelTab> getTabs() {
        return tabs;
    }

    @Override
    public Fragment newFragment(int position) {
        ChannelTab tab = tabs.get(position);
        return TemplateChannelFragment.newInstance(tab.channelId, tab.defaultTab);
    }

    /** Shows the page of the given channel, now or once the channels have arrived. */
    public void switchToChannel(int channelId) {
        if (tabs.isEmpty()) {
            pendingChannelId = channelId;
        } else {
            selectChannel(channelId);
        }
    }
}
