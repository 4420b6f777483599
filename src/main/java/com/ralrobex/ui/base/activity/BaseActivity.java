/*
 * A base AppCompat activity that adds view lookups which tolerate failure, guards against work
 * after instance state is saved, and applies one exit animation to every finish.
 * onSaveInstanceState sets the stateSaved flag and onResume clears it; onBackPressed reads it to
 * choose between finish() and the default handling. The lifecycle hooks report pause and resume to
 * MobclickAgent, except that resume is not reported for NavigationActivity. onStart applies a
 * manufacturer workaround when the tracker lists exactly one started activity. Fragment helpers
 * add by container id and remove by tag, and a from_where intent extra is written by the caller
 * and read lazily by the started activity.
 */
package com.ralrobex.ui.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrobex.R;
import com.ralrobex.ui.home.HomeTabActivity;
import com.ralrobex.ui.navigation.NavigationActivity;
import com.ralrobex.util.ApplicationUtils;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.DateFormatUtil;
import com.umeng.analytics.MobclickAgent;
import com.syridor.live.support.ActivityTracker2;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * When true, finish() uses fade_in/fade_out instead of the translate pair.
     */
    protected boolean useFadeTransition;
    /**
     * True from onSaveInstanceState until the next onResume; onBackPressed reads it.
     */
    protected boolean stateSaved = false;
    /**
     * When true, finish() leaves the transition animation untouched.
     */
    protected boolean noFinishAnimation = false;
    /**
     * -1 means the extra has not been read yet or is absent from the intent; see getFromWhere.
     */
    private int fromWhere = -1;

    /**
     * Set after super.onDestroy and returned by isDestroyed in place of the platform value.
     */
    private boolean destroyed = false;

    /**
     * Returns null when no view has the id or the lookup throws; the generic cast is unchecked, so
     * a mismatched T shows up as a ClassCastException where the caller assigns the result.
     */
    public <T extends View> T findView(@IdRes int id) {
        try {
            return (T) super.findViewById(id);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * The listener is attached only when both the view and the listener are non-null, so a null
     * listener leaves any existing click listener in place.
     */
    public <T extends View> T findViewWithClick(@IdRes int id, View.OnClickListener listener) {
        try {
            View view = super.findViewById(id);
            if (view != null && listener != null) {
                view.setOnClickListener(listener);
            }
            return (T) view;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Once the state has been saved, finish directly instead of the default back handling
        if (stateSaved) {
            // After state is saved, default back handling can run fragment back-stack transactions
            // that FragmentManager no longer accepts, so finishing directly avoids them.
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // NavigationActivity is left out of resume reporting, while onPause still reports it.
        if (!(this instanceof NavigationActivity)) {
            MobclickAgent.onResume(this);
        }
        super.onResume();
        // Cleared after super.onResume so that back presses return to the default path.
        stateSaved = false;

        String date = DateFormatUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // The block is skipped when CleanPreferences already reports this date, and it stores the
        // date at its end, so later resumes on the same date pass over it.
        if (!TextUtils.isEmpty(date) && !CleanPreferences.isStatisticsOnResumeDate(date)) {
            String key = "onResume_" + date + "_" + getClass().getSimpleName();
            boolean isFromJG = false;
            int reason = 0;
            int homepageFrom = 0;
            if (this instanceof HomeTabActivity) {
                Intent intent = getIntent();
                if (intent != null) {
                    isFromJG = Intent.ACTION_VIEW.equals(intent.getAction());
                    reason = intent.getIntExtra("notification", 0);
                    homepageFrom = intent.getIntExtra("key_homepage_from", 0);
                }
            }
            key += "_" + isFromJG + "_" + reason + "_" + homepageFrom;
            CleanPreferences.setStatisticsOnResumeDate(date);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any failure in the superclass save is swallowed, but stateSaved is still set so that
        // back presses take the finish path.
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable ignored) {}
        stateSaved = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        List<Activity> visibles = ActivityTracker2.getInstance().getStartedActivities();
        // Runs only when the started list holds exactly one entry; a null list or two or more
        // entries skip the workaround.
        if (visibles != null && visibles.size() == 1) {
            ApplicationUtils.applyManufacturerWorkaround(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * Writes the from_where extra that getFromWhere reads in the started activity; a null intent
     * is ignored. Example: after putFromWhere(i, 3), the launched activity's getFromWhere()
     * returns 3.
     */
    protected void putFromWhere(Intent intent, int downPage) {
        if (null != intent) {
            intent.putExtra("from_where", downPage);
        }
    }

    /**
     * The extra is cached on first read. Because -1 is both the sentinel and the default, a
     * missing extra is read again on every call and -1 is returned.
     */
    protected int getFromWhere() {
        if (fromWhere == -1) {
            Intent intent = getIntent();
            if (intent != null) {
                fromWhere = intent.getIntExtra("from_where", -1);
            }
        }
        return fromWhere;
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Throwable ignored) {}
    }

    @Override
    public void finish() {
        // The transition override comes after super.finish so it applies to this exit.
        super.finish();
        if (!noFinishAnimation) {//如果不是外部能明确指定进入动画,则统一
            if (!useFadeTransition) {
                overridePendingTransition(R.anim.translate_activity_in_anti, R.anim.translate_activity_out_anti);
            } else {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }


    /**
     * Uses commit(), unlike removeFragment, so it should be called before onSaveInstanceState; a
     * null tag adds an untagged fragment, which is what addFragment does.
     */
    protected void addFragmentWithTag(int resId, Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(resId, fragment, tag);
        transaction.commit();
    }

    /**
     * A null or empty tag, or a fragment that is not found or not added, is ignored. Removal
     * commits allowing state loss, so it can run after state is saved.
     */
    protected void removeFragment(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }


    protected void addFragment(int resId, Fragment fragment) {
        addFragmentWithTag(resId, fragment, null);
    }



    /**
     * Passing true makes finish() skip both transition overrides.
     */
    public void setNoFinishAnimation(boolean finishAniamtion) {
        this.noFinishAnimation = finishAniamtion;
    }

}
