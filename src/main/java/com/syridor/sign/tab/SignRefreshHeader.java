/*
 * Provides a pull-to-refresh header for the refresh layout library. The view itself is the header,
 * and it moves together with the content (SpinnerStyle.Translate). It inflates a loading layout
 * into itself and plays a rotation animation on the loading view when the state becomes
 * PullDownToRefresh. The other header callbacks are empty or return fixed defaults.
 */
package com.syridor.sign.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.syridor.sign.R;

public class SignRefreshHeader extends FrameLayout implements RefreshHeader {
    private View refreshView;
    private View loadingView;
    private Animation rotateAnim;

    public SignRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    public SignRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.refresh_anim_rotate);
        // With attachToRoot true, inflate returns this header rather than the layout's root, so
        // refreshView is the header and the loading view is found beneath it.
        refreshView = LayoutInflater.from(context).inflate(R.layout.sign_refresh_loading, this, true);
        loadingView = refreshView.findViewById(R.id.loadingView);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    /**
     * Theme colors passed in by the layout are ignored, and the header keeps the colors of its own
     * layout.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    /**
     * No feedback is given while dragging; the appearance changes only through onStateChanged.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        // Returning false reports that this header does not perform automatic opening itself.
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drags are declined, so onHorizontalDrag below does nothing.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returning 0 requests no extra delay before the header closes once refreshing finishes.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only the transition into PullDownToRefresh starts the rotation, and later states leave
        // the running animation as it is.
        if (newState == RefreshState.PullDownToRefresh) {
            if (loadingView != null && rotateAnim != null) {
                loadingView.startAnimation(rotateAnim);
            }
        }
    }
}
