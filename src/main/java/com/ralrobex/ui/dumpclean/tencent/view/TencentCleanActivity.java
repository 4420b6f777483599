/*
 * Shows a cleaning screen for the chat caches picked by the intent action "clean_wechat" or
 * "clean_qq". It plays a scan animation while scanning runs, then shows a list whose header gives
 * the total size in a green, orange or red theme. onCreate calls parseIntentAndInit, which reads
 * the action and calls initView; initView builds the toolbar, the list and its adapter, whose data
 * comes from the CleanTaskController made by CleanTaskFactory. Each time the window gains focus,
 * isScanned decides between showScanning and a refresh, and the TencentCleanView callbacks post
 * their UI work through runOnUiThread. The static allowItemClick flag gates list clicks while a
 * clean runs, and the finish button leads to a wallpaper guide whose outcome onResume reports
 * before the screen closes.
 */
package com.ralrobex.ui.dumpclean.tencent.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrobex.R;
import com.ralrobex.ui.base.BasePresenter;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.main.BaseCleanActivity;
import com.ralrobex.ui.dumpclean.main.StorageUtils;
import com.ralrobex.ui.dumpclean.widget.SGTextView;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.widget.ProgressPanel;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.ralrobex.util.ActivityUtils2;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.xs.ads.service.WallpaperUtil2;
import com.syridor.live.support.AdUtil;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.CacheItem;
import com.syridor.live.support.CacheList;
import com.syridor.live.support.CleanTaskController;
import com.syridor.live.support.CleanTaskFactory;
import com.syridor.live.support.ItemClickListener;
import com.syridor.live.support.SuggestGroup;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.ReportParams;
import com.syridor.live.support.ViewAnimationHelper;
import com.syridor.live.support.ViewHeightAnimator;

import java.util.HashMap;
import java.util.List;

public class TencentCleanActivity extends BaseCleanActivity implements TencentCleanView, BasePresenter.HomeKeyListener {
    /**
     * Extra key that carries the clicked item's position to TencentDetailActivity.
     */
    public static final String WECHAT_POSITION_EXTRA = "wechat_position";
    /**
     * Boolean result extra from the detail screen; onActivityResult does a full list refresh when
     * it is true.
     */
    public static final String FLAG_CHANGE_EXTRA = "flag_change";
    /**
     * Request code passed by onItemClicked when opening the detail screen and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_DETAIL = 16;
    /**
     * Created in onCreate from this activity, which implements BasePresenter.HomeKeyListener, and
     * released in onDestroy.
     */
    private BasePresenter mPresenter;
    public static final String WECHAT_GUIDE_KEY = "wechat_guide";
    public static final String QQ_GUIDE_KEY = "qq_guide";

    /**
     * Set by onRecentClick; while true, onPause brings this task back to the front, and onResume
     * clears it.
     */
    private boolean returnedFromRecent = false;
    /**
     * Set up in initRecyclerView with the shared headerView and the v_empty layout as its empty
     * view.
     */
    private RecyclerViewPlus wxRecyclerView;

    /**
     * This is static, so one flag is shared by every instance and outlives a single activity.
     * onItemClicked sets it to false when a clean starts, and showCleanCompleteTip or a new
     * instance's onCreate sets it back to true.
     */
    public static boolean allowItemClick = true;

    /**
     * 进度动画指示
     */
    private View aniView;
    /**
     * Built in initRecyclerView; it supplies the list content, the total size, the scan state and
     * the clean calls, and onDestroy releases it.
     */
    private CleanTaskController dataManager;
    /**
     * Adapter over dataManager's content; onActivityResult only refreshes when it exists.
     */
    private TencentCleanAdapter resultAdapter;
    /**
     * 是否显示微信壁纸引导
     */
    private boolean wallpaperGuideShowing;

    /**
     * Intent action stored by parseIntentAndInit; most branches test for "clean_qq" first, so any
     * other value, including null, gets the non-"clean_qq" titles and texts.
     */
    private String action;
    private View toolbarView;

    /**
     * Inflated once in initHeaderView and returned by the adapter's HeaderCreator, so the size
     * texts found in it are the ones shown in the list.
     */
    private View headerView;

    /** 流畅动画背景遮罩 */
    private View maskView;
    private ProgressPanel progressWidget;
    /**
     * Starts true and is replaced by dataManager.isScanned() each time the window gains focus;
     * false starts the scan animation.
     */
    private boolean isDataReady = true;
    /**
     * Number part of the formatted total size; unitText holds the unit part, and refreshSizeInfo
     * fills both.
     */
    private SGTextView sizeText;
    private SGTextView unitText;
    private TextView proposalText;

    /**
     * Header height in pixels, taken after the first layout and again on every focus gain;
     * showScanning adds it to toolbarHeight and statusBarHeight to size the scan animation view.
     */
    private int headerHeight;
    private int toolbarHeight;
    /**
     * Stays 0 unless applyStatusBarMask finds a positive status bar height on KitKat or later.
     */
    private int statusBarHeight;

    /**
     * Sets plain backgrounds and text colours from the total size, using the same 30 MiB and 300
     * MiB limits as applyBackgroundForSize but with no transitions. maskView is only assigned by
     * applyStatusBarMask, so when no status bar mask was set up this method changes nothing.
     */
    private void updateHeaderTheme() {
        // 判断清理内容总大小
        if (null == dataManager || null == headerView || null == maskView || null == toolbarView) {
            return;
        }

        long totalSize = dataManager.getTotalSize();
        int colorId;
        int backgroundResID;
        int textColor;
        // 1024 * 1024 * 30 is 31,457,280 bytes, so a total of exactly that stays green while
        // 31,457,281 falls through to the orange test, whose limit is 314,572,800 bytes.
        if (totalSize <= 1024 * 1024 * 30) {
            backgroundResID = R.drawable.scan_gradient_blue;
            colorId = R.color.clean_bg_green;
            textColor = ContextCompat.getColor(this, R.color.clean_scan_size_green);
        } else if (totalSize <= 1024 * 1024 * 300) {
            backgroundResID = R.drawable.scan_gradient_orange;
            colorId = R.color.clean_bg_orange;
            textColor = ContextCompat.getColor(this, R.color.clean_scan_size_orange);
        } else {
            backgroundResID = R.drawable.scan_gradient_red;
            colorId = R.color.clean_bg_red;
            textColor = ContextCompat.getColor(this, R.color.clean_scan_size_red);
        }
        maskView.setBackgroundResource(colorId);
        toolbarView.setBackgroundResource(colorId);
        headerView.setBackgroundResource(backgroundResID);


        if (null != sizeText) {
            sizeText.setSGTextColor(textColor);
        }

        if (null != unitText) {
            unitText.setSGTextColor(textColor);
        }

        if (null != proposalText) {
            proposalText.setTextColor(textColor);
        }
    }

    // 构建扫描结束时的点击事件参数
    private void reportScanFinishEvent() {
        ReportParams.Builder builder = new ReportParams.Builder()
                .setActionId("click")
                .setPageName("scanFinish")
                .setPosition("quickClean");
        if ("clean_qq".equals(getAction())){
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(getAction())){
            builder.setType("wechatClean");
        }

    }

    /**
     * Inflates the list header and keeps references to its size, unit and proposal texts for later
     * refreshes.
     */
    private void initHeaderView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Passing the list as parent with attachToRoot false gives the header the list's layout
        // parameters without adding it; the adapter adds it through the HeaderCreator.
        headerView = layoutInflater.inflate(R.layout.expandlistview_head, wxRecyclerView, false);
        sizeText = (SGTextView) headerView.findViewById(R.id.tv_size);
        unitText = (SGTextView) headerView.findViewById(R.id.tv_unit);
        proposalText = (TextView) headerView.findViewById(R.id.tv_proposal_clean);

        TextView title = (TextView) headerView.findViewById(R.id.tv_scan_progress);
        if ("clean_qq".equals(action)) {
            title.setText(R.string.qq_clean_tips);
        } else {
            // 如果是微信的，先写一个统计中。
            title.setText(R.string.wechat_statistics_data);
        }
        // 监听view高度
        final ViewTreeObserver observerHeader = headerView.getViewTreeObserver();
        // A listener can only be added while the observer is alive; otherwise headerHeight stays 0
        // until onWindowFocusChanged reads it.
        if (observerHeader.isAlive()) {
            observerHeader.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Records the height from the first layout pass, then removes the listener so
                    // it fires only once.
                    headerHeight = headerView.getHeight();
                    // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }
    /**
     * 初始化Recyclerview
     */
    private void initRecyclerView() {
        // Must run after action is set, because setupEmptyView and initHeaderView choose their
        // text from it, and initHeaderView must run before the adapter asks its HeaderCreator for
        // headerView.
        wxRecyclerView = (RecyclerViewPlus) super.findViewById(R.id.rv_content);
        View emptyView = super.findViewById(R.id.v_empty);
        // 设置空布局
        setupEmptyView(emptyView);
        wxRecyclerView.setEmptyView(emptyView);
        wxRecyclerView.setHasFixedSize(true);
        wxRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        initHeaderView();

        // 构建列表所需数据
        dataManager = CleanTaskFactory.create(this);
        // The content is built from the controller, then handed with the controller to the
        // adapter, which also gets this activity.
        CacheList contents = dataManager.createContentView(this);
        resultAdapter = new TencentCleanAdapter(dataManager, contents, this);
        // Returns the same headerView instance on every call instead of inflating a new one, so
        // the fields above keep pointing at the visible header.
        resultAdapter.setHeaderCreator(new RecyclerViewPlus.Adapter2.HeaderCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return headerView;
            }
        });
        // Clicks reach onItemClicked only while allowItemClick is true; onItemClicked sets it to
        // false when a clean starts.
        resultAdapter.setClickListener(new ItemClickListener () {

            @Override
            public void onItemClick(View view, int position) {
                // 不可点击， 不处理任何事件
                if (allowItemClick) {
                    onItemClicked(position);
                }
            }
        });
        wxRecyclerView.setAdapter(resultAdapter);
    }

    /**
     * 壁纸引导
     */
    private void showWallpaperGuide(View v) {
        // The flag is set before the guide starts so that onResume, when the user comes back,
        // reports whether the wallpaper was set and closes the screen; if the guide can't start,
        // the screen closes at once.
        this.wallpaperGuideShowing = true;
        if (WallpaperUtil2.startWallpaperGuide(this)) {
            AppLogger.info("微信专清完成后壁纸引导");
            MobclickAgent.onEvent(this, "ospgwallpaperSet_show");
        } else {
            this.finish();
        }
    }

    private void setupEmptyView(View emptyView) {
        if (emptyView == null) {
            return;
        }
        // For "clean_qq" the empty message is replaced with the matching text, and the button
        // closes the screen through onCloseClick.
        View button = emptyView.findViewById(R.id.btn);
        if ("clean_qq".equals(action)) {
            TextView emptyViewMessage = (TextView) emptyView.findViewById(R.id.tv_show_content);
            emptyViewMessage.setText(R.string.qq_clean_empty_tips);
        }
        button.setOnClickListener(v -> onCloseClick(v));
    }

    private void refreshSizeInfo(boolean onlyUpdateSize){

        // Skips all work once the activity is no longer usable, because this runs later from a
        // runnable posted by setCleanEnabled.
        if (ActivityUtils2.isFragmentActivityInvalid(this)) {
            return;
        }

        // With onlyUpdateSize false, the adapter re-reads its data and the whole list is rebound
        // before the size texts change.
        if (!onlyUpdateSize) {
            RecyclerView.Adapter listAdapter = wxRecyclerView.getAdapter();
            if (listAdapter instanceof TencentCleanAdapter) {
                ((TencentCleanAdapter) listAdapter).refresh();
                listAdapter.notifyDataSetChanged();
            }
        }

        if (null == dataManager || null == sizeText || null == unitText) {
            return;
        }

        long totalSize = dataManager.getTotalSize();

        // The texts are set only when splitSize returns exactly two parts, a number and a unit.
        String[] size = FileSizeFormatter.splitSize(totalSize);
        if(size != null && size.length == 2){
            sizeText.setText(size[0]);
            unitText.setText(size[1]);
        }
        // The theme is applied whether or not the texts were updated.
        applyBackgroundForSize(totalSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen that reports a change triggers a full
        // refresh; a cancelled or unchanged return leaves the list as it is.
        if (REQUEST_CODE_DETAIL == requestCode && RESULT_OK == resultCode) {
            boolean isChanged = data.getBooleanExtra(FLAG_CHANGE_EXTRA, false);
            if (isChanged && resultAdapter != null) {
                setCleanEnabled(false);
            }
        }
    }

    private void initView()  {
        TextView title = (TextView) findViewById(R.id.we_chat_title);
        if ("clean_qq".equals(action)) {
            title.setText(R.string.qq_clean_title);
        } else {
            title.setText(R.string.wechat_clean);
            // Records the page entry time for every action except "clean_qq".
            CleanPreferences.setWechatCleanPageEnterTime();
        }
        aniView = super.findViewById(R.id.ani_view);
        toolbarView = super.findViewById(R.id.we_chat_toolbar);
        // 监听view高度
        final ViewTreeObserver observerToolbar = toolbarView.getViewTreeObserver();
        if (observerToolbar.isAlive()) {
            observerToolbar.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    toolbarHeight = toolbarView.getHeight();
                    toolbarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        initRecyclerView();
        applyStatusBarMask();
    }


    private void onCloseClick(View v) {
        // Opens the screen given by CleanNavigator.openSilverDirect and then closes this one; the
        // empty view's button uses it.
        CleanNavigator.openSilverDirect(this);
        finish();
    }

    /**
     * 缩小动画
     */
    private void animateNumberShrink() {
        // Scales the number block from full to half size on both axes together over 800 ms;
        // scaling does not change the layout size, so showFinishState shrinks the container's
        // height separately.
        RelativeLayout layout = (RelativeLayout) headerView.findViewById(R.id.ll_number);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(layout, "scaleX", 1.0f, 0.5f).setDuration(800);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(layout, "scaleY", 1.0f, 0.5f).setDuration(800);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animator1).with(animator2);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The proposal text appears only after the shrink ends.
                if (proposalText != null) {
                    proposalText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    private void parseIntentAndInit()  {
        Intent intent = super.getIntent();
        if (intent != null) {
            // A null intent leaves action null. finish() below only marks the activity to close,
            // so initView still runs and the layout is built even for an unknown action.
            action = intent.getAction();
            if (action != null) {
                // For the two known actions, the clean time is stored as soon as the screen opens.
                if (action.equals("clean_wechat")) {
                    CleanPreferences.setWechatCleanTime();

                } else if (action.equals("clean_qq")) {
                    CleanPreferences.setCleanQqFinishTime();
                }
            }
            //如果不是微信专清和qq专清，直接finish自己
            if (!("clean_qq".equals(action) || "clean_wechat".equals(action))) {
                super.finish();
            }
        }
        initView();
    }

    /**
     * 初始化状态栏
     */
    private void applyStatusBarMask() {
        // Works only on KitKat or later with a positive status bar height; otherwise maskView
        // stays null and statusBarHeight stays 0.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtil.setStatusBarIconMode(this, true);
            StatusBarUtil.setStatusBarIconModeByBrand(this, true);
            this.statusBarHeight = statusBarHeight;
            // The mask view is made visible and given the status bar's height, so the theme
            // colours set on it later cover a strip exactly that tall.
            maskView = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 构建扫描结果一级分类点击事件参数
     * @param name 扫描结果时间明细view上的类型名称。
     */
    private void reportFileTypeEvent(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ReportParams.Builder builder = new ReportParams.Builder()
                .setActionId("click")
                .setPageName("scanFinish");
        if ("clean_qq".equals(getAction())){
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(getAction())){
            builder.setType("wechatClean");
        }
        if (name.equals(getString(R.string.chat_pic))) {
            builder.setPosition("photo");
        } else if (name.equals(getString(R.string.chat_video))) {
            builder.setPosition("video");
        } else if (name.equals(getString(R.string.chat_voice))) {
            builder.setPosition("voice");
        } else if (name.equals(getString(R.string.received_files))) {
            builder.setPosition("received");
        } else if (name.equals(getString(R.string.saved_chat_pic))) {
            builder.setPosition("savedPhoto");
        } else if (name.equals(getString(R.string.collected_pic))) {
            builder.setPosition("savedPhoto");
        }
    }


    /**
     * 显示清理完成的Tip
     */
    private void showCleanCompleteTip() {
        // Each early return sets allowItemClick back to true, so a missing adapter, group or item
        // list never leaves clicks blocked.
        if (wxRecyclerView == null
                || !(wxRecyclerView.getAdapter() instanceof TencentCleanAdapter)) {
            allowItemClick = true;
            return;
        }
        TencentCleanAdapter adapter = (TencentCleanAdapter) wxRecyclerView.getAdapter();
        if (adapter.getSuggestGroup() == null
                || adapter.getSuggestGroup().getItems() == null) {
            allowItemClick = true;
            return;
        }
        final List<CacheItem> items = adapter.getSuggestGroup().getItems();
        if (items.size() <= 0) {
            allowItemClick = true;
            return;
        }
        boolean isCleanCompleted = true;
        // A one-element array, because the Runnable below can only read effectively final locals.
        // For example, two checked items of 10 MB and 5 MB, both with status 2, give 15 MB in the
        // toast; if either had another status, no toast would appear.
        final long[] cleanedFormTip = {0};
        for (CacheItem cacheItem: items) {
            if (cacheItem != null && cacheItem.isChecked()) {
                // A checked item counts as cleaned only when its status is 2. Any other checked status
                // makes the clean incomplete, so no toast is shown and allowItemClick keeps its
                // current value.
                if (cacheItem.getStatus() == 2) {
                    cleanedFormTip[0] += cacheItem.getSize();
                } else {
                    isCleanCompleted = false;
                }
            }
        }

        // Clicks are re-enabled here only when every checked item has reached status 2.
        if (isCleanCompleted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLongToast(getContext(), getString(R.string.tencent_clean_complete_tip, FileSizeFormatter.formatSize(cleanedFormTip[0])));
                }
            });
            allowItemClick = true;
        }
    }

    private void onItemClicked(int position) {
        if (wxRecyclerView == null
                || !(wxRecyclerView.getAdapter() instanceof TencentCleanAdapter)) {
            return;
        }
        // The row object decides the action: a CacheItem may open its detail screen, and a
        // SuggestGroup starts cleaning its checked items.
        Object groupObj = ((TencentCleanAdapter) wxRecyclerView.getAdapter()).getItem(position);
        // 处理二级点击事件，普通清理或被推荐清理的CleanItem
        if (groupObj instanceof CacheItem) {
            CacheItem item = (CacheItem) groupObj;
            // Only rows with view type 2 and a position other than -1 open the detail screen; the
            // current action is passed along with the position.
            if( item.getViewType() == 2 && item.getPosition() != -1){
                Intent intent = new Intent(this, TencentDetailActivity.class);
                intent.setAction(getAction());
                intent.putExtra(WECHAT_POSITION_EXTRA, item.getPosition());
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
                //扫描结果页面文件类型点击上报
                reportFileTypeEvent(item.getFileName());
            }
        } else if (groupObj instanceof SuggestGroup) {
            //清理点击
            reportScanFinishEvent();
            List<CacheItem> groupItems = ((SuggestGroup) groupObj).getItems();
            if (groupItems != null) {
                for (CacheItem cacheItem : groupItems) {
                    if (cacheItem == null || !cacheItem.isChecked()) {
                        continue;
                    }
                    // 建议清理 且被选中
                    if (cacheItem.getType() == 0) {
                        // Each checked item of type 0 starts its own clean by position, so a group
                        // with three such items makes three onCleanClick calls; clicks stay
                        // blocked until showCleanCompleteTip or a new onCreate re-enables them.
                        allowItemClick = false;
                        dataManager.onCleanClick(cacheItem.getPosition());
                        if ("clean_wechat".equals(action)) {
                            CleanPreferences.setWechatCleanTime();
                        } else if("clean_qq".equals(action)) {
                            CleanPreferences.setCleanQqFinishTime();
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies transition backgrounds for the total size. placeholderDrawable remembers the last
     * band, and a band starts its transitions only when coming from no band or a lower one, so the
     * colour moves from green to orange to red but never back. For example, 20 MB starts the green
     * transition and 100 MB then starts the orange one; dropping back to 20 MB keeps the orange
     * backgrounds and only recolours the texts green.
     */
    @SuppressLint("NewApi")
    private void applyBackgroundForSize(long totalSize) {

        // 处理主背景和toolbar的
        if (totalSize <= 1024 * 1024 * 30) {
            if (placeholderDrawable == null) {
                placeholderDrawable = blueToGreenDrawable;
                headerView.setBackground(blueToGreenGradientDrawable);
                toolbarView.setBackground(blueToGreenDrawable);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenAltDrawable);
                }
                // All three transitions start together over 1000 ms, so header, toolbar and mask
                // change in step.
                blueToGreenDrawable.startTransition(1000);
                blueToGreenGradientDrawable.startTransition(1000);
                blueToGreenAltDrawable.startTransition(1000);
            }

            if (null != sizeText) {
                sizeText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_green));
            }

            if(null != unitText){
                unitText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_green));
            }

            if (null != proposalText) {
                proposalText.setTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_green));
            }
        } else if (totalSize <= 1024 * 1024 * 300) {
            // Entered from no band or from green; a later orange total starts nothing new.
            if (placeholderDrawable == null || placeholderDrawable == blueToGreenDrawable) {
                placeholderDrawable = greenToOrangeDrawable;
                headerView.setBackground(greenToOrangeGradientDrawable);
                toolbarView.setBackground(greenToOrangeDrawable);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeEndDrawable);
                }
                greenToOrangeDrawable.startTransition(1000);
                greenToOrangeGradientDrawable.startTransition(1000);
                greenToOrangeEndDrawable.startTransition(1000);
            }

            if (null != sizeText) {
                sizeText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_orange));
            }

            if(null != unitText){
                unitText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_orange));
            }

            if (null != proposalText) {
                proposalText.setTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_orange));
            }
        } else {
            // No band, green or orange all switch to red; once red, this branch only recolours the
            // texts.
            if (placeholderDrawable == null
                    || placeholderDrawable == greenToOrangeDrawable
                    || placeholderDrawable == blueToGreenDrawable) {
                placeholderDrawable = orangeToRedStartDrawable;
                headerView.setBackground(orangeToRedGradientDrawable);
                toolbarView.setBackground(orangeToRedStartDrawable);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedDrawable);
                }
                orangeToRedStartDrawable.startTransition(1000);
                orangeToRedGradientDrawable.startTransition(1000);
                orangeToRedDrawable.startTransition(1000);
            }

            if (null != sizeText) {
                sizeText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_red));
            }

            if(null != unitText){
                unitText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_red));
            }

            if (null != proposalText) {
                proposalText.setTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_red));
            }
        }

    }

    @Override
    public void showCleanComplete() {
        // Shows the summary toast if every checked item finished, then rebuilds the list and the
        // size.
        showCleanCompleteTip();
        setCleanEnabled(false);
    }

    @Override
    public void showScanning() {
        // limit touches on RecyclerView when scanning.
        wxRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the list neither scrolls nor clicks
                // during the scan; setSelectAll removes this listener.
                return true;
            }
        });

        // start scan animation.
        aniView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 100 ms the view is sized to cover status bar, toolbar and header; for
                // example, 72 + 168 + 600 gives 840 pixels.
                aniView.getLayoutParams().height = headerHeight + toolbarHeight + statusBarHeight;
                aniView.setVisibility(View.VISIBLE);
                aniView.requestLayout();
                ViewAnimationHelper.animateIn(TencentCleanActivity.this, aniView);
            }
        }, 100);
    }

    @Override
    public void setCleanEnabled(final boolean onlyUpdateSize) {
        // The refresh is posted with runOnUiThread, so this can be called from any thread.
        runOnUiThread(()->refreshSizeInfo(onlyUpdateSize));
    }

    @Override
    public void refreshList() {
       // Always a full refresh: the adapter is refreshed as well as the size.
       setCleanEnabled(false);
    }

    @Override
    public void setSelectAll(boolean status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped if the activity is no longer usable when the runnable runs.
                if (ActivityUtils2.isFragmentActivityInvalid(TencentCleanActivity.this)) {
                    return;
                }
               //关闭动画吧
                aniView.clearAnimation();
                // Ends the scan state by hiding the animation and removing the touch blocker, then
                // applies the plain theme; with status true it moves on to the finish state.
                aniView.setVisibility(View.GONE);
                wxRecyclerView.setOnTouchListener(null);
                updateHeaderTheme();
                if (status) {
                    showFinishState();
                }
            }
        });

    }

    @TargetApi(11)
    public void showFinishState() {
        if (headerView != null) {
            animateNumberShrink();
            FrameLayout floatContainer = (FrameLayout)headerView.findViewById(R.id.fl_num_layout);
            // The container is measured first so its height is known even before layout, then
            // animated to 60 percent of it, for example 300 to 180 pixels; the int cast drops
            // fractions, so 301 also gives 180.
            StorageUtils.measureView(floatContainer);
            int originalHeight = floatContainer.getMeasuredHeight();
            int destHeight = (int)(originalHeight * 0.6);
            ViewHeightAnimator.animateHeight(floatContainer, originalHeight, destHeight);
        }

        // 底部的变化
        findView(R.id.we_chat_finish).setVisibility(View.VISIBLE);
        // The finish button becomes visible only here, and its click starts the wallpaper guide.
        findViewWithClick(R.id.we_chat_finish, this::showWallpaperGuide);
    }

    @Override
    public String getAction() {
        return this.action;
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the finish button's click; any exception from finding or clicking
        // it falls back to the default back handling.
        try {
            findViewById(R.id.we_chat_finish).performClick();
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_we_chat);
        // Reset for every new screen, because the static flag may still be false from a clean
        // started by an earlier instance.
        allowItemClick = true;
        this.parseIntentAndInit();
        //添加home键的监听
        mPresenter = new BasePresenter(this, this);

        CleanPreferences.updateAllCleanLastUsedDay();
    }

    @Override
    protected void onDestroy() {

        dataManager.release();

        super.onDestroy();
        //移除home键监听
        if (mPresenter != null) {
            mPresenter.release();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // After the recents key, moves this task back to the front when the activity pauses; any
        // failure is only printed.
        if (returnedFromRecent) {
            try {
                ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                manager.moveTaskToFront(getTaskId(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onRecentClick() {
        // Only records the press; onPause and onResume act on it.
        this.returnedFromRecent = true;

    }

    @Override
    public void onHomeClick() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromRecent) {
            returnedFromRecent = false;
        }
        // Runs only on the return from the wallpaper guide. It clears the flag and the stored
        // guide-showing preference, checks whether the wallpaper was set, sends a success or
        // failure analytics event carrying the device brand, and closes the screen either way.
        if (wallpaperGuideShowing) {
            wallpaperGuideShowing = false;
            PrefsUtil.putBoolean("key_wall_paper_guide_showing", false);
            boolean success = WallpaperUtil2.isWallpaperSet(this);
            HashMap<String, String> param = new HashMap<>(2);
            param.put("brand", AdUtil.getBrand());
            if (success) {
                AppLogger.info("微信专清后壁纸引导设置成功");
                // Success is also saved under "key_wall_paper_success".
                PrefsUtil.putBoolean("key_wall_paper_success", true);
                MobclickAgent.onEvent(this, "wallpaperSet_safetySetup_success", param);
            } else {
                AppLogger.info("微信专清后壁纸引导设置失败");
                MobclickAgent.onEvent(this, "wallpaperSet_safetySetup_fail", param);
            }
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-reads both heights on every focus gain, replacing the values from the layout
            // listeners.
            headerHeight = headerView.getHeight();
            toolbarHeight = toolbarView.getHeight();

            if (null != dataManager) {
                // Without a controller, isDataReady keeps its last value, which is true at start.
                this.isDataReady = dataManager.isScanned();
            }
            // 当前数据还未准备好，执行扫描动画
            if (!isDataReady) {
                showScanning();
            }else{
                setCleanEnabled(false);
                setSelectAll(false);
            }
        }else{
            // Losing focus also ends the scan state, hiding the animation and removing the touch
            // blocker.
            setSelectAll(false);
        }
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void refreshState() {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
