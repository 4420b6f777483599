/*
 * Renders one bottom-tab item from a bound UiTabLayout.Tab, with a plain, mid-size or large icon,
 * a label and a badge that is either a dot or a number. inflate2 creates the view from
 * main_tablayout_item, and onFinishInflate looks up the child views and creates a TabIconAnimator.
 * bindTab stores the tab, links it back to this view and draws it silently; refreshAnimated
 * redraws it with the selection transition, which only types 0 and 1 play. updateView picks the
 * icon layout by tabType, loads the icon, styles the label and then refreshes the badge.
 * setRedPointCount changes the badge views directly without touching the tab data.
 */
package com.syridor.app.main;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.syridor.app.R;
import com.syridor.common.ResourceUtils;

public class TabItemView extends ConstraintLayout {

    private ImageView tabIcon;

    private Group selectedGroup;
    private ImageView iconSelected;
    private View iconSelectedBack;
    /**
     * popView is used only by startPop and stopPop.
     */
    private ArcView popView;
    private ImageView midIcon;
    private ImageView largeIcon;

    private TextView nameText;
    private View redPoint;
    private TextView redPointText;

    /**
     * Every refresh reads from boundTab; only bindTab sets it.
     */
    private UiTabLayout.Tab boundTab;

    /** 动画控制器（持有状态用于cancel动画） */
    private TabIconAnimator iconAnimator;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only here, so an instance created through a constructor without
        // layout inflation keeps null children. inflate2 is the path that triggers this.
        selectedGroup = findViewById(R.id.selectedGroup);
        midIcon = findViewById(R.id.mid_icon);
        popView = findViewById(R.id.tab_pop);
        largeIcon = findViewById(R.id.large_icon);
        iconSelected = findViewById(R.id.iconSelected);
        iconSelectedBack = findViewById(R.id.iconSelectedBack);
        nameText = findViewById(R.id.name);
        tabIcon = findViewById(R.id.icon);
        redPoint = findViewById(R.id.red_point);
        redPointText = findViewById(R.id.red_point_text);

        // Each item gets its own animator, so cancelling a transition affects this tab only.
        iconAnimator = new TabIconAnimator();
    }

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ==================== 加载图标 ====================

    /**
     * 加载图标：iconRes/selectedIconRes优先，否则交给loader
     */
    private void loadIcon(ImageView iv) {
        // A positive resource id wins. Otherwise the tab's iconLoader receives the view and the
        // selected flag. With neither, the view keeps whatever image it had.
        boolean sel = boundTab.selected;
        int resId = sel ? boundTab.selectedIcon : boundTab.defaultIcon;
        if (resId > 0) {
            iv.setImageResource(resId);
        } else if (boundTab.iconLoader != null) {
            boundTab.iconLoader.loadIcon(boundTab, iv, sel);
        }
    }

    private void updateBadge() {
        // Types 0 and 1 show the number when redPoint is positive, a bare dot when it is exactly
        // 0, and nothing when it is negative: 7 shows "7", 0 shows the dot, -1 hides both. Type 2
        // follows the same rule only while unselected. Other types leave the badge views
        // untouched.
        switch (boundTab.tabType) {
            case 3:
                // 大图标类型不显示红点
                redPoint.setVisibility(GONE);
                redPointText.setVisibility(GONE);
                break;
            case 2: {
                if (boundTab.selected) {
                    // 选中时隐藏红点
                    redPoint.setVisibility(GONE);
                    redPointText.setVisibility(GONE);
                } else {
                    redPoint.setVisibility(isCountZero() ? VISIBLE : GONE);
                    // 红点数字
                    redPointText.setText(String.valueOf(boundTab.redPoint));
                    redPointText.setVisibility(isCountPositive() ? VISIBLE : GONE);
                }
                break;
            }
            case 0:
            case 1: {
                redPointText.setText(String.valueOf(boundTab.redPoint));
                redPointText.setVisibility(isCountPositive() ? VISIBLE : GONE);
                redPoint.setVisibility(isCountZero() ? VISIBLE : GONE);
                break;
            }
        }
    }

    // ==================== 红点控制 ====================

    /**
     * 设置红点数量
     */
    public void setRedPointCount(int count) {
        // The count is not stored in boundTab, so the next updateView redraws the badge from
        // boundTab.redPoint.
        if (boundTab == null || redPoint == null || redPointText == null) return;
        // The null checks let this run before bindTab or before inflation without effect.
        int type = boundTab.tabType;
        // Types 2 and 3 always hide the badge here, even though updateBadge shows one on an
        // unselected type 2 tab.
        if (type == 3 || type == 2) {
            hideRedPoint();
            return;
        }
        // Traced through the branches: -1 hides both views, 0 shows the dot, 42 shows "42", and
        // 250 shows "99".
        if (count <= -1) {
            hideRedPoint();
        } else if (count == 0) {
            redPoint.setVisibility(VISIBLE);
            redPointText.setVisibility(GONE);
        } else if (count >= 99) {
            redPoint.setVisibility(GONE);
            redPointText.setVisibility(VISIBLE);
            redPointText.setText(String.valueOf(99));
        } else {
            redPoint.setVisibility(GONE);
            redPointText.setVisibility(VISIBLE);
            redPointText.setText(String.valueOf(count));
        }
    }

    // ==================== 绑定 / 更新 ====================

    /** 绑定 Tab 数据并显示（静默） */
    public void bindTab(UiTabLayout.Tab tab) {
        // The tab.view back-reference lets the tab reach this view; updateView(false) draws the
        // current state without playing a transition.
        this.boundTab = tab;
        tab.view = this;
        updateView(false);
    }

    /** 获取绑定的 Tab 数据 */
    public UiTabLayout.Tab getBindTab() {
        return boundTab;
    }

    /** 获取选中状态图标ImageView */
    public ImageView getIconSelectedView() {
        return iconSelected;
    }

    /**
     * 刷新 View 状态（选中、文字、图标、红点）
     * @param animated 是否执行选中动画
     */
    public void updateView(boolean animated) {
        UiTabLayout.Tab tab = boundTab;
        if (tab == null) return;
        // 类型 0/1：普通图标；2：中图标；3：大图标
        switch (tab.tabType) {
            case 2: {
                tabIcon.setVisibility(GONE);
                iconSelected.setVisibility(GONE);
                // The mid-size type never animates; it only shows midIcon with the icon for the
                // current state.
                midIcon.setVisibility(VISIBLE);
                loadIcon(midIcon);
                applyTextStyle();
                break;
            }
            case 3: {
                tabIcon.setVisibility(GONE);
                iconSelected.setVisibility(GONE);
                midIcon.setVisibility(GONE);
                largeIcon.setVisibility(VISIBLE);
                loadIcon(largeIcon);
                break;
            }
            case 0:
            case 1: {
                largeIcon.setVisibility(GONE);
                midIcon.setVisibility(GONE);
                // 普通图标：selected→iconSelected，非selected→tabIcon
                loadIcon(boundTab.selected ? iconSelected : tabIcon);
                applyTextStyle();
                // The transition runs after the icon is loaded, so the selected icon bounces in
                // already showing its new image.
                animateSelection(animated);
                break;
            }
        }
        // The badge is refreshed after the icon branch, for every type.
        updateBadge();
    }

    private void applyTextStyle() {
        TextPaint paint = nameText.getPaint();
        paint.setFakeBoldText(boundTab.selected);
        nameText.setText(boundTab.typeName);
        int textColor = boundTab.selected ? boundTab.selectedTypeColor : boundTab.defaultTypeColor;
        // Colours are treated as resource ids: a value of 0 or less skips setTextColor and leaves
        // the previous colour in place.
        if (textColor > 0) {
            nameText.setTextColor(ResourceUtils.getColor(textColor));
        }
    }

    /**
     * tabIcon is passed as the animator's outgoing icon, so selecting fades the plain icon up and
     * away while the selected icon bounces in. With animated false nothing is animated, and
     * visibilities stay as the last transition left them.
     */
    void animateSelection(boolean animated) {
        if (boundTab.selected) {
            if (animated) {
                iconAnimator.showSelected(
                        selectedGroup, tabIcon, iconSelected, iconSelectedBack
                );
            }
        } else {
            if (animated) {
                iconAnimator.hideSelected(
                        selectedGroup, tabIcon, iconSelected, iconSelectedBack
                );
            }
        }
    }

    // ==================== 状态查询 ====================

    public boolean isCountZero() {
        // Both checks return false when no tab is bound.
        return boundTab != null && boundTab.redPoint == 0;
    }

    public boolean isCountPositive() {
        return boundTab != null && boundTab.redPoint > 0;
    }

    /**
     * 设置选项卡名称
     * @param typeName 选项卡名称
     */
    public void setTabName(String typeName) {
        // Empty names are ignored, and the next updateView of a type 0, 1 or 2 tab replaces this
        // text with boundTab.typeName.
        if (nameText == null || TextUtils.isEmpty(typeName)) return;
        nameText.setText(typeName);
    }

    public void hideRedPoint() {
        // The null checks allow a call before onFinishInflate has run.
        if (redPoint != null) {
            redPoint.setVisibility(GONE);
        }
        if (redPointText != null) {
            redPointText.setVisibility(GONE);
        }
    }

    // ==================== 动画控制 ====================

    /**
     * 启动弹出视图动画
     */
    public void startPop() {
        // popView is found in onFinishInflate; this method and stopPop only forward to it.
        popView.pop();
    }

    /**
     * 停止弹出视图动画
     */
    public void stopPop() {
        popView.retract();
    }

    /**
     * 附带动画刷新View状态
     */
    public void refreshAnimated() {
        // Only types 0 and 1 animate; other types redraw exactly as with updateView(false).
        updateView(true);
    }

    /**
     * 取消正在进行的动画
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers detaching a view whose onFinishInflate never ran; any running icon
        // sets are stopped here.
        if (iconAnimator != null) {
            iconAnimator.cancelAnimations();
        }
    }

    /** 静态工厂：根据父容器创建 TabItemView */
    public static TabItemView inflate2(ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params and the caller must add
        // the view itself. The cast requires main_tablayout_item's root element to be a
        // TabItemView.
        return (TabItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_tablayout_item, parent, false);
    }
}
