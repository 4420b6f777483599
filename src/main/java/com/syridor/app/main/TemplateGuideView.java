/*
 * Shows a guide card floating over the host Activity's content at a given vertical position. Each
 * constructor inflates main_template_guide into this frame and measures it once to record its
 * natural height. showAt then attaches this view to the content view using that height, and
 * dismiss detaches it. Both do nothing unless the context is an Activity with a window, a decor
 * view and a content view.
 */
package com.syridor.app.main;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.syridor.app.R;
import com.syridor.live.support.DensityUtil2;

/**
 * 模板引导卡片，添加到 Activity 内容区并靠左显示
 */
public class TemplateGuideView extends FrameLayout {

    /**
     * The card's natural height is fixed at construction and reused as the layout height in
     * showAt.
     */
    private int templateHeight;

    // =====================================================================
    // 构造
    // =====================================================================

    public TemplateGuideView(Context context) {
        super(context);
        measureTemplate();
    }

    public TemplateGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        measureTemplate();
    }

    public TemplateGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measureTemplate();
    }

    private void measureTemplate() {
        // Inflating with this frame as root attaches the card to it and returns the frame;
        // UNSPECIFIED specs let it take whatever height its content wants.
        View inflated = LayoutInflater.from(getContext())
                .inflate(R.layout.main_template_guide, this);
        inflated.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        templateHeight = inflated.getMeasuredHeight();
    }

    // =====================================================================
    // 显示/隐藏
    // =====================================================================

    /**
     * 在指定 arcY 位置显示模板卡片
     *
     * @param arcY 卡片顶部位置参考 Y 坐标（实际上边距为 arcY - 10）
     */
    public void showAt(float arcY) {
        if (!(getContext() instanceof Activity)) return;
        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        if (decorView == null) return;
        View contentView = decorView.findViewById(android.R.id.content);
        if (contentView == null || !(decorView instanceof ViewGroup)) return;

        ViewGroup root = (ViewGroup) contentView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // 靠左显示
        params.gravity = Gravity.LEFT;
        params.leftMargin = DensityUtil2.dp2px(activity, 16f);
        // arcY is truncated before the 10 px are subtracted: an arcY of 250.7 gives 250 - 10 =
        // 240.
        params.topMargin = (int) arcY - 10;
        params.height = templateHeight;

        // A view can have only one parent, so showAt must not be called again before dismiss, or
        // addView throws IllegalStateException.
        root.addView(this, params);
    }

    /**
     * 移除模板卡片
     */
    public void dismiss() {
        // This repeats showAt's lookup; removeView on a root that does not hold this view changes
        // nothing.
        if (!(getContext() instanceof Activity)) return;
        Window window = ((Activity) getContext()).getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        if (decorView == null) return;
        View contentView = decorView.findViewById(android.R.id.content);
        if (contentView != null && decorView instanceof ViewGroup) {
            ((ViewGroup) contentView).removeView(this);
        }
    }
}
