/*
 * Shows the result image of a photo effect and lets the user switch to other effect types or
 * steps, unlock a blurred result through a reward ad, save it and share it. The layout depends on
 * ResultAdViewModel.isAdEnabled(). With ads on, a horizontal step list for the processed effect
 * type sits over a blurred cover. With ads off, a ViewPager2 holds one EffectFinishTabFragment per
 * effect type, with the processed type first. Effect configs, generated effect URLs, tab choices
 * from PhotoViewModel and reward-ad state all arrive through LiveData observers and end in
 * loadSelectedEffect or loadCoverImage. currentTab is the shared selection that these paths
 * overwrite and read.
 */
package com.syridor.effect.finish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectConfig;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.entity.EffectTabConfig;
import com.syridor.effect.photo.PhotoViewModel;
import com.syridor.live.support.CleanStats;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.DrawableCallback;
import com.syridor.live.support.ActivityRegistry;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.LineIndicatorView;
import com.syridor.live.support.IndicatorBinder;
import com.syridor.live.support.PagerIndicator;
import com.syridor.live.support.PagerTitleView;
import com.syridor.live.support.PermissionCallback;
import com.syridor.live.support.PermissionUtils;
import com.syridor.live.support.StatusBarUtils;
import com.syridor.live.support.TabNavigator;
import com.syridor.live.support.TabNavigatorAdapter;
import com.syridor.sharelib.views.ShareBuilder;
import com.syridor.sharelib.views.ShareContent;
import com.syridor.sharelib.views.ShareDialog;
import com.syridor.sharelib.views.ShareManager;
import com.syridor.template.fusion.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 特效处理结果页：展示结果图，支持切换特效分类、激励视频解锁、保存与分享。
 */
public class EffectFinishActivity extends BaseActivity {

    private ImageView coverImage;
    private TextView shareButton;
    private TextView saveButton;
    private View rewardLayout;
    private View rewardButton;
    private View backButton;
    private View closeButton;
    private TextView titleView;
    private MagicIndicator magicIndicator;
    private ViewPager2 viewPager;
    private RecyclerView tabRecycler;
    private View tabLayout;
    private View operateLayout;

    /**
     * titles, fragments and (after collectPagesFromConfigs) effectConfigs are kept index-aligned,
     * so entry i of each describes the same pager page; selectPosition depends on this.
     */
    private List<EffectFinishTabFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<EffectConfig> effectConfigs = new ArrayList<>();
    /**
     * Built only in ad mode by setupTabAdapter; stays null in pager mode.
     */
    private EffectTabAdapter tabAdapter;
    private PhotoViewModel photoManager;
    private ResultAdViewModel viewModel;
    private EffectEntity effectEntity;
    /**
     * Effect type passed to requestEffectImage; it starts as the entity's type, and selectPosition
     * replaces it with the type of the page being shown.
     */
    private int effectType;

    private String resultUrl;
    private String serverUrl;
    /**
     * Step whose image is on screen. onEffectUrlReady, loadSelectedEffect and onRewardClick
     * dereference it, so it must be set by setupTabAdapter, collectPagesFromConfigs, a tab click
     * or selectPosition before they run.
     */
    private EffectTabConfig currentTab;
    /**
     * -1 until a pager page is selected; the tracking methods then fall back to the entity's tag.
     */
    private int selectedPosition = -1;
    /**
     * Set by the first onPageSelected callback; onRewardStateChanged reads it to know whether the
     * pager already exists.
     */
    private boolean pagerInitialized;
    protected TabNavigator navigator;

    @Override
    protected int getLayoutRes() {
        return R.layout.effect_activity_finish;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any loading indicator (for example the one from onRewardClick) whenever the page
        // stops.
        dismissLoading();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.adaptToStatusBar(findViewById(R.id.effect_finish_toolbar));
        readIntentExtras();
        // The view model must exist before initViews, because setupTabLayout and loadCoverImage
        // both call isAdEnabled().
        viewModel = new ViewModelProvider(this).get(ResultAdViewModel.class);
        photoManager = PhotoViewModel.obtain(this);
        initViews();
        bindClickListeners();
        // The configs come back through effectListLiveData, which is observed on the next line.
        viewModel.loadEffects();
        viewModel.effectListLiveData.observe(this, this::onEffectConfigsLoaded);
        photoManager.effectUrl.observe(this, this::onEffectUrlReady);
        photoManager.tabConfig.observe(this, this::onTabConfigChanged);
        viewModel.loadAd(this);
        viewModel.adStatusLiveData.observe(this, this::onRewardStateChanged);
    }

    /** 从启动 intent 中取出传入的数据 */
    private void readIntentExtras() {
        // The extra keys match those written by startActivity below.
        if (getIntent() == null) {
            return;
        }
        resultUrl = getIntent().getStringExtra("effect_url");
        serverUrl = getIntent().getStringExtra("server_url");
        effectEntity = (EffectEntity) getIntent().getSerializableExtra("effect_entity");
        effectType = effectEntity.effect_type;
    }

    /** 按特效配置生成分页标题和页面，当前处理类型排在首位。 */
    private void collectPagesFromConfigs() {
        if (effectConfigs == null || effectConfigs.isEmpty()) {
            return;
        }
        // Original index of the processed type, used afterwards to reorder effectConfigs so it
        // matches titles and fragments.
        int processedIndex = -1;
        for (int i = 0; i < effectConfigs.size(); i++) {
            EffectConfig item = effectConfigs.get(i);
            if (item == null || TextUtils.isEmpty(item.name)) {
                continue;
            }
            List<EffectTabConfig> tabConfigs = item.step;
            // Configs with fewer than two steps get no preselected step, so selectPosition leaves
            // currentTab unchanged on their pages.
            if (tabConfigs != null && tabConfigs.size() >= 2) {
                EffectTabConfig tabConfig = item.step.get(1);
                // The processed type's step[1] receives the result URL and becomes the current
                // tab. Every type gets step[1] preselected so selectPosition finds a tab when
                // its page opens.
                tabConfig.isSelected = true;
                if (item.effectType == effectEntity.effect_type) {
                    tabConfig.effectUrl = resultUrl;
                    currentTab = tabConfig;
                }
            }
            // Inserting at 0 keeps the processed type first while the others keep their order.
            // Example with configs [A, B, C] and B processed: titles go [A], then [B, A], then [B,
            // A, C].
            if (item.effectType == effectEntity.effect_type) {
                // 与当前选中类型一致，提前并保持首项
                titles.add(0, item.name);
                fragments.add(0, EffectFinishTabFragment.newInstance(serverUrl, item));
                processedIndex = i;
            } else {
                titles.add(item.name);
                fragments.add(EffectFinishTabFragment.newInstance(serverUrl, item));
            }
        }
        // Continuing the example, processedIndex is 1, so B is moved to the front and
        // effectConfigs becomes [B, A, C], matching the pages; at index 0 no move is needed.
        if (processedIndex > 0) {
            EffectConfig processed = effectConfigs.remove(processedIndex);
            effectConfigs.add(0, processed);
        }
    }

    private void initViews() {
        coverImage = findViewById(R.id.effect_finish_cover);
        rewardLayout = findViewById(R.id.effect_finish_reward);
        rewardButton = findViewById(R.id.effect_finish_reward_btn);
        backButton = findViewById(R.id.effect_finish_back);
        backButton.setOnClickListener(this::onBackClick);
        closeButton = findViewById(R.id.effect_finish_right);
        titleView = findViewById(R.id.effect_finish_title);
        magicIndicator = findViewById(R.id.effect_finish_indicator);
        viewPager = findViewById(R.id.effect_finish_viewpager);
        tabRecycler = findViewById(R.id.effect_finish_tab_recycler);
        tabLayout = findViewById(R.id.effect_tab_layout);
        operateLayout = findViewById(R.id.effect_finish_operate);
        shareButton = findViewById(R.id.effect_finish_share);
        saveButton = findViewById(R.id.effect_finish_save);

        if (effectEntity != null) {
            titleView.setText(effectEntity.title);
        }
        setupTabLayout();
        // The source image is shown first. With ads on, hasReward is false, so it is blurred
        // behind the unlock panel; with ads off it is shown clear.
        loadCoverImage(serverUrl, !viewModel.isAdEnabled());
    }

    private void setupTabLayout() {
        if (viewModel.isAdEnabled()) {
            tabRecycler.setVisibility(View.VISIBLE);
            // Ad mode uses a horizontal step list for the processed type only, instead of the
            // pager and the save/share bar.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tabRecycler.setLayoutManager(layoutManager);

            tabLayout.setVisibility(View.GONE);
            operateLayout.setVisibility(View.GONE);
        } else {
            initPager();
            operateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initPager() {
        tabRecycler.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        // Also runs when onRewardStateChanged builds the pager after an unlock, which hides the
        // step list and shows the tab bar.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The first callback only sets the flag. Later page changes pick that page's
                // selected step, load its image and log the switch.
                if (pagerInitialized) {
                    selectPosition(position);
                    loadSelectedEffect();
                    trackOtherEffectClick();
                }
                pagerInitialized = true;
            }
        });

        // Returns the prebuilt instances from fragments, so the list must be filled (and
        // refreshPages called) before pages can show.
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        navigator = new TabNavigator(this);
        navigator.setAdapter(new TabNavigatorAdapter() {

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                // The index is captured per title so a click jumps straight to that page.
                final String mTitle = titles.get(index);
                ScaleTitleView simplePagerTitleView = new ScaleTitleView(context);
                simplePagerTitleView.setText(mTitle);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#222222"));
                simplePagerTitleView.setOnClickListener(v -> onTitleClick(index, v));
                return simplePagerTitleView;
            }

            private void onTitleClick(final int index, View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LineIndicatorView indicator = new GradientLineView(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setMode(1);
                indicator.setLineHeight(DensityUtils.dpToPx(context, 4.0) * 1.0f);
                indicator.setYOffset(20.0f);

                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Swiping is off, so pages change only through title clicks or setCurrentItem.
        viewPager.setUserInputEnabled(false);
        viewPager.setCurrentItem(0, false);
        IndicatorBinder.bind(magicIndicator, viewPager);
    }

    private void setupTabAdapter() {
        if (effectConfigs == null || effectConfigs.isEmpty()) {
            return;
        }
        for (int i = 0; i < effectConfigs.size(); i++) {
            EffectConfig item = effectConfigs.get(i);
            // Only the config of the processed type gets a step list; break stops at the first
            // match.
            if (item == null || TextUtils.isEmpty(item.name) || item.effectType != effectEntity.effect_type) {
                continue;
            }
            // 只为当前处理类型建立 tab，默认选中 step[1] 并填入处理结果图
            List<EffectTabConfig> tabConfigs = item.step;
            if (tabConfigs != null && tabConfigs.size() >= 2) {
                EffectTabConfig tabConfig = tabConfigs.get(1);
                tabConfig.isSelected = true;
                tabConfig.effectUrl = resultUrl;
                currentTab = tabConfig;
            }
            // The adapter works on the config's own step list, so isSelected changes in
            // onTabItemClick change the same EffectTabConfig objects.
            tabAdapter = new EffectTabAdapter(item.step);
            tabRecycler.setAdapter(tabAdapter);
            break;
        }
        if (tabAdapter != null) {
            tabAdapter.setOnItemClickListener((adapter, view, position) -> onTabItemClick(adapter, view, position));
        }
    }

    /**
     * Called with the list from effectListLiveData; the mode decides whether it feeds the step
     * list or the pager pages.
     */
    private void onEffectConfigsLoaded(List effectConfigs) {
        this.effectConfigs = effectConfigs;
        if (viewModel.isAdEnabled()) {
            setupTabAdapter();
        } else {
            showDefaultPages();
        }
    }

    private void onEffectUrlReady(String url) {
        // Stores the generated URL on the tab so that returning to it loads the URL instead of
        // requesting it again.
        currentTab.effectUrl = url;
        if (!viewModel.isAdEnabled()) {
            // The blur branch of loadCoverImage also needs ads to be on when the image arrives, so
            // on this path hasReward matters only if that state changes first.
            loadCoverImage(url, currentTab.hasReward);
        }
    }

    private void onTabConfigChanged(EffectTabConfig config) {
        // A step chosen elsewhere and posted on PhotoViewModel.tabConfig replaces the current
        // selection.
        currentTab = config;
        trackChooseOthersClick();
        loadSelectedEffect();
    }

    private void showDefaultPages() {
        collectPagesFromConfigs();
        refreshPages();
    }

    private void bindClickListeners() {
        rewardButton.setOnClickListener(this::onRewardClick);
        closeButton.setOnClickListener(this::onCloseClick);
        saveButton.setOnClickListener(this::onSaveClick);
        shareButton.setOnClickListener(this::onShareClick);
    }

    private void onCloseClick(View view) {
        // Clears what ActivityRegistry holds before going back; the back button skips this.
        ActivityRegistry.getInstance().clear();
        onBackPressed();
    }

    private void loadCoverImage(String url, boolean hasReward) {
        ImageLoader.fetchDrawableAsync(this, url, new DrawableCallback() {
            @Override
            public void onResourceReady(@Nullable Drawable resource) {
                if (resource == null) {
                    // A null resource returns early without dismissing the loading indicator.
                    return;
                }
                // Locked state: blurred bitmap, unlock panel visible, close and save/share hidden.
                // This assumes the loader returns a BitmapDrawable.
                if (viewModel.isAdEnabled() && !hasReward) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    Bitmap filterBitmap = BitmapUtils.blurBitmap(EffectFinishActivity.this, bitmap);
                    coverImage.setImageBitmap(filterBitmap);
                    rewardLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    operateLayout.setVisibility(View.GONE);
                    dismissLoading();
                } else {
                    dismissLoading();
                    coverImage.setImageDrawable(resource);
                    rewardLayout.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                    operateLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable resource) {
                // On failure the cover keeps its previous image; only a toast and a tracking event
                // follow.
                dismissLoading();
                showToast("图片加载失败");
                trackPhotoLoadFail();
            }
        });
    }

    /** 按当前选中的 tab 加载封面图，没有结果图时请求处理。 */
    private void loadSelectedEffect() {
        // A step with num -1 always shows the source image unblurred, with no request.
        if (currentTab.num == -1) {
            loadCoverImage(serverUrl, true);
            return;
        }
        if (viewModel.isAdEnabled()) {
            // With ads on and no result yet, the source is shown blurred as a placeholder.
            // Example: step num 2 with an empty effectUrl leads to loadCoverImage(serverUrl,
            // false), which shows the blurred source and the unlock panel.
            if (TextUtils.isEmpty(currentTab.effectUrl)) {
                loadCoverImage(serverUrl, false);
            } else {
                loadCoverImage(currentTab.effectUrl, currentTab.hasReward);
            }
        } else {
            if (TextUtils.isEmpty(currentTab.effectUrl)) {
                // With ads off, a missing result is requested; the URL comes back through
                // effectUrl into onEffectUrlReady, which loads it.
                photoManager.requestEffectImage(serverUrl, effectType, currentTab.num);
            } else {
                loadCoverImage(currentTab.effectUrl, true);
            }
        }
    }

    private void onShareClick(View view) {
        trackShareClick();
        ShareDialog shareDialog = new ShareBuilder()
                .setActivity(this)
                .setDownload(false)
                .setDelete(false)
                .setClickCallback(this::onShareTypeSelected)
                .setOnlySupportShare(true)
                .setSupportCopy(false)
                .setSupportShare(true)
                .build();
        // The dialog is shown only when it has a share target.
        if (shareDialog != null && shareDialog.hasShareTargets()) {
            shareDialog.show();
        }
    }

    private void onShareTypeSelected(int type) {
        shareTo(type);
    }

    private void shareTo(int type) {
        switch (type) {
            // Types 1–3 each log their own share event; any other type logs nothing but still
            // shares.
            case 1:
                trackFriendShareClick();
                break;
            case 2:
                trackQqShareClick();
                break;
            case 3:
                reportWxqShareClick();
                break;
            default:
                break;
        }
        // Shares the bitmap on screen, blurred or not, so the drawable has to be a BitmapDrawable.
        if (coverImage != null && coverImage.getDrawable() != null) {
            ShareContent content = new ShareContent();
            content.setActivity(this)
                    .setThumbnail(((BitmapDrawable) coverImage.getDrawable()).getBitmap())
                    .setShareType(1);
            ShareManager.share(type, content);
        }
    }

    private void onSaveClick(View view) {
        trackSaveClick();
        PermissionUtils.requestPermission(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Runs only after the permission is granted and passes the ImageView, so what is
                // saved is tied to what is displayed.
                viewModel.saveImage(EffectFinishActivity.this, coverImage);
            }
        });
    }


    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onTabItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<EffectTabConfig> data = tabAdapter.getData();
        if (data == null) {
            return;
        }
        // Single selection: only the clicked step is marked, and every other step in the list is
        // cleared.
        for (int i = 0; i < data.size(); i++) {
            if (i == position) {
                data.get(i).isSelected = true;
                currentTab = data.get(i);
            } else {
                data.get(i).isSelected = false;
            }
        }
        // A full refresh redraws each row's selected background in EffectTabAdapter.
        tabAdapter.notifyDataSetChanged();
        trackChooseOthersClick();
        loadSelectedEffect();
    }

    private void selectPosition(int position) {
        // position indexes effectConfigs, which is valid only because collectPagesFromConfigs
        // reordered it to match the pages.
        if (effectConfigs == null || effectConfigs.isEmpty() || position < 0 || position >= effectConfigs.size()) {
            return;
        }
        EffectConfig item = effectConfigs.get(position);
        if (item == null) {
            return;
        }
        List<EffectTabConfig> c = item.step;
        if (c != null && !c.isEmpty()) {
            for (int i = 0; i < c.size(); i++) {
                EffectTabConfig config = c.get(i);
                // If more than one step is marked, the last one wins; if none is marked,
                // currentTab keeps the previous page's step.
                if (config.isSelected) {
                    currentTab = config;
                    // Later requests use this page's effect type rather than the processed one.
                    effectType = item.effectType;
                }
            }
        }
        selectedPosition = position;
    }

    private void onRewardClick(View view) {
        showLoadingRes(R.string.effect_reward_video_loading);
        trackUnlockClick();
        // The step is marked as rewarded and ads are disabled before the ad plays, so later loads
        // of this step are not blurred.
        currentTab.hasReward = true;
        viewModel.disableAd();
        CleanStats.record(1);
        viewModel.showRewardAd(this);
        // The result is requested while the ad plays, so its URL can already be stored when the
        // reward state arrives.
        if (TextUtils.isEmpty(currentTab.effectUrl)) {
            photoManager.requestEffectImage(serverUrl, effectType, currentTab.num);
        }
    }

    private void onRewardStateChanged(Integer value) {
        dismissLoading();
        // State 4 unlocks the result, state 3 shows the failure toast, and any other value only
        // hides the loading indicator.
        if (value == 4) {
            // In ad mode the pager was never built, so the unlock sets it up and fills it from the
            // configs already loaded.
            if (!pagerInitialized) {
                initPager();
                showDefaultPages();
            }
            // Loaded with hasReward true, so it shows clear. If the URL is still empty here,
            // onEffectUrlReady loads it later.
            loadCoverImage(currentTab.effectUrl, true);
            // A new ad is loaded 200 ms later.
            postDelayed(() -> reloadAd(), 200L);
        } else if (value == 3) {
            showToastRes(R.string.effect_reward_video_fail);
        }
    }

    private void reloadAd() {
        viewModel.loadAd(this);
    }

    private void trackFriendShareClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialResultPage";
        event.type = "friendshare";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    private void trackQqShareClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialResultPage";
        event.type = "qqshare";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    private void reportWxqShareClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialResultPage";
        event.type = "wxqshare";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    private void trackPhotoLoadFail() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialResultPage";
        event.type = "photo";
        event.eventId = "load";
        event.status = "fail";
        CommonStatistics.logEvent(event);
    }

    private void trackUnlockClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialResultPage";
        event.type = "unlock";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
        // Name for the second event: the tag of the selected page's config, else the entity's tag,
        // else an empty string while selectedPosition is still -1 and there is no entity.
        String name = "";
        if (effectConfigs != null && selectedPosition < effectConfigs.size() && selectedPosition >= 0) {
            name = effectConfigs.get(selectedPosition).tag;
        } else if (effectEntity != null) {
            name = effectEntity.tag;
        }
        PropEvent event2 = new PropEvent();
        event2.pageName = name;
        event2.type = "unlock";
        event2.eventId = "click";
        CommonStatistics.logEvent(event2);
    }

    private void trackShareClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialResultPage";
        event.type = "share";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
        // Same two-event pattern as trackUnlockClick, with the same tag fallback.
        String name = "";
        if (effectConfigs != null && selectedPosition < effectConfigs.size() && selectedPosition >= 0) {
            name = effectConfigs.get(selectedPosition).tag;
        } else if (effectEntity != null) {
            name = effectEntity.tag;
        }
        PropEvent event2 = new PropEvent();
        event2.pageName = name;
        event2.type = "share";
        event2.eventId = "click";
        CommonStatistics.logEvent(event2);
    }

    private void trackSaveClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialResultPage";
        event.type = "save";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
        // Same tag fallback as the share and unlock events.
        String name = "";
        if (effectConfigs != null && selectedPosition < effectConfigs.size() && selectedPosition >= 0) {
            name = effectConfigs.get(selectedPosition).tag;
        } else if (effectEntity != null) {
            name = effectEntity.tag;
        }
        PropEvent event2 = new PropEvent();
        event2.pageName = name;
        event2.type = "save";
        event2.eventId = "click";
        CommonStatistics.logEvent(event2);
    }

    private void trackChooseOthersClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialResultPage";
        event.type = "chooseothers";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    private void trackOtherEffectClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialResultPage";
        event.type = "otherEffect";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    /**
     * Call after titles and fragments are filled; it redraws both the pager and the title strip.
     */
    protected void refreshPages() {
        try {
            if (titles == null || titles.isEmpty()
                    || fragments == null || fragments.isEmpty()) {
                return;
            }
            if (viewPager != null && viewPager.getAdapter() != null) {
                viewPager.getAdapter().notifyDataSetChanged();
                // Every refresh goes back to the first page, which holds the processed type.
                viewPager.setCurrentItem(0);
            }
            if (magicIndicator != null && magicIndicator.getNavigator() != null) {
                magicIndicator.getNavigator().notifyDataSetChanged();
            }

        } catch (Exception e) {
            // Errors are only printed, so a failed refresh leaves the previous pages on screen.
            e.printStackTrace();
        }

    }

    /**
     * 打开特效结果页面
     *
     * @param effectEntity 特效实体
     */
    public static void startActivity(Activity context, String serverUrl, String effectUrl, EffectEntity effectEntity) {
        // Nothing starts if the calling activity is not valid according to AppUtils.
        if (!AppUtils.isActivityValid(context)) {
            return;
        }
        Intent intent = new Intent(context, EffectFinishActivity.class);
        intent.putExtra("server_url", serverUrl);
        intent.putExtra("effect_url", effectUrl);
        // The entity goes in as a Serializable extra; readIntentExtras reads its effect_type with
        // no null check, so it must be non-null.
        intent.putExtra("effect_entity", effectEntity);
        context.startActivity(intent);
        // Passing 0 for both animations opens the page with no transition.
        context.overridePendingTransition(0, 0);
    }
}
