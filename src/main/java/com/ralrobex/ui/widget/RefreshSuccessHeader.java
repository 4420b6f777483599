/*
 * Overrides the refresh-complete step of the classic pull-to-refresh header to hide the spinner
 * and show a result icon and message. When completeStatus is 2 it shows a no-network icon and
 * fixed text. Any other status shows a finish icon with either the caller's custom text or a
 * default success message.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralrobex.R;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 刷新完成可以显示成功刷新的头部
 */
public class RefreshSuccessHeader extends PtrClassicHeader {


    /**
     * Null until setRefreshCompleteText receives a non-empty value; while null or empty, the
     * default success text is shown.
     */
    private String refreshCompleteText;

    public RefreshSuccessHeader(Context context) {
        super(context);
    }

    public RefreshSuccessHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshSuccessHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshCompleteText(String refreshCompleteText) {
        // Empty or null input is ignored, so an earlier custom text is kept rather than cleared.
        if (!TextUtils.isEmpty(refreshCompleteText)) {
            this.refreshCompleteText = refreshCompleteText;
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {


        hideArrow();

        arrowView.clearAnimation();
        progressBar.setVisibility(View.GONE);
        // 2: 网络失败状态
        if (completeStatus != 2) {
            arrowView.setScaleType(ImageView.ScaleType.CENTER);
            setRotateAlpha(1f);
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_finish));
            titleText.setText(TextUtils.isEmpty(refreshCompleteText) ? "刷新成功" : refreshCompleteText);
        } else {
            arrowView.setScaleType(ImageView.ScaleType.CENTER);
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.wifi_disable));
            titleText.setText("网络不给力");
        }

        // Both views are made visible at the end, whichever status was shown.
        arrowView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
    }
}
