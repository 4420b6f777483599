/*
 * Base fragment for a result page: it inflates a fixed layout, binds its containers and requests
 * one native feed ad, and the rendered ad replaces the ad container's contents. Subclasses supply
 * the header view, the page title, the first data load and the reload. Calls run in this order:
 * onCreate builds the ad request; onCreateView inflates and binds the views, starts the ad load
 * and reads the deleted size and animation duration arguments; onLazyLoad then attaches the header
 * to headContainer and calls initData. reloadData runs on each resume after the first.
 */
package com.ralrobex.ui.dumpclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.component.ToolMainRecommendView;
import com.umeng.analytics.MobclickAgent;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.AdRequest;
import com.syridor.live.support.AdRequestFactory;
import com.syridor.live.support.CommonFunctionItem;
import com.syridor.live.support.FeedAd;
import com.syridor.live.support.FullScreenAdCallback;
import com.syridor.live.support.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class ClearOverBaseFragment extends LazyFragment {
    /**
     * Argument keys written by buildArguments and read back in onCreateView.
     */
    protected static final String KEY_DELETE_SIZE = "bundle_key_delete_size";
    protected static final String KEY_IN_ANIM_DURATION = "bundle_key_in_anim_duration";
    protected FrameLayout headContainer;


    protected long deleteSize;
    protected long inAnimDuration;

    protected List<CommonFunctionItem> adItems = new ArrayList<>();

    private AdRequest adLoader;

    /**
     * Starts true so the first onResume skips reloadData, and is cleared at the end of that call.
     */
    private boolean firstResume = true;

    protected View rootView2 = null;
    protected View headerView;
    protected ToolMainRecommendView recommendView;
    protected ViewGroup contentContainer;
    protected ViewGroup adContainer;

    protected abstract void initData();

    protected abstract View createHeaderView();

    protected abstract String getPageTitle();


    protected abstract void reloadData();


    /**
     * Wraps the subclass header in a vertical, full-width LinearLayout. When createHeaderView
     * returns null, the layout is returned empty instead.
     */
    private View createContentView() {
        LinearLayout contentLayout = new LinearLayout(getActivity());
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        View headView = createHeaderView();
        if (headView != null)
            contentLayout.addView(headView);
        return contentLayout;
    }

    /**
     * Runs from onCreateView, so headContainer is bound before onLazyLoad adds the header to it.
     * The native ad load also starts here, using the request built in onCreate, and adListener
     * handles the result; without a context no request is made.
     */
    private void bindViews(View rootView) {
        recommendView = (ToolMainRecommendView) rootView.findViewById(R.id.recommend_view);

        if(getActivity()!=null){
            recommendView.setActivity(getActivity());
        }
        headContainer = (FrameLayout) rootView.findViewById(R.id.fl_head_container);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.ll_content_body);

        adContainer=(ViewGroup)rootView.findViewById(R.id.cleanOverAdContainer);

        if (getContext() != null) {
            AdManager2.getInstance(getContext()).loadNativeAd(adLoader, adListener);
        }
    }

    /**
     * The header is built once and kept in headerView, so later lazy loads reuse the same view
     * instead of calling createHeaderView again.
     */
    @Override
    protected void onLazyLoad(LayoutInflater inflater, View root, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, root, savedInstanceState);
        if (headerView == null)
            headerView = createContentView();
        // A View can have only one parent, so a header kept from an earlier root is detached
        // first; addView throws IllegalStateException on a view that still has a parent.
        if (headerView.getParent() != null)
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        headContainer.addView(headerView);
        // initData runs only after the header is in headContainer, so subclasses can fill views
        // they created in createHeaderView.
        initData();
    }

    /**
     * Builds the bundle that onCreateView reads back. For example, buildArguments(1048576, 500)
     * leads to deleteSize = 1048576 and inAnimDuration = 500 once the view is created.
     */
    protected Bundle buildArguments(long deleteSize, long inAnimDuration) {
        Bundle args = new Bundle();
        args.putLong(KEY_DELETE_SIZE, deleteSize);
        args.putLong(KEY_IN_ANIM_DURATION, inAnimDuration);
        return args;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            adLoader = AdRequestFactory.create(getContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.fragment_clear_over, container, false);
        bindViews(rootView2);
        // Without arguments, both fields keep their default of 0. Bundle.getLong also returns 0
        // for a missing key.
        if (getArguments() != null) {
            Bundle args = getArguments();
            deleteSize = args.getLong(KEY_DELETE_SIZE);
            inAnimDuration = args.getLong(KEY_IN_ANIM_DURATION);
        }

        return rootView2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume after the first one calls reloadData, for example when the user returns to
        // this page.
        if (!firstResume) {
            reloadData();
        }


        firstResume = false;
    }


    /**
     * Only the first ad of a non-empty list is set up and rendered. The request-success event is
     * logged even when the list is null or empty. Errors log a separate failure event.
     */
    private FullScreenAdCallback adListener = new FullScreenAdCallback() {

        @Override
        public void onAdLoaded(List<FeedAd> list) {
            if (list != null && list.size() > 0) {
                FeedAd feedAd = list.get(0);
                if (getActivity() != null) {
                    // setActivity is skipped when the fragment is no longer attached.
                    feedAd.setActivity(getActivity());
                }
                // The click and show callbacks only log analytics events. Only onRenderSuccess
                // puts anything on screen.
                feedAd.setViewListener(new FeedAd.NativeAdViewListener() {

                    @Override
                    public void onAdClick(View view, int type) {
                        MobclickAgent.onEvent(getContext(), "osClnp_feedad_click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        MobclickAgent.onEvent(getContext(), "osClnp_feedad_show");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The container is cleared first, so repeated renders leave just one ad
                        // view in it.
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int type) {
                    }
                });

                feedAd.render();
            }

            MobclickAgent.onEvent(getContext(), "osClnp_feedad_request_success");
        }

        @Override
        public void onError(int i, String s) {
            MobclickAgent.onEvent(getContext(), "osClnp_feedad_request_fail");
        }
    };
}
