/*
 * Activity base that shows or hides two loading views, which subclasses must assign to loadingView
 * and loadingProgressView.
 */
package com.ralrobex.ui.filebrowser;

import android.view.View;

import com.ralrobex.ui.base.activity.ImmersiveActivity;

public class BaseLoadingActivity extends ImmersiveActivity {
    protected View loadingView;
    protected View loadingProgressView;

    private void checkLoadingViews() throws IllegalArgumentException {
        if(loadingView == null || loadingProgressView == null) {
            throw new IllegalArgumentException("loading view has null");
        }
    }

    /**
     * If either view is still null, the check throws and the exception is caught, so the call does
     * nothing; neither view changes unless both exist.
     */
    protected void hideLoading(){
        try {
            checkLoadingViews();
        } catch (Exception e) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        loadingProgressView.setVisibility(View.GONE);
    }

    protected void showLoading(){
        try {
            checkLoadingViews();
        } catch (Exception e) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingProgressView.setVisibility(View.VISIBLE);
    }
}
