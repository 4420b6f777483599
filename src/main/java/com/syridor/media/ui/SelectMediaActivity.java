/*
 * Hosts the media picker: it turns intent extras into a template type, a selection limit and a tab
 * set, then builds one MediaFragment per tab inside a ViewPager2 with a tab strip. Taps in the
 * fragments reach the shared mediaFragmentListener, which routes each pick by templateType. A pick
 * either goes to the bottom menu, returns as the activity result, or is saved through
 * MediaViewModel, whose result LiveData drives the loading UI. templateType, currentPage,
 * selectedCounts and editIndex are shared by the callbacks, tab changes and returned results.
 * initViews must run before parseIntentArgs, which reads the views it looks up.
 */
package com.syridor.media.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BuildCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.shixing.sxve.ui.VideoClipActivity;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.application.Router;
import com.syridor.base.statistics.PropEvent;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.common.AppUtils;
import com.syridor.common.EventBusUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.MenuItemViewHolder;
import com.syridor.live.support.ViewModelLazies;
import com.syridor.live.support.MediaTypeCounts;
import com.syridor.base.application.ActivityTracker;
import com.syridor.live.support.BaseDialog;
import com.syridor.live.support.ToastUtil;
import com.syridor.live.support.MediaPagerAdapter;
import com.syridor.live.support.UriPathResolver;
import com.syridor.live.support.ConfirmDialog;
import com.syridor.live.support.PagerIndicator;
import com.syridor.live.support.AdStateListener;
import com.syridor.live.support.MediaList;
import com.syridor.live.support.AdapterLifeCycle;
import com.syridor.live.support.MediaManager;
import com.syridor.live.support.MediaItem;
import com.syridor.live.support.MediaViewModel;
import com.syridor.live.support.MediaEventListener;
import com.syridor.live.support.MediaSelectionListener;
import com.syridor.live.support.TabNavigator;
import com.syridor.live.support.PagerTitleView;
import com.syridor.live.support.IndicatorBinder;
import com.syridor.live.support.TabNavigatorAdapter;
import com.syridor.live.support.StatusBarUtils;
import com.syridor.live.support.MediaAdapter;
import com.syridor.live.support.LoadResult;
import com.syridor.live.support.TipsDialog;
import com.syridor.media.entity.MediaData;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.media.entity.MediaSelectEvent;
import com.syridor.media.view.CustomTitleBar;
import com.syridor.media.view.SelectBottomMenu;
import com.syridor.media.view.ScaleTransitionPagerTitleView;
import com.syridor.ve.R;
import com.syridor.video.bean.ITemplateEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.Pair;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 所有选片入口的管理类
 */
public class SelectMediaActivity extends BaseActivity implements MediaSelectionListener {

    /**
     * Log tag for the debug lines that trace how selection counts move between fragments.
     */
    private static final String TAG = "SelectMediaActivity";
    //选择类型
    private int mediaType = 0;

    //分类类型,0代表默认分类，1：全身照 2：正脸照
    private int segmentType = 0;

    //默认标识普通选片模式
    private int templateType = 9999;

    //默认false，是否是单张图片选择界面
    private boolean singleMediaPick = false;

    /**
     * Reassigned in setupTabs, so anything holding the old list reference does not see the new
     * fragments; the pager adapter is therefore built after setupTabs.
     */
    private List<MediaFragment> fragments = new ArrayList<>();

    private List<MediaData> mediaDataList = new ArrayList<>();

    /**
     * One selected count per page, indexed by the int tag passed to onSelectionChanged; there are
     * three slots, one for each page index 0 to 2.
     */
    private Integer[] selectedCounts = new Integer[]{0, 0, 0};

    /**
     * Index of the page now shown; onFilter, onActivityResult and the preview result use it to
     * find the active fragment.
     */
    private int currentPage = 0;

    /**
     * -1 unless the "limitMediaCount" extra is present; template type 1 replaces it with the size
     * of the shared media list, and single pick forces it to 1.
     */
    private int limitMediaCount = -1;

    private String galleryTips = "";
    private ITemplateEntity templateEntity;

    /**
     * Bottom-menu slot whose video is being trimmed; set before opening the clip editor and read
     * back when result 2001 arrives.
     */
    private int editIndex = 0;

    /**
     * 图片选择来源
     */
    private String fromSource;


    /**
     * Layout that must contain title_bar, magicIndicator, vp_select_media and bottom_menu, because
     * initViews looks all of them up by id.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.mimo_activity_select_media;
    }

    @Override
    protected boolean isTransparentBar() {
        return false;
    }

    /**
     * Registers with ActivityTracker, then finds the views before parseIntentArgs uses them;
     * reversing the two calls would hit null views.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ActivityTracker.getActivities().add(this);
        initViews();
        parseIntentArgs();
    }

    /**
     * Logs the page show event, sends the title bar's action through this activity's onBackPressed
     * so the quit confirmation still applies, titles the page by segmentType, and wires the bottom
     * menu clicks.
     */
    protected void initViews() {
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "materialPage";
        propEvent.eventId = "show";
        CommonStatistics.logEvent(propEvent);
        CustomTitleBar customTitleBar = findViewById(R.id.title_bar);
        customTitleBar.setFinishActivity(false);
        customTitleBar.setOnTitleBarClickListener(new AdStateListener() {
            @Override
            public void onAdReady() {
                SelectMediaActivity.this.onBackPressed();
            }

            @Override
            public void onAdError() {

            }

            @Override
            public void onAdRelease() {

            }
        });

        //设置分类选择时标题
        if (getIntent() != null &&
                getIntent().getExtras() != null) {
            segmentType = getIntent().getExtras().getInt("segmentType", 0);
            // segmentType 1 asks for a full-body photo and 2 for a front-face photo; any other
            // value keeps the default title.
            if (segmentType == 1) {
                customTitleBar.setTextCenter("请拍摄或选择一张全身照");
            } else if (segmentType == 2) {
                customTitleBar.setTextCenter("请拍摄或添加一张正脸照");
            }
        }

        StatusBarUtils.adaptToStatusBar(customTitleBar);

        magicIndicator = findViewById(R.id.magicIndicator);
        // 素材分类选项ViewPager
        viewPager = (ViewPager2) findViewById(R.id.vp_select_media);
        //底部菜单菜单
        bottomMenu = findViewById(R.id.bottom_menu);
        // onShotClick only acts in template type 1. An image item opens a preview that returns no
        // result, and a video item records its slot in editIndex and opens the clip editor.
        bottomMenu.setOnItemClickListener(new SelectBottomMenu.OnItemClickListener() {
            @Override
            public void onShotClick(int position) {
                if (templateType == 1) {
                    MediaItem mediaItem = bottomMenu.getMediaItem(position);
                    if (mediaItem.isImage()) {
                        //增加图片预览模式
                        openPreview(mediaItem.getPath(), false, null, -1);
                    } else {
                        editIndex = position;
                        MediaList mediaList = MediaManager.getInstance().getMediaList();
                        openVideoEdit(mediaItem, mediaList);
                    }
                }

            }

            @Override
            public void onItemSelected(int position) {
                // In the plain picking mode, selecting a bottom-menu item forces the menu visible
                // again.
                if (templateType == 9999) {
                    updateBottomMenuVisibility(true);
                }
            }
        });
        // Next is handled in handleNextClick, which branches on templateType.
        bottomMenu.setOnNextClickListener(this::handleNextClick);
    }

    /**
     * Works out the mode from the extras in a fixed order: defaults first, then the template's
     * local type (skipped for single pick), then the type-1 limit, and finally the single-pick
     * override. It then builds the tabs, pager, indicator and bottom menu, and starts observing
     * the view model.
     */
    @SuppressLint("RestrictedApi")
    protected void parseIntentArgs() {


        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                //初始化
                limitMediaCount = bundle.getInt("limitMediaCount", -1);
                // May be null when the extra is absent; it is handed unchanged to
                // bottomMenu.setTemplate.
                galleryTips = bundle.getString("galleryTips");
                mediaType = bundle.getInt("MediaType", 0);
                //获取模板对象中父类
                templateEntity = (ITemplateEntity) bundle.getSerializable("TemplateEntity");
                singleMediaPick = bundle.getBoolean("singleMediaPick", false);
                // Single pick ignores the template's own type so that the later override to type 2
                // decides the mode.
                if (templateEntity != null && !singleMediaPick) {
                    //普通模式，需要模板类型
                    templateType = templateEntity.getLocalType();
                }


                if (templateEntity != null) {
                    bottomMenu.setCurTemplateId(templateEntity.getTemplateId());
                }

                fromSource = bundle.getString("from", "");
                // In template type 1 the limit equals the number of entries in the shared media
                // list, so a list of 4 gives a limit of 4.
                if (templateType == 1) {
                    MediaList mediaList = MediaManager.getInstance().getMediaList();
                    if (mediaList != null) {
                        limitMediaCount = mediaList.getList().size();
                    } else {
                        finish();
                    }
                }
                if (singleMediaPick) {
                    //管control单图选择，根据不同的需要初始化模板类型
                    limitMediaCount = 1;
                    // Type 2 routes each pick through dispatchSelectedMedia's single-media branch,
                    // which returns the path as the result because singleMediaPick is true.
                    templateType = 2;
                }
            }
        }

        // 将顶部分类icons和label加载进来
        setupTabs(updateBottomMenuVisibility(false));
        //设置離屏加載
        viewPager.setOffscreenPageLimit(3);
        // 滑动控制器，将选择的icon和label滑动到对应选项上
        MediaPagerAdapter adapter = new MediaPagerAdapter(this, fragments);
        // The adapter receives the list built by setupTabs just above; building it earlier would
        // give it the empty initial list.
        viewPager.setAdapter(adapter);

        // Unregistered again in onDestroy.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);


        IndicatorBinder.bind(magicIndicator, viewPager);
        // Must follow the overrides above so the menu gets the final type and limit.
        bottomMenu.setTemplate(templateType, limitMediaCount, galleryTips);

        // The menu asks this listener for its row holders and reports tip changes and added items.
        bottomMenu.setLifeCycleListener(new AdapterLifeCycle() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position, boolean showCount) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_menu_item_layout, viewGroup, false);
                return new MenuItemViewHolder(templateType, itemView, showCount);
            }

            @Override
            public void onTipsChanged(String tips) {
                showTipsDialog(tips);
            }

            @Override
            public void onItemAdded(String path) {
                // When the menu holds no items, visibility is recomputed: type 9999 hides the
                // menu, while type 1 keeps it shown but calls setMenuShow(false).
                if (bottomMenu != null) {
                    if (bottomMenu.getDataSize() == 0) {
                        updateBottomMenuVisibility(false);
                    }

                }
                // Every added path is broadcast as a MediaSelectEvent on the event bus.
                EventBusUtils.post(new MediaSelectEvent(path));
            }
        });
        // Observation is tied to this activity's lifecycle; each pair is handled by
        // handleStatusPair.
        viewModel.getValue().getResultLiveData().observe(SelectMediaActivity.this, this::handleStatusPair);
    }

    /**
     * Stores the size of the changed fragment's selection in its slot, then asks every other
     * fragment to mark the same selection so all tabs agree. For example, tag 0 with 2 items sets
     * selectedCounts[0] = 2 and refreshes fragments 1 and 2.
     */
    @Override
    public void onSelectionChanged(List selectList, Object tag) {
        int cur = (int) tag;
        selectedCounts[cur] = selectList.size();

        Logger.debugTagged(TAG, "onTotalNumChangeForActivity 对应的碎片：  " + cur + "    个数：" + selectList.size());
        //遍历其他碎片的选中
        for (int i = 0; i < fragments.size(); i++) {
            // The fragment that reported the change is skipped because it already shows its own
            // selection.
            if (i != cur) {
                Logger.debugTagged(TAG, "要刷新的碎片：  " + i);
                fragments.get(i).markSelectedMedia(selectList, cur);
            }
        }
    }

    /**
     * Clears the field after dismissing so a later call does nothing; a failing dismiss is only
     * printed.
     */
    private void dismissQuitDialog() {
        try {
            if (quitDialog != null) {
                quitDialog.dismiss();
                quitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * A true first value shows a loading state: only the exact message "正在识别" gets a cancellable
     * dialog, whose cancel clears the view model cache, and any other message becomes plain
     * loading text. A false value hides loading and shows the message as a toast unless it is
     * empty.
     */
    private void handleStatusPair(Pair<Boolean, String> booleanStringPair) {
        final String msg = booleanStringPair.getSecond();
        Logger.printObjectTagged(TAG,"observe : "+booleanStringPair.getFirst()+" : "+booleanStringPair.getSecond());
        if (booleanStringPair.getFirst()) {
            if ("正在识别".equals(msg)) {
                showLoadingDialogWithListener(msg, true, true, dialog -> onDialogCancel(dialog));
            } else {
                showLoadingText(msg);
            }
        } else {
            dismissLoading();
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            }
        }

    }


    /**
     * Does nothing for an empty path. Otherwise it sets RESULT_OK with the path under "path" and
     * finishes.
     */
    private void returnResult(String path) {
        if (!TextUtils.isEmpty(path)) {
            String resultPath = path;
            // On API levels above 28 (or when BuildCompat reports Q), the string is parsed as a
            // Uri and resolved to a file path before it is returned.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || BuildCompat.isAtLeastQ()) {
                resultPath = UriPathResolver.resolve(SelectMediaActivity.this, Uri.parse(path));
            }
            Intent intent = new Intent();
            intent.putExtra("path", resultPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Kept so dismissQuitDialog can close it in onDestroy.
     */
    private ConfirmDialog quitDialog = null;

    /**
     * The positive button leaves and the negative one stays.
     */
    private void showQuitConfirm() {
        quitDialog = ConfirmDialog.create(this)
                .setTitle(R.string.xs_media_quit)
                .setPositiveText(R.string.select_media_cancel)
                .setNegativeText(R.string.xs_media_stay)
                .setListener(new ConfirmDialog.Listener() {
                    @Override
                    public void onPositiveClick(ConfirmDialog dialog) {
                        // Calls BaseActivity's onBackPressed directly, so the confirm shown by
                        // this class's override is not raised a second time; the quit event is
                        // logged afterwards.
                        SelectMediaActivity.super.onBackPressed();
                        PropEvent propEvent = new PropEvent();
                        propEvent.pageName = "materialPage";
                        propEvent.eventId = "quit";
                        CommonStatistics.logEvent(propEvent);
                    }

                    @Override
                    public void onNegativeClick(ConfirmDialog dialog) {

                    }
                });
        // The dialog is shown only while the activity context is still valid.
        if (AppUtils.isContextValid(this) && quitDialog != null) {
            quitDialog.show();
        }
    }


    /**
     * Handles tab changes; only onPageSelected adds behaviour to the defaults.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        // Every page but the first logs a switch event. Each fragment then receives the largest
        // selected count across pages, so with counts {2, 0, 1} every fragment gets 2. Finally the
        // new page's list is refreshed.
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (position > 0) {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "materialPage";
                propEvent.eventId = "switch";
                CommonStatistics.logEvent(propEvent);
            }
            currentPage = position;
            //每次切换pager的时候，遍历碎片，同步已选中数量的最大值
            for (int i = 0; i < fragments.size(); i++) {
                MediaFragment clipFragment = fragments.get(i);
                List<Integer> integers = Arrays.asList(selectedCounts);
                if (!integers.isEmpty()) {
                    clipFragment.setTotalSize(Collections.max(integers));
                }
            }

            // Reloading runs after currentPage is updated and the counts are synced, so the new
            // page shows the current selection order.
            loadPageData(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * Writes the synced entity list back into the selected fragment's adapter; a fragment without
     * an adapter is left untouched.
     */
    private void loadPageData(int position) {
        MediaFragment fragment = fragments.get(position);
        if (fragment != null && fragment.getMediaAdapter() != null) {
            List<MediaEntity> list = collectMediaEntities(fragment);
            fragment.getMediaAdapter().setMediaEntities(list);
            Logger.debugTagged(TAG, "onPageSelected: " + fragment.getMediaAdapter().getMediaEntities().size());
        }
    }


    /**
     * Request codes 10086 and 10087 go to the current fragment whatever the result code. The
     * others need RESULT_OK and data: 2001 carries a trimmed video for slot editIndex, and 2002
     * carries a preview result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086
                || requestCode == 10087
        ) {
            MediaFragment mediaFragment = fragments.get(currentPage);
            mediaFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 2001) {
                String mediaPath = data.getStringExtra("path");
                boolean isVideoMute = data.getBooleanExtra("mute", false);
                float beginTimeS = data.getFloatExtra("start_time", 0);
                // The clip editor's path, mute flag and start time replace the video in the
                // bottom-menu slot saved before it was opened.
                bottomMenu.setPointVideo(editIndex, mediaPath, isVideoMute, beginTimeS);
            }
            if (requestCode == 2002) {
                try {
                    String previewPath = data.getStringExtra("previewPath");
                    int position = data.getIntExtra("previewPosition", -1);
                    MediaEntity mediaEntity = (MediaEntity) data.getSerializableExtra("previewData");
                    // The entity is written back only when the path, position and entity all came
                    // back; any exception while reading or applying them is printed and ignored.
                    if (!TextUtils.isEmpty(previewPath) && position != -1 && mediaEntity != null) {
                        fragments.get(currentPage).getMediaAdapter().updateMediaEntity(mediaFragmentListener, mediaEntity, position, false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Single pick leaves without confirmation; every other mode asks first through
     * showQuitConfirm.
     */
    @Override
    public void onBackPressed() {
        if (singleMediaPick) {
            super.onBackPressed();
        } else {
            showQuitConfirm();
        }
    }

    /**
     * Undoes the setup in reverse roles: it leaves the tracker, drops the page callback, clears
     * the view model cache and closes all dialogs. The shared MediaManager state is released only
     * outside single pick.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.getActivities().remove(this);
        currentPage = 0;
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        if (!singleMediaPick) {
            MediaManager.getInstance().release();
        }

        dismissQuitDialog();
        viewModel.getValue().clearCache();
        dismissLoading();

        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Each fragment gets the permission result, because the request may have come from any tab.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private MagicIndicator magicIndicator;
    private SelectBottomMenu bottomMenu;
    private ViewPager2 viewPager;

    /**
     * Resolved on the first getValue call and scoped to this activity through ViewModelLazies.
     */
    private final Lazy<MediaViewModel> viewModel = ViewModelLazies.viewModelLazy(this, MediaViewModel.class);

    /**
     * Returns early while a tips dialog is already visible, so repeated tips do not stack; the
     * confirm button only dismisses it.
     */
    private void showTipsDialog(String tips) {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            return;
        }

        tipsDialog = TipsDialog.create(this)
                .setConfirmText("知道了")
                .setMessage(tips)
                .setOnConfirmListener(BaseDialog::dismiss);
        if (tipsDialog != null) {
            tipsDialog.show();
        }
    }

    /**
     * 在用户取消识别后，清空数据
     */
    private void onDialogCancel(DialogInterface dialogInterface) {
        // Runs when the user cancels the "正在识别" loading dialog.
        viewModel.getValue().clearCache();
    }

    /**
     * Tells every fragment whether the bottom menu is visible so its floating button margin can
     * follow; with no fragments yet it does nothing.
     */
    private void setFragmentsMenuShow(boolean isShowMenu) {
        if (fragments != null && !fragments.isEmpty()) {
            for (MediaFragment fragment : fragments) {
                fragment.setFloatingButtonMargin(isShowMenu);
            }
        }
    }


    private TipsDialog tipsDialog = null;

    /**
     * The one listener shared by all fragments, set on each one in setupTabs.
     */
    private MediaEventListener mediaFragmentListener = new MediaEventListener() {
        // Returns the path's index in the bottom menu, or 1 when the menu has not been created.
        @Override
        public int queryState(String path) {
            if (bottomMenu != null) {
                return bottomMenu.findIndexByPath(path);
            }
            return 1;
        }

        // True only for the fragment at currentPage. An empty list or a currentPage past the end
        // gives false instead of an index error.
        @Override
        public boolean onFilter(MediaFragment mediaFragment) {
            if (fragments == null || fragments.isEmpty()) {
                return false;
            } else if (fragments.size() - 1 < currentPage) {
                return false;
            } else {
                return fragments.get(currentPage) == mediaFragment;
            }
        }

        /**
         * 点击条目时打开预览
         */
        @Override
        public void onItemChanged(MediaEntity bean, int position) {
            // Opens a selectable preview, so the result comes back as request 2002 with this
            // position.
            openPreview(bean.getOriginalPath(), true, bean, position);
        }

        /**
         * 选中素材，成功加入时显示底部菜单
         */
        @Override
        public boolean seekTo(String path, long duration, boolean isImage, boolean isSelected) {
            // An empty path logs an error event, shows a retry toast and reports no addition.
            if (TextUtils.isEmpty(path)) {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "media";
                propEvent.type = "select";
                propEvent.eventId = "error";
                HashMap<String, String> propData = new HashMap<>(2);
                propData.put("type", "empty path");
                CommonStatistics.logEventWithParams(propEvent, propData);
                ToastUtil.show(SelectMediaActivity.this, "图片地址为空，请退出重试");
                return false;
            } else {
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "all";
                propEvent.type = "make";
                propEvent.eventId = "replace";
                CommonStatistics.logEvent(propEvent);
                PropEvent propEvent1 = new PropEvent();
                propEvent1.pageName = "materialPage";
                propEvent1.type = "addmaterial";
                propEvent1.eventId = "click";
                CommonStatistics.logEvent(propEvent1);

                // The bottom menu is forced visible only when the pick was really added; type 2
                // picks always report false here.
                boolean isAdded = dispatchSelectedMedia(path, duration, isImage, isSelected);
                if (isAdded) {
                    updateBottomMenuVisibility(true);
                }
                return isAdded;
            }

        }

        @Override
        public void onError(String position, String actionId) {

        }
    };

    /**
     * Type 1 saves the menu's items with the template through the view model. In plain mode
     * (9999), exactly one item on a valid activity shows the limit dialog, and any other count
     * does nothing.
     */
    private void handleNextClick(List mediaItems) {
        if (templateType == 1) {
            viewModel.getValue().saveSelectedMedia(this, mediaItems, templateEntity);
        } else {
            if (mediaItems != null &&
                    mediaItems.size() > 0 && AppUtils.isActivityValid(this) &&
                    templateType == 9999) {
                if (mediaItems.size() == 1) {
                    showLimitDialog();
                }
            }
        }

    }

    /**
     * An empty path opens nothing. A selectable preview is started for result 2002 so edits can
     * return, while a non-selectable one is started without a result.
     */
    private void openPreview(String path, boolean selectable, MediaEntity data, int position) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("previewPath", path);
        bundle.putBoolean("previewSelectable", selectable);
        bundle.putInt("previewPosition", position);
        bundle.putSerializable("previewData", data);
        if (selectable) {
            Router.getInstance().startActivityForResult(this, ImageViewerActivity.class, bundle, 2002);
        } else {
            Router.getInstance().startActivity(this, ImageViewerActivity.class, bundle);
        }
    }

    /**
     * 根据模板类型初始化切换
     */
    private boolean updateBottomMenuVisibility(boolean isMenuShow) {
        // When bottomMenu is null nothing changes and true is returned.
        boolean isMenuShown = true;
        if (bottomMenu != null) {
            // 0 equals View.VISIBLE, so type 1, any unlisted type, and type 9999 with at least one
            // item all show the menu. For example, 9999 with no items gives GONE and returns
            // false, while 9999 with 2 items stays visible and returns true.
            int visibility = 0;
            switch (templateType) {
                case 1:
                    visibility = View.VISIBLE;
                    bottomMenu.setMenuShow(isMenuShow);
                    break;
                case 2:
                    visibility = View.GONE;
                    break;
                case 9999:
                    if (bottomMenu.getDataSize() < 1) {
                        visibility = View.GONE;
                    }
                    break;
                default:
                    break;
            }
            // Applies the result to the menu and the fragments' button margins in the same step.
            bottomMenu.setVisibility(visibility);
            setFragmentsMenuShow(visibility == View.VISIBLE);
            isMenuShown = (visibility == View.VISIBLE);
        }
        return isMenuShown;
    }

    /**
     * A new dialog is built for each call and only dismisses itself on confirm.
     */
    private void showLimitDialog() {
        Dialog mTipsDialog = TipsDialog.create(this)
                .setTitle(R.string.media_gallery_limit)
                .setConfirmText(R.string.base_dialog_know)
                .setOnConfirmListener(BaseDialog::dismiss);
        mTipsDialog.show();
    }

    /**
     * 选则图片或者视频的时候，
     */
    private boolean dispatchSelectedMedia(String path, long duration, boolean isImage, boolean isSelected) {
        // Type 2 hands the path on and always returns false. Types 1 and 9999 add it to the bottom
        // menu and return whether it was added. Any other type returns false.
        switch (templateType) {
            case 2:
                //如果是单张图片的选择模式，直接返回选中的图片就可以了，
                // 根据调用界面自行进行对应的处理
                if (singleMediaPick) {
                    // The picked path goes straight back to the caller as the activity result.
                    returnResult(path);
                } else {
                    // The path is wrapped and saved against the template instead of being
                    // returned.
                    processSingleMedia(path);
                }
                break;
            case 1:
            case 9999:
                PropEvent propEvent = new PropEvent();
                propEvent.pageName = "kadian";
                propEvent.type = "make";
                propEvent.eventId = "replace";
                CommonStatistics.logEvent(propEvent);
                return bottomMenu.addMedia(path, duration, isImage, isSelected);
        }
        return false;
    }

    /**
     * Wraps the path in one selected MediaItem and saves it with the template through the view
     * model. A null template logs an error event, shows a toast and saves nothing.
     */
    private void processSingleMedia(final String mediaPath) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setPath(mediaPath);
        mediaItem.setSelected(true);
        ArrayList<MediaItem> list = new ArrayList<>();
        list.add(mediaItem);
        if (templateEntity == null) {
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "media";
            propEvent.type = "select";
            propEvent.eventId = "error";
            HashMap<String, String> propData = new HashMap<>(2);
            propData.put("type", "empty template1");
            CommonStatistics.logEventWithParams(propEvent, propData);
            ToastUtil.show(this, "模板数据为空，请退出重试");
            return;
        }
        viewModel.getValue().saveSelectedMedia(this, list, templateEntity);
    }

    /**
     * 获取碎片中的素材，并同步已选中素材的序号
     */
    private List<MediaEntity> collectMediaEntities(MediaFragment clipFragment) {
        // A missing fragment or adapter gives an empty list, which loadPageData never applies
        // because it checks the same conditions first.
        if (clipFragment == null
                || clipFragment.getMediaAdapter() == null
        ) {
            return new ArrayList<>();
        }
        List<MediaEntity> crrMediaEntities = clipFragment.
                getMediaAdapter().getMediaEntities();

        // The first fragment's entities serve as the reference for selection positions.
        List<MediaEntity> selectedEntities = getAllMediaEntities();
        // Each entity on this page takes the position of any reference entity with the same
        // original path, compared with equals. The list is changed in place and returned, so the
        // same objects stay in the adapter.
        for (MediaEntity crrMediaEntity : crrMediaEntities) {
            for (MediaEntity selectedEntity : selectedEntities) {
                if (selectedEntity.getOriginalPath().equals(crrMediaEntity.getOriginalPath())) {
                    crrMediaEntity.setPosition(selectedEntity.getPosition());
                }
            }
        }
        return crrMediaEntities;
    }

    public List<MediaEntity> getAllMediaEntities() {
        if (mediaDataList == null) {
            return new ArrayList<>();
        }
        // The entity list of page 0's adapter is used for every page; with no adapter an empty
        // list is returned.
        MediaFragment mediaFragment = fragments.get(0);
        if (mediaFragment != null) {
            MediaAdapter mediaAdapter = mediaFragment.getMediaAdapter();
            if (mediaAdapter != null) {
                return mediaAdapter.getMediaEntities();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 打开视频编辑
     */
    private void openVideoEdit(MediaItem mediaItem, MediaList mediaList) {
        // Without a load result or a media list the method only resolves the path and opens
        // nothing.
        LoadResult loadResult = mediaItem.getLoadResult();
        String srcPath = mediaItem.getPath();
        String mediaPath = srcPath;
        // On API levels above 28 (or when BuildCompat reports Q) the stored item path is parsed as
        // a Uri and resolved to a file path for the editor.
        if (Build.VERSION.SDK_INT > 28 || BuildCompat.isAtLeastQ()) {
            mediaPath = UriPathResolver.resolve(this, Uri.parse(mediaItem.getPath()));
        }
        if (loadResult != null && mediaList != null) {
            //视频切割活动
            PropEvent propEvent = new PropEvent();
            propEvent.pageName = "materialPage";
            propEvent.type = "edit";
            propEvent.eventId = "click";
            CommonStatistics.logEvent(propEvent);
            // The clip length is the item's duration split evenly over the list's segment count,
            // so 30000 over 3 segments gives 10000; request 2001 brings the result back to
            // onActivityResult.
            VideoClipActivity.gS6d(this, loadResult.size.getWidth(), loadResult.size.getHeight(), (loadResult.getDuration() / mediaList.segmentCount), mediaPath, 2001);
        }
    }

    /**
     * Mismatched array lengths leave the indicator unchanged. Otherwise one label or none hides
     * the tab strip, and two or more show it.
     */
    private void updateTabVisibility(String[] labels, int[] mediaTypes) {
        if (labels.length != mediaTypes.length) {
            return;
        }
        if (labels.length <= 1) {
            magicIndicator.setVisibility(View.GONE);
        } else {
            magicIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置分类，每个分类对应一个fragment
     */
    private void setupTabs(boolean isMenuShown) {
        // mediaType 1 picks the video tabs, 2 the image tabs, and 0 or any other value all media.
        String[] labels;
        int[] mediaTypes;
        switch (mediaType) {
            case 1:
                labels = getResources().getStringArray(R.array.select_media_video);
                mediaTypes = MediaTypeCounts.VIDEO_MEDIA_TYPES;
                break;
            case 2:
                labels = getResources().getStringArray(R.array.select_media_img);
                mediaTypes = MediaTypeCounts.IMAGE_MEDIA_TYPES;
                break;
            case 0:
            default:
                labels = getResources().getStringArray(R.array.select_media_all);
                mediaTypes = MediaTypeCounts.ALL_MEDIA_TYPES;
                break;
        }

        // Labels and media types are read by the same index below, so both arrays must be the same
        // length.
        updateTabVisibility(labels, mediaTypes);
        // fragment集合初始化
        fragments = new ArrayList<>();
        // 创建fragment 加载数据

        for (int i = 0; i < labels.length; i++) {
            // Each fragment gets its page's media type plus the shared template type, limit and
            // menu flag computed before the tabs were built.
            MediaFragment fragment = new MediaFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("media_type", mediaTypes[i]);
            arguments.putInt("TemplateType", templateType);
            arguments.putInt("limitMediaCount", limitMediaCount);
            arguments.putInt("clickType", 1);
            arguments.putBoolean("showBottomMenu", isMenuShown);
            fragment.setArguments(arguments);
            // 设置回调
            fragment.setClipAddListener(mediaFragmentListener);
            // Added in label order, which keeps fragment indices equal to tab indices and to the
            // tag slots in selectedCounts.
            fragments.add(fragment);
        }


        // 分类选项适配器
        TabNavigator commonNavigator = new TabNavigator(this);
        // Captured for the anonymous adapter; each title is 18dp, white when selected and
        // translucent white otherwise.
        final String[] tabTitles = labels;
        commonNavigator.setAdapter(new TabNavigatorAdapter() {
            final int normalColor = Color.parseColor("#66ffffff");

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                simplePagerTitleView.setText(tabTitles[index]);

                // Tapping a title moves the pager to that index, which then runs onPageSelected.
                simplePagerTitleView.setOnClickListener(view -> onTabClick(index, view));
                return simplePagerTitleView;
            }

            private void onTabClick(final int index, View view) {
                SelectMediaActivity.this.viewPager.setCurrentItem(index);
            }

            @Override
            public int getCount() {
                // The title count equals the number of labels, and so the number of fragments.
                return tabTitles == null ? 0 : tabTitles.length;
            }

            // Returns no indicator, so none is drawn under the titles.
            @Override
            public PagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        // The navigator is attached here, while IndicatorBinder.bind later links the strip to
        // pager scrolling.
        magicIndicator.setNavigator(commonNavigator);

    }

}
