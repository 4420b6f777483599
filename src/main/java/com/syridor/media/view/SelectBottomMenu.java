/*
 * Bottom strip of media slots where the user fills a template with clips or images, then taps next
 * to go on. setTemplate builds the SelectMediaAdapter and the count text, but the list shows
 * nothing until setLifeCycleListener attaches that adapter; setIsEditable also uses it, so both
 * must come after setTemplate. addMedia passes each new clip to the adapter, scrolls the strip and
 * schedules two one-time guides: a balloon over the selected slot and a tip above the next button,
 * both limited through PrefsUtil flags and counters. Template type 9999 is a gallery mode that
 * shows text tips in place of slot counts.
 */
package com.syridor.media.view;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.BalloonAnimation;
import com.syridor.base.service.TemplateServiceHelper;
import com.syridor.common.AppUtils;
import com.syridor.live.support.CountdownHelper;
import com.syridor.live.support.DensityUtil2;
import com.syridor.live.support.GuideCallback;
import com.syridor.live.support.MediaItem;
import com.syridor.live.support.MediaList;
import com.syridor.live.support.MediaManager;
import com.syridor.live.support.AdapterLifeCycle;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.SelectMediaAdapter;
import com.syridor.live.support.SpaceItemDecoration;
import com.syridor.ve.R;
import com.syridor.video.widget.GuideTipView;

import java.util.ArrayList;
import java.util.List;

public class SelectBottomMenu extends MenuViewBase {

    private static final int DEFAULT_POSITION = 0;

    private static final int VISIBLE_ITEM_COUNT = 4;
    private static final int MAX_GUIDE_SHOW_COUNT = 50;

    private RecyclerView menuRecyclerView;
    private SelectMediaAdapter adapter;
    private AppCompatTextView countText;
    private View nextButton;
    private TextView nextText;
    private LinearLayoutManager layoutManager;
    /**
     * When false, the adapter is told and the next button is hidden; setTemplate only shows the
     * button while this is true.
     */
    private boolean editable = true;
    /**
     * Lets the preview tip show at most once per instance, on top of the limits stored in
     * PrefsUtil.
     */
    private boolean guideShown;
    private GuideTipView previewGuideView;
    private OnNextClickListener onNextClickListener;
    private Balloon guideBalloon = null;
    /**
     * Value 9999 switches count text, scrolling and guides to the gallery branch throughout the
     * class.
     */
    private int templateType;
    private String galleryTips;
    private OnItemClickListener onItemClickListener;
    /**
     * Compared with the stored "last_show_guide_template" id so the preview tip is skipped for
     * that template.
     */
    private int curTemplateId;

    public SelectBottomMenu(Context context) {
        super(context);
    }

    public SelectBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        editable = true;
    }

    /**
     * Called on every scroll, on slot clicks and on next, so it only hides the balloon when one
     * exists and is showing.
     */
    private void dismissGuide() {
        if (AppUtils.isContextValid(getContext())) {
            if (guideBalloon != null) {
                if (guideBalloon.isShowing()) {
                    guideBalloon.dismiss();
                }
            }
        }
    }
    public void setCurTemplateId(int templateId) {
        this.curTemplateId = templateId;
    }
    /**
     * isReady false means the adapter still has an empty slot; the toast asks the user to fill it
     * and the listener is not called. Both guides are closed before the selected list is handed
     * on.
     */
    private void onNextClicked(View v) {
        if (!adapter.isReady()) {
            Toast.makeText(context, "缺少素材，请添加素材到空缺位置", Toast.LENGTH_SHORT).show();
            return;
        }
        dismissPreviewGuide();
        dismissGuide();
        if (onNextClickListener != null) {
            onNextClickListener.onNextClick(adapter.getSelectedList());
        }
    }

    public interface OnNextClickListener {
        void onNextClick(List<MediaItem> mediaList);
    }

    public interface OnItemClickListener {
        void onShotClick(int position);

        void onItemSelected(int index);

    }

    /**
     * Passing true does not show the next button again here; setTemplate does that.
     */
    public void setIsEditable(boolean isEditable) {
        this.editable = isEditable;
        adapter.setEditable(editable);
        if (!editable) {
            nextButton.setVisibility(GONE);
        }
    }

    public void setMenuShow(boolean show) {
        if (menuRecyclerView != null) {
            menuRecyclerView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnNextClickListener(OnNextClickListener listener) {
        this.onNextClickListener = listener;
    }

    /**
     * Each early return blocks the tip: no button, already shown in this instance, same template
     * as last stored, the stored flag set, or the stored count above 5. Count starts at 0 and
     * grows by one per show, so with a count of 5 it shows and stores 6, after which it never
     * shows again.
     */
    private void showMediaGuide() {
        if (nextButton == null) {
            return;
        }
        if (guideShown) {
            return;
        }
        int lastShowGuideTemplateId = PrefsUtil.getInt("last_show_guide_template", 0);
        if (curTemplateId == lastShowGuideTemplateId) {
            return;
        }
        if (PrefsUtil.getBoolean("show_media_guide", false)) {
            return;
        }
        int count = PrefsUtil.getInt("show_media_guide_count", 0);
        if (count > 5) {
            return;
        }
        int[] location = new int[2];
        // Fills location with the button's screen x and y; the tip is placed 10 px above its top
        // edge.
        nextButton.getLocationOnScreen(location);

        previewGuideView = new GuideTipView(nextButton.getContext());
        previewGuideView.setGuideType(2);
        previewGuideView.show(location[1] - 10, "点击预览效果");
        // When the countdown ends the tip closes by itself; dismissPreviewGuide resets this
        // countdown if the tip closes earlier.
        CountdownHelper.start(8, new GuideCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissPreviewGuide();
            }
        });
        guideShown = true;
        PrefsUtil.putInt("show_media_guide_count", count + 1);

    }


    /***
     *
     * 选择页面提示自己去选择视频
     */
    private void showSelectGuide() {

        LinearLayoutManager layoutManager = (LinearLayoutManager) menuRecyclerView.getLayoutManager();
        if (layoutManager == null)
            return;
        // Returns null when the selected slot is not laid out, for example scrolled off screen,
        // and then no balloon is built.
        View targetView = layoutManager.findViewByPosition(adapter.selectedPosition);
        if (targetView == null) {
            return;
        }
        guideBalloon = new Balloon.Builder(getContext())
                .setWidth(Integer.MIN_VALUE)
                .setArrowDrawableResource(R.drawable.xs_guide_arrow)
                .setArrowOrientation(ArrowOrientation.BOTTOM)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowPosition(0.5f)
                .setHeight(Integer.MIN_VALUE)
                .setPaddingTop(7)
                .setPaddingBottom(7)
                .setTextSize(16f)
                .setPaddingLeft(12)
                .setPaddingRight(12)
                .setCornerRadius(4.0f)
                .setTextResource(R.string.xs_video_edit_guide)
                .setAutoDismissDuration(4000L)
                .setDismissWhenTouchOutside(false)
                .setDismissWhenClicked(true)
                .setDismissWhenShowAgain(true)
                .setFocusable(false)
                .setIsVisibleOverlay(false)
                .setPreferenceName("select_clip_video_has_guide")
                .setBackgroundColorResource(R.color.common_1e2022)
                .setTextColorResource(R.color.white)
                .setBalloonAnimation(BalloonAnimation.FADE)
                .setLifecycleOwner((FragmentActivity) getContext())
                .build();

            try {
                // Shows the balloon only if some part of the slot is visible; any error while
                // showing is printed and the flag below is still written.
                if (AppUtils.isContextValid(getContext()) && targetView.getLocalVisibleRect(new Rect())) {
                    guideBalloon.showAlignTop(targetView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Written whether or not the balloon appeared, so scheduleSelectGuide will not try
            // again.
            PrefsUtil.putBoolean("select_clip_video_has_guide", true);


    }

    /**
     * Image slots get no balloon; nor does a run where it was already attempted, or one with no
     * adapter, list or selected slot (-1). The delay lets a scroll started just before settle.
     */
    private void scheduleSelectGuide(long delay, boolean isImageMedia) {
        if (isImageMedia) return;
        if (PrefsUtil.getBoolean("select_clip_video_has_guide", false)) return;
        if (adapter == null || menuRecyclerView == null || adapter.selectedPosition == -1) return;
        postDelayed(this::showSelectGuide, delay);

    }

    /**
     * With getSelectedCount 3 and getDataSize 2 the next button is styled as enabled and the text
     * is formatted with 2 then 3; a getSelectedCount of 0 gives the disabled style and a text with
     * only the data size.
     */
    private void updateCountText() {
        if (templateType == 9999) {
            countText.setText(TextUtils.isEmpty(galleryTips) ? "" : galleryTips);
        }else {
            if (adapter != null) {
                int needCount = adapter.getSelectedCount();
                int selectedCount = adapter.getDataSize();
                Application application = AppUtils.getApplication();
                if (needCount > 0) {
                    nextButton.setBackgroundResource(R.drawable.base_btn_selector);
                    nextText.setTextColor(Color.WHITE);
                    countText.setText(application.getString(R.string.select_media_count_selected, selectedCount, needCount));
                } else {
                    nextButton.setBackgroundResource(R.drawable.next_button_unable_sel);
                    nextText.setTextColor(Color.parseColor("#aaaaaa"));
                    countText.setText(application.getString(R.string.select_media_count, selectedCount));
                }
            }

        }

    }

    /**
     * Each call replaces the adapter, dropping the old one's items and listener; the new one
     * reaches the list only through setLifeCycleListener. Adapter events close the balloon and, on
     * selection, update the count before reaching the outside listener.
     */
    public void setTemplate(int templateType, int mediaCount, String galleryTips) {
        this.templateType = templateType;
        this.galleryTips = galleryTips;
        adapter = new SelectMediaAdapter(templateType, mediaCount);
        adapter.setItemActionListener(new SelectMediaAdapter.OnItemActionListener() {
            @Override
            public void onShotClick(int position) {
                dismissGuide();
                if (onItemClickListener != null) {
                    onItemClickListener.onShotClick(position);
                }
            }

            @Override
            public void onItemSelected(int index) {
                dismissGuide();
                updateCountText();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemSelected(index);
                }
            }
        });
        if (editable) {
            nextButton.setVisibility(VISIBLE);
        }
        refreshCount();
    }

    /**
     * 添加素材，必要时滚动列表并安排选择引导。
     */
    public boolean addMedia(String uri, long duration, boolean isImageMedia, boolean isSelected) {
        if (adapter == null) return false;
        // The preview tip check runs one second later, whatever addItem returns.
        postDelayed(this::showMediaGuideDelayed, 1000);
        boolean refreshed = adapter.addItem(uri, duration, isImageMedia, isSelected);
        if (templateType == 9999) {
            menuRecyclerView.smoothScrollBy(DensityUtil2.dp2px(context, 100), 0);
        } else {
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisiblePosition < adapter.currentIndex + 1) {
                int lastIndex = adapter.getSelectedList().size() - 1;
                if (lastIndex == adapter.currentIndex && !TextUtils.isEmpty(adapter.getSelectedList().get(adapter.currentIndex).getPath())) {
                    scheduleSelectGuide(0, isImageMedia);
                } else {
                    menuRecyclerView.smoothScrollBy(DensityUtil2.dp2px(context, 100), 0);
                    scheduleSelectGuide(400, isImageMedia);
                }
            } else {
                scheduleSelectGuide(0, isImageMedia);
            }

            updateCountText();
        }
        return refreshed;
    }

    private void showMediaGuideDelayed() {
        showMediaGuide();
    }

    /**
     * Gallery mode shows the template info text when there is any. Otherwise it loads the shared
     * MediaManager list into the adapter and shows its size; a null list leaves everything as is.
     */
    public void refreshCount() {
        if (templateType == 9999) {
            String galleryInfo = TemplateServiceHelper.getTemplateInfo();
            if (!TextUtils.isEmpty(galleryInfo)) {
                countText.setText(galleryInfo);
            }
        }else{
            MediaList mediaList = MediaManager.getInstance().getMediaList();
            if (mediaList == null) {
                return;
            }
            ArrayList<MediaItem> items = mediaList.getItems();
            adapter.setMediaList(items);
            countText.setText(AppUtils.getApplication().getString(R.string.select_media_count, items.size()));
        }

    }

    /**
     * A null listener is skipped, but the adapter is attached in both cases.
     */
    public void setLifeCycleListener(AdapterLifeCycle lifeCycleListener) {
        if (lifeCycleListener != null) {
            adapter.setAdapterLifeCycle(lifeCycleListener);
        }
        menuRecyclerView.setAdapter(adapter);
    }

    public MediaItem getMediaItem(int position) {
        if (adapter != null) {
            return adapter.getItem(position);
        }
        return null;
    }

    public void clearSelection() {
        if (adapter == null) return;
        adapter.clearAll();
    }

    public void setPointVideo(int index, String path, boolean mute, float startTime) {
        if (adapter != null) {
            adapter.setPoint(index, path, mute, startTime);
        }
    }

    public void reset() {
        if (adapter != null) {
            adapter.reset();
        } else return;
    }

    /**
     * Clearing the field makes further calls do nothing until a new tip is shown.
     */
    public void dismissPreviewGuide() {
        if (previewGuideView != null) {
            CountdownHelper.reset();
            previewGuideView.dismiss();
            previewGuideView = null;
        }
    }

    /**
     * Runs inside the base constructor, before this class's field initializers run, so fields set
     * here must not have initializers in their declarations or those would overwrite them.
     */
    @Override
    protected void initViews() {
        menuRecyclerView = rootView.findViewById(R.id.select_menu);
        nextButton = rootView.findViewById(R.id.next_button);
        nextText = rootView.findViewById(R.id.bottom_next_txt);
        countText = rootView.findViewById(R.id.countView);
        nextButton.setOnClickListener(v -> onNextClicked(v));
    }

    /**
     * Without an adapter this returns 1 rather than the adapter's index.
     */
    public int findIndexByPath(String uri) {
        if (adapter != null) {
            return adapter.indexOf(uri);
        }
        return 1;
    }

    /**
     * Zero or missing paddings fall back to 0 dp left and 4 dp right; getDimension gives pixels
     * and the cast drops the fraction.
     */
    @Override
    protected void initAttributes(AttributeSet attrs) {

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SelectBottomMenu);
        int leftPadding = (int) array.getDimension(R.styleable.SelectBottomMenu_item_padding_left, 0);
        int rightPadding = (int) array.getDimension(R.styleable.SelectBottomMenu_item_padding_right, 0);
        if(leftPadding == 0) leftPadding = DensityUtil2.dp2px(context, 0);
        if(rightPadding == 0) rightPadding = DensityUtil2.dp2px(context, 4);


        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        menuRecyclerView.setLayoutManager(layoutManager);
        menuRecyclerView.addItemDecoration(new SpaceItemDecoration(leftPadding, rightPadding));
        // Also fires for the smoothScrollBy calls in addMedia and setPosition, so any scroll
        // closes the balloon.
        menuRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                dismissGuide();
            }
        });

    }

    /**
     * Returns -1 with no adapter, so callers can tell it apart from an empty list.
     */
    public int getDataSize() {
        if (adapter != null) {
            return adapter.getDataSize();
        }
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selelct_bottom_menu_layout;
    }

    /**
     * The visibility check uses the index before it is updated, so the scroll is decided by the
     * slot that was current, not by index.
     */
    public void setPosition(int index) {
        if (adapter == null)
            return;
        if (layoutManager.findLastVisibleItemPosition() < adapter.currentIndex + 1) {
            menuRecyclerView.smoothScrollBy(DensityUtil2.dp2px(context, 100), 0);
        }
        adapter.setCurrentIndex(index);
    }
}
