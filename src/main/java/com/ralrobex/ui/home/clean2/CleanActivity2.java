/*
 * Hosts the scan fragment full screen: on create it sets up a transparent bar with dark status and
 * navigation icons, adds a CleanScanFragment to the container and stores a finish time through
 * CleanPreferences. It is its own listener for BasePresenter's home and recent-apps keys; a
 * recent-apps press sets returnToFront, and the following onPause asks ActivityManager to bring
 * this task back to the front. The presenter is released in onDestroy.
 */
package com.ralrobex.ui.home.clean2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrobex.R;
import com.ralrobex.ui.base.BasePresenter;
import com.ralrobex.util.CleanPreferences;
import com.gyf.immersionbar.ImmersionBar;

public class CleanActivity2 extends FragmentActivity implements
        BasePresenter.HomeKeyListener {


    private BasePresenter presenter;


    /**
     * Set by onRecentClick, read in onPause and cleared again in onResume.
     */
    private boolean returnToFront = false;


    @Override
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean2);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .transparentBar()
                .navigationBarDarkIcon(true)
                .init();
        initView();

        // The fragment is added on every create, with no check of savedInstanceState.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CleanScanFragment tv = new CleanScanFragment();
        transaction.add(R.id.cleanFragmentContainer, tv, null);
        transaction.commit();

        // The activity passes itself as both context and home key listener.
        presenter = new BasePresenter(this, this);
        CleanPreferences.setCleanFinishTime();
    }


    private void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // Only a recent-apps press leads here; a home press does nothing.
        if (returnToFront) {
            try {
                ActivityManager activityManager = (ActivityManager) getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Any exception from the system call is printed and ignored, so the pause goes on
                // as normal.
                activityManager.moveTaskToFront(getTaskId(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onHomeClick() {

    }

    @Override
    public void onRecentClick() {
        returnToFront = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnToFront) {
            returnToFront = false;
        }

    }
}
