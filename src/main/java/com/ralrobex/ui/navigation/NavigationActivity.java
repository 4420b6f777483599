/*
 * Runs a launch screen. Once the storage permission step is settled, it posts a navigation event
 * over EventBus. When that event comes back on the main thread, it passes the intent, with the
 * launch notification extras merged in, to the home tab screen and then finishes. Events also come
 * from the NavigationListener and NavigationCallback callbacks and from a Timer task. That task is
 * scheduled after a PartnerInfo event clears the fragments. The EventBus registration lasts from
 * onCreate to onDestroy, and onDestroy also stops the shared Timer.
 */
package com.ralrobex.ui.navigation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;
import com.ralrobex.ui.cpucool.CpuTempManager;
import com.ralrobex.ui.dumpclean.ScanHelperUtil;
import com.ralrobex.ui.home.HomeNavigator;
import com.ralrobex.ui.navigation.model.AdDataModel;
import com.syridor.live.support.FakeAppWarningDialog;
import com.syridor.live.support.NavigationCallback;
import com.syridor.live.support.NavigationEvent;
import com.syridor.live.support.NavigationFragment;
import com.syridor.live.support.PartnerInfo;
import com.syridor.live.support.ResetEvent;
import com.syridor.live.support.TaskRunner;

import hugo.weaving.DebugLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationActivity extends BaseActivity  implements NavigationListener, NavigationCallback {

    /**
     * If the forwarded intent carries this flag as true, forwardAndFinish finishes without
     * starting the home tab screen.
     */
    public static final String EXTRA_KEY_EXIST_ALREADY = "key_exist_already";

    public static final int REQUEST_CODE = 88;

    private static final String TAG = NavigationActivity.class.getName();

    /**
     * Holds the page key from the launch intent, with PAGE_START as the default. It is passed to
     * the splash fragment. When it equals PAGE_OTHER_7, each navigation event only finishes the
     * activity.
     */
    private int navigationKey;

    private DelayedNavigationTask pendingTask;

    private boolean dialogShown = false;

    /**
     * cancelTimer sets this to null, and after that scheduleFragmentRemoval schedules nothing.
     * This matters because a cancelled Timer throws if it is scheduled again.
     */
    private Timer timer = new Timer();

    /**
     * On API 28 and above, this asks for a full-screen layout and short-edge display cutout mode.
     * It runs in onCreate before setContentView.
     */
    private void applyDisplayCutout() {
        if (Build.VERSION.SDK_INT >= 28) {
            Window window = getWindow();
            if (window == null) return;
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            View decorView = window.getDecorView();
            if (layoutParams != null && decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }

    /**
     * Called from onDestroy. It cancels the pending task, drops cancelled tasks from the queue,
     * stops the timer thread and nulls the field so this timer is never reused.
     */
    private void cancelTimer() {
        if (pendingTask != null) {
            pendingTask.cancel();
        }

        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Maps the deep link's page and params to a "notification" code. For example,
     * page=clean&params=clean_qq gives 5, an unknown params value gives 1, and page=picClean gives
     * 11. Other pages add no code. A navigation event is posted even when the intent has no data.
     */
    private void handleDeeplink(@NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String page = uri.getQueryParameter("page");
            String params = uri.getQueryParameter("channel");
            if ("clean".equals(page)) {
                String deepParams = uri.getQueryParameter("params");
                if ("clean_wechat".equals(deepParams)) {
                    intent.putExtra("notification", 4);
                } else if ("clean_qq".equals(deepParams)) {
                    intent.putExtra("notification", 5);
                } else if ("show_apk_files".equals(deepParams)) {
                    intent.putExtra("notification", 6);
                } else if ("show_video_clean".equals(deepParams)) {
                    intent.putExtra("notification", 7);
                } else {
                    intent.putExtra("notification", 1);
                }
            } else if ("picClean".equals(page)) {
                intent.putExtra("notification", 11);
            }
            // Stored on the activity's own intent for every page, including pages that add no
            // code. This lets postNavigationEvent, which copies that intent's extras, carry the
            // value.
            intent.putExtra("deeplink_content", uri.toString());
        }
        postNavigationEvent();
    }

    /**
     * Runs on TaskRunner and posts an event with an empty intent. The main-thread subscriber later
     * fills that intent from the launch intent through copyNotificationExtras.
     */
    private void postNavigationState(final boolean state) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                NavigationEvent event = new NavigationEvent();
                event.intent = intent;
                event.flag = state;
                EventBus.getDefault().post(event);
            }
        });
    }

    private void forwardAndFinish(@NonNull Intent intent) {
        copyNotificationExtras(intent);
        // The home screen opens only when the flag is missing or false. The activity finishes in
        // both cases.
        if (intent != null && !intent.getBooleanExtra(EXTRA_KEY_EXIST_ALREADY, false)){
            HomeNavigator.startHomeTabActivity(this, intent);
        }
        super.finish();
    }

    /**
     * isDeeplinkIntent returns false, so deeplinkIntent is false and normalLaunch is true. On a
     * fresh launch this reads the extra, skips the splash fragment, runs prepareLaunch and posts
     * state false. A recreated activity posts false through the saved-state branch.
     */
    private void dispatchLaunch(Bundle savedInstanceState) {
        boolean deeplinkIntent = isDeeplinkIntent(getIntent());
        boolean normalLaunch = isNormalLaunch();


        if (savedInstanceState == null) {
            readNavigationExtra();
            if(!normalLaunch){
                addSplashFragment();
            }
            prepareLaunch();
        } else {
            postNavigationState(deeplinkIntent);
        }
        if(savedInstanceState == null && !deeplinkIntent){
            postNavigationState(false);
        }else if (savedInstanceState == null && normalLaunch) {
            handleDeeplink(getIntent());
        }

        CpuTempManager.getInstance().registerReceiver2(this);
    }

    /**
     * Shows the dialog at most once per instance. It returns true if the dialog was shown now or
     * earlier. If showing throws, it returns false and dialogShown stays false, so a later call
     * tries again.
     */
    private boolean showPrivacyDialog() {
        if (dialogShown) return true;
        try {
            FakeAppWarningDialog.newInstance().show(super.getSupportFragmentManager(), FakeAppWarningDialog.class.getName());
            dialogShown = true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
        return true;
    }

    @DebugLog
    private void prepareLaunch() {
    }


    /**
     * The early return prevents a transaction on a finishing or destroyed manager.
     * commitAllowingStateLoss lets the add proceed even after state has been saved.
     */
    private void addSplashFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (isFinishing() ||
                fragmentManager.isDestroyed()) {
            return;
        }

        // Add Splash fragment as default.
        NavigationFragment navigationFragment = NavigationFragment.newInstance(navigationKey);
        fragmentManager.beginTransaction()
                .add(R.id.content, navigationFragment)
                .commitAllowingStateLoss();
    }

    private void resetDumpClean() {
        ScanHelperUtil.stopScan(null);
    }

    protected void onNewIntentHandled(Intent intent) {
    }

    private void handleNavigationEvent(@NonNull NavigationEvent event) {
        if (event != null) {
            forwardAndFinish(event.intent);
        }
    }

    /**
     * Copies the launch intent's extras when only the launch intent carries a notification target.
     */
    private void copyNotificationExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        Intent original = getIntent();
        if (original == null) {
            return;
        }
        // Integer.MIN_VALUE stands for a missing extra. Example: an event intent with no code and
        // a launch intent with notification 5 gets every launch extra copied in. An event intent
        // that already has a code is left as it is.
        int notification = intent.getIntExtra("notification", Integer.MIN_VALUE);
        if (notification != Integer.MIN_VALUE) {
            return;
        }
        notification = original.getIntExtra("notification", Integer.MIN_VALUE);
        if (notification == Integer.MIN_VALUE) {
            return;
        }
        intent.putExtras(original);
    }

    private void readNavigationExtra() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        data.getIntExtra(NavigationKeys.EXTRA_NAVIGATION_KEY, NavigationKeys.PAGE_START);
    }

    private boolean isNormalLaunch() {
        return !isDeeplinkIntent(getIntent());
    }

    /**
     * Posts a navigation event carrying the extras of this activity's intent.
     */
    public void postNavigationEvent() {

        // The runnable reads getIntent() when it runs, so extras put on the launch intent before
        // this call are included, such as those from handleDeeplink.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    intent.putExtras(extras);
                }
                NavigationEvent event = new NavigationEvent();
                event.intent = intent;
                EventBus.getDefault().post(event);
            }
        });
    }

    private boolean isDeeplinkIntent(Intent intent) {
        return false;
    }

    @Override
    public void onIntentReceived(Intent intent) {
        // The reset is posted before the navigation event on the calling thread, so subscribers
        // receive it first.
        EventBus.getDefault().post(new ResetEvent());
        NavigationEvent event = new NavigationEvent();
        event.intent = intent;
        event.flag = false;
        EventBus.getDefault().post(event);
    }

    /**
     * Remove all fragments added to it.
     */
    @Override
    public void clearFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (isFinishing() ||
                fragmentManager.isDestroyed()) {
            return;
        }

        List<Fragment> fragments = fragmentManager.getFragments();
        // Each fragment is removed in its own transaction. A navigation event is then posted one
        // second later.
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        this.scheduleFragmentRemoval(1);
    }


    @Override
    public void onResetRequested() {
        EventBus.getDefault().post(new ResetEvent());
        this.postNavigationEvent();
    }

    //// ==================================================ad start===========================================================

    @Override
    public void onAdModelUpdated(AdDataModel adDataModel) {
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (isFinishing() ||
                    fragmentManager.isDestroyed()) {
                return;
            }
        }
    }

    //// ===================================================ad end============================================================

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        noFinishAnimation = true;
        // Passing null means no saved fragment state is restored. savedInstanceState is still
        // passed on to dispatchLaunch, which uses it to tell a recreation from a fresh start.
        super.onCreate(null);
        EventBus.getDefault().register(this);

        navigationKey = getIntent().getIntExtra(NavigationKeys.EXTRA_NAVIGATION_KEY, NavigationKeys.PAGE_START);

        applyDisplayCutout();

        setContentView(R.layout.activity_splash);

        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A permission request is made only when both permissions are denied; if either one is
        // granted, the launch goes ahead at once.
        if(read !=  PackageManager.PERMISSION_GRANTED && write != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }else{
            dispatchLaunch(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, a pending task can no longer post an event, and events stop reaching this
        // destroyed instance.
        cancelTimer();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PartnerInfo info) {
        clearFragments();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewIntentHandled(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The launch continues whatever the grant results or request code are. Passing null makes
        // dispatchLaunch treat this as a fresh start.
        dispatchLaunch(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * The duration is in seconds, so 1 becomes a 1000 ms delay. The earlier task is cancelled so
     * only the newest one fires. A new task is created each time because a TimerTask cannot be
     * scheduled twice.
     */
    public void scheduleFragmentRemoval(int duration) {
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        pendingTask = new DelayedNavigationTask(this);
        if (timer != null) {
            timer.purge();
            timer.schedule(pendingTask, duration * 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigationEvent event) {
        if (navigationKey == NavigationKeys.PAGE_OTHER_7) {
            finish();
            return;
        }

        if (event != null) {
            handleNavigationEvent(event);
        }
    }


    /**
     * Runs on the Timer thread. The weak reference stops the task from holding the activity alive.
     * Nothing is posted if the activity has been collected or its fragment manager has been
     * destroyed.
     */
    private static class DelayedNavigationTask extends TimerTask {
        WeakReference<NavigationActivity> activityRef;

        public DelayedNavigationTask(NavigationActivity activity) {
            activityRef = new WeakReference<NavigationActivity>(activity);
        }

        @Override
        public void run() {
            NavigationActivity activity = activityRef.get();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (!fragmentManager.isDestroyed()) {
                    activity.postNavigationEvent();
                }
            }
        }
    }
}
