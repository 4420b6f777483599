/*
 * Extends BaseActivity with an immersive status bar and optional detection of the home and recents
 * keys. onCreate calls setupImmersive. On Android M and later it sets light-bar icon flags and the
 * window status bar color; on KitKat through Lollipop it makes the bar translucent and adds a
 * colored view through StatusBarUtil. The setContentView overrides then mark the content root to
 * fit system windows so it is not drawn under the bar. When isHelperEnabled returns true, a
 * BasePresenter reports key presses through HomeKeyListener. A recents click recorded before
 * onPause makes onPause bring the task back to front, until onResume clears the flag.
 */
package com.ralrobex.ui.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.ralrobex.ui.base.BasePresenter;
import com.ralrobex.ui.home.StatusBarUtil;

/**
 * 支持透明沉浸式效果
 */
public class ImmersiveActivity extends BaseActivity implements BasePresenter.HomeKeyListener {

    /**
     * Subclasses set this to false before super.onCreate to skip all status bar setup, color
     * changes and fitsSystemWindows marking.
     */
    protected boolean immersiveEnabled = true;
    /**
     * Read only in onPostCreate, where either this flag or immersiveEnabled triggers the
     * brand-specific adaptation.
     */
    protected boolean navigationImmersive = true;
    private BasePresenter immersiveHelper;
    /**
     * Assigned only on the KitKat-to-Lollipop path of setupImmersive; it stays null on M and
     * later.
     */
    private View statusBarView;

    private boolean recentClicked = false;

    /**
     * Color resource that setupImmersive applies to the status bar; subclasses override it to
     * change the color.
     */
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    /**
     * Base flags for both setupImmersive and restoreStatusBar; LAYOUT_FULLSCREEN lets content
     * extend behind the status bar.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    /**
     * On M and later this sets the window color; below M it has an effect only when setupImmersive
     * added statusBarView.
     */
    protected void setStatusBarColor2(@ColorRes int colorRes) {
        if (!immersiveEnabled) {
            return;
        }
        int color = ContextCompat.getColor(this, colorRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(color);
        } else if (statusBarView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setBackgroundColor(color);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupImmersive() {
        if (!immersiveEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = getSystemUiFlags();
            // The light flag asks for dark status bar icons over the default white color.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            // This flag is needed for setStatusBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColorRes()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView = StatusBarUtil.addStatusBarView(this, ContextCompat.getColor(this, getStatusBarColorRes()));
        }
        StatusBarUtil.adaptStatusBarForBrand(this);
    }

    private boolean shouldFitSystemWindows() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && immersiveEnabled;
    }

    /**
     * Clears the light-status-bar flag so the icons turn light again; below M only the
     * brand-specific helper is applied.
     */
    protected void restoreStatusBar() {
        if (!immersiveEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = getSystemUiFlags();
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        StatusBarUtil.setStatusBarIconModeByBrand(this, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // For an inflated layout, the flag goes on the first child of android.R.id.content after
        // super has inflated it.
        if (shouldFitSystemWindows()) {
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            View view = contentView.getChildAt(0);
            if (view != null) {
                view.setFitsSystemWindows(true);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(View view) {
        if (shouldFitSystemWindows()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (shouldFitSystemWindows()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }

    /**
     * Subclasses return true to create the BasePresenter that detects home and recents presses.
     */
    protected boolean isHelperEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImmersive();
        if (isHelperEnabled()) {
            // 主要是为了检测Home键点击和处理最近任务按键
            immersiveHelper = new BasePresenter(this, this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because the helper exists only when isHelperEnabled returned
        // true in onCreate.
        if (immersiveHelper != null) {
            immersiveHelper.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //手动触发了最近任务按键
        if (recentClicked && isHelperEnabled()) {
            try {
                ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                activityManager.moveTaskToFront(getTaskId(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Repeats the brand adaptation after content exists, since setupImmersive runs inside
        // onCreate before any setContentView a subclass makes after calling super.
        if ((immersiveEnabled || navigationImmersive) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.adaptStatusBarForBrand(this);
        }
    }

    @Override
    public void onHomeClick() {

    }

    @Override
    public void onRecentClick() {
        // 手动触发了最近任务按键
        recentClicked = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 手动触发过最近任务按键
        if (recentClicked) {
            // Reset on return so that each recents click triggers moveTaskToFront in only one
            // onPause.
            recentClicked = false;
        }
    }

}
