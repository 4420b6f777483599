/*
 * Keeps an in-memory picture of the app's activities and their fragments by registering
 * Application activity-lifecycle callbacks and, for each FragmentActivity, recursive
 * fragment-lifecycle callbacks. Creating an activity adds it to createdActivities, stores a
 * time-stamped ActivityRecord through TaskRunner, and 1.5 s later pools BaseActivity instances per
 * class so that at most eight of one class stay open. Destroying it marks its record, unpools it
 * and uncounts it. Start and stop keep startedActivities, whose last element is reported as the
 * top activity. The callbacks use the static app, so setApplication must run before
 * getInstance().init().
 */
package com.syridor.live.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrobex.ui.base.activity.BaseActivity;
import com.ralrobex.ui.home.AutoCleanActivity;
import com.ralrobex.ui.navigation.NavigationActivity;
import com.ralrobex.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * 记录当前应用中Activity的创建与销毁
 */
@SuppressWarnings("unused")
public class ActivityTracker2 {

    public static boolean debug = false;

    public static final int INVALID_INDEX = -1;

    public static final String PUSH_SHARE_NAME = "share_name_push_service";
    private static final String TAG = "MRuntime";

    private static final int IDLE_STATE = 0;

    private static final int ACTIVE_STATE = 1;

    /**
     * Lazily created singleton returned by getInstance.
     */
    private static ActivityTracker2 instance;

    private static final String SERVICE_PACKAGE = "com.arrivesdk.service";

    /**
     * Application on which registerLifecycle installs its callbacks; set through setApplication.
     */
    private static Application app;

    /**
     * Incremented in onActivityCreated and decremented in onActivityDestroyed, so it counts
     * activities created and not yet destroyed since init.
     */
    private int activityCount;

    /**
     * Activities between onActivityStarted and onActivityStopped, in start order; the last element
     * is what getTopActivityName reports.
     */
    private List<Activity> startedActivities = new ArrayList<>();

    /**
     * Creation and destruction records keyed by Activity.hashCode(); LinkedHashMap keeps insertion
     * order, so iteration meets the oldest record first when trimming at 50 entries.
     */
    private LinkedHashMap<Integer, ActivityRecord> activityRecords =
            new LinkedHashMap<>();

    /**
     * 按Activity类保存其实例，超过上限时结束最早创建的实例
     */
    private final HashMap<Class<?>, ActivityDeque<Activity>>
            activityPools = new HashMap<>();

    /**
     * Every activity created and not yet destroyed; isEmpty reads its size.
     */
    private final List<Activity> createdActivities = new ArrayList<>();

    /**
     * Runs the delayed pooling step on the main thread, the thread on which the lifecycle
     * callbacks also run.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PowerManager.WakeLock wakeLock = null;

    public static boolean lifecycleRegistered = false;


    @SuppressLint("CONTEXT_LEAK")
    public static Context getAppContext() {
        if (app == null)
            app = new Application();

        return app;
    }


    /**
     * Mirrors the activity's fragments, nested ones included because of the recursive flag true,
     * into record.fragmentRecords. Entries are keyed by the hash of the fragment's class name, so
     * two instances of one fragment class share a slot and the later pre-attach replaces the
     * earlier entry. Each later callback only overwrites state, and also visibility on start,
     * resume, pause and stop; detach drops the entry.
     */
    private void registerFragmentCallbacks(@NonNull final FragmentActivity activity,
                                           @NonNull final ActivityRecord record) {
        // Returns without registering when either argument is null.
        if (activity == null || record == null) return;
        FragmentManager manager = activity.getSupportFragmentManager();

        manager.registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    // Gives VISIBLE or INVISIBLE from LazyFragment.isUserVisible(), and an empty
                    // string for any other fragment type.
                    private String visibilityOf(Fragment fragment) {
                        if (fragment instanceof LazyFragment) {
                            return ((LazyFragment) fragment).isUserVisible() ? "VISIBLE" : "INVISIBLE";
                        }
                        return "";
                    }

                    @Override
                    public void onFragmentActivityCreated(@NonNull FragmentManager fm,
                                                          @NonNull Fragment f, Bundle savedInstanceState) {
                        super.onFragmentActivityCreated(fm, f, savedInstanceState);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());

                        // A fragment without an entry is ignored; for example, after one of two
                        // same-class fragments detaches and removes the shared key, the other's
                        // callbacks find nothing.
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentActivityCreated";
                        }
                    }

                    @Override
                    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f,
                                                   @NonNull Context context) {
                        super.onFragmentAttached(fm, f, context);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentAttached";
                        }
                    }

                    @Override
                    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                                  Bundle savedInstanceState) {
                        super.onFragmentCreated(fm, f, savedInstanceState);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentCreated";
                        }
                    }

                    @Override
                    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        super.onFragmentDestroyed(fm, f);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentDestroyed";
                        }
                    }

                    @Override
                    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        super.onFragmentDetached(fm, f);
                        String className = f.getClass().getName();
                        try {
                            // Removing by key also drops the entry of any other attached fragment
                            // of the same class, since they share the hash key.
                            record.fragmentRecords.remove(className.hashCode());
                        } catch (Throwable ignored) {
                        }
                    }

                    @Override
                    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        super.onFragmentPaused(fm, f);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentPaused";
                            // Visibility is sampled only at pause, resume, start and stop; other
                            // callbacks leave the last value in place.
                            fragmentRecord.visibility = visibilityOf(f);
                        }
                    }

                    @Override
                    public void onFragmentPreAttached(
                            @NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                        super.onFragmentPreAttached(fm, f, context);
                        String className = f.getClass().getName();
                        // The map is created lazily on the first fragment pre-attach, with
                        // capacity 1.
                        if (record.fragmentRecords == null) {
                            record.fragmentRecords = new ArrayMap<>(1);
                        }
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = new ActivityRecord.FragmentRecord();
                        fragmentRecord.className = className;
                        fragmentRecord.state = "onFragmentPreAttached";

                        try {
                            // put overwrites any existing entry under the same class-name hash.
                            record.fragmentRecords.put(className.hashCode(), fragmentRecord);
                        } catch (Throwable ignored) {
                        }
                    }

                    @Override
                    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        super.onFragmentResumed(fm, f);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentResumed";
                            fragmentRecord.visibility = visibilityOf(f);
                        }
                    }

                    @Override
                    public void onFragmentSaveInstanceState(
                            @NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
                        super.onFragmentSaveInstanceState(fm, f, outState);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentSaveInstanceState";
                        }
                    }

                    @Override
                    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        super.onFragmentStarted(fm, f);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentStarted";
                            fragmentRecord.visibility = visibilityOf(f);
                        }
                    }

                    @Override
                    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        super.onFragmentStopped(fm, f);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentStopped";
                            fragmentRecord.visibility = visibilityOf(f);
                        }
                    }

                    @Override
                    public void onFragmentViewCreated(
                            @NonNull FragmentManager fm, @NonNull Fragment f,
                            @NonNull View v, Bundle savedInstanceState) {
                        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentViewCreated";
                        }
                    }

                    @Override
                    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        super.onFragmentViewDestroyed(fm, f);
                        String className = f.getClass().getName();
                        ActivityRecord.FragmentRecord fragmentRecord;
                        fragmentRecord = record.fragmentRecords.get(className.hashCode());
                        if (fragmentRecord != null) {
                            fragmentRecord.state = "onFragmentViewDestroyed";
                        }
                    }
                },
                true);
    }

    /**
     * Installs the activity callbacks on app; if app is still null, the call throws
     * NullPointerException.
     */
    private void registerLifecycle() {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull final Activity activity,
                                          Bundle savedInstanceState) {
                // Activity Record
                final ActivityRecord record = new ActivityRecord();

                // Only FragmentActivity has a support FragmentManager, so other activities get a
                // record without fragment entries.
                if (activity instanceof FragmentActivity) {
                    ActivityTracker2.this.registerFragmentCallbacks((FragmentActivity) activity, record);
                }

                // The record object is created synchronously so the fragment callbacks can write
                // into it at once, but it is filled and stored on TaskRunner, so it may appear in
                // activityRecords after onActivityCreated returns.
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {

                        // 记录数达到50时，移除最早一条已销毁的记录
                        if (activityRecords.size() == 50) {
                            // Removes the first destroyed record in insertion order and stops. The
                            // break right after the remove matters: advancing the iterator after a
                            // direct map removal would throw ConcurrentModificationException. This
                            // block only ever evicts records of destroyed activities.
                            Iterator<Map.Entry<Integer, ActivityRecord>> iterator
                                    = activityRecords.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<Integer, ActivityRecord> entry = iterator.next();
                                if (entry.getValue().destroyed) {
                                    activityRecords.remove(entry.getKey());
                                    break;
                                }
                            }
                        }

                        record.className = activity.getClass().getName();
                        record.createTime = DateFormatUtil.format(System.currentTimeMillis(),
                                "yyyy-MM-dd HH:mm:ss");

                        // Keyed by activity.hashCode(), the same key onActivityDestroyed uses to
                        // find and mark this record.
                        activityRecords.put(activity.hashCode(), record);
                    }
                });

                // Pooling runs 1500 ms after creation; an activity that has already finished by
                // then reports isFinishing or isDestroyed and is left out of the pool.
                ActivityTracker2.this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityDeque<Activity> deque =
                                activityPools.get(activity.getClass());
                        // A deque is created for every activity class, including classes that are
                        // not BaseActivity and are never added.
                        if (deque == null) {
                            deque = new ActivityDeque<>();
                            activityPools.put(activity.getClass(), deque);
                        }

                        // 超过最大值时，删除最先添加的 activity
                        if (deque.size() == 8) {
                            // Example: when a ninth BaseActivity of one class reaches this step
                            // with eight already pooled, the oldest is taken from the front and
                            // finished, with its finish animation turned off if it is a
                            // BaseActivity.
                            Activity instance = deque.removeFirst();
                            if (instance instanceof BaseActivity) {
                                ((BaseActivity) instance).setNoFinishAnimation(true);
                            }
                            instance.finish();
                        }
                        if (activity instanceof BaseActivity) {
                            // Only BaseActivity instances still alive are pooled, appended at the
                            // back so the front stays the oldest.
                            if (!((BaseActivity) activity).isFinishing()
                                    && !((BaseActivity) activity).isDestroyed()) {
                                deque.addLast(activity);
                            }
                        }
                    }
                }, 1500);

                activity.getComponentName().getClassName();
                // Listing and counting happen immediately, unlike the record and pooling steps,
                // which are deferred.
                createdActivities.add(activity);
                activityCount += 1;

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Added on every start and removed on stop, so an activity that returns to the
                // front is appended again at the end.
                startedActivities.add(activity);
                if (startedActivities.size() == 1) {
                    if (!(activity instanceof NavigationActivity)) {
                        if (activity instanceof AutoCleanActivity) {
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // List.remove(Object) removes the first equal entry; an activity not in the list
                // leaves it unchanged.
                startedActivities.remove(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity,
                                                    @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Activity Record
                ActivityRecord record =
                        activityRecords.get(activity.hashCode());
                // The record is absent if the TaskRunner step has not stored it yet; in that case
                // only the pool and the lists are updated.
                if (record != null) {
                    record.destroyed = true;
                    record.destroyTime =
                            DateFormatUtil.format(System.currentTimeMillis(),
                                    "yyyy-MM-dd HH:mm:ss");
                }

                // Activity Pools
                ActivityDeque<Activity> deque = activityPools.get(activity.getClass());
                // Dropping the class key once its deque empties keeps activityPools limited to
                // classes with pooled instances; a deque that was never filled stays in the map.
                if (deque != null && !deque.isEmpty()) {
                    deque.remove(activity);
                    if (deque.isEmpty()) {
                        activityPools.remove(activity.getClass());
                    }
                }

                createdActivities.remove(activity);
                activityCount -= 1;
            }
        });
    }

    /**
     * Must be called before init, because registerLifecycle registers on this application.
     */
    public static void setApplication(Application application) {
        app = application;
    }

    /**
     * Double-checked creation under the class lock; it does not call init, so callers still call
     * init once.
     */
    public static ActivityTracker2 getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker2.class) {
                if (instance == null) {
                    instance = new ActivityTracker2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the simple class name of the most recently started activity that has not stopped, or
     * an empty string when none is started.
     */
    public String getTopActivityName() {
        if (startedActivities.size() > 0) {
            Activity value = startedActivities.get(startedActivities.size() - 1);
            if (value != null) return value.getClass().getSimpleName();
        }
        return "";
    }

    /**
     * True when no activity is between creation and destruction.
     */
    public boolean isEmpty() {
        return getCreatedActivities().size() <= 0;
    }

    /**
     * Each call registers another set of callbacks, so it must run once; a second call would list
     * and count each activity twice.
     */
    public void init() {
        registerLifecycle();
    }

    /**
     * Returns the live internal map rather than a copy, so callers' changes affect the tracker.
     */
    public LinkedHashMap<Integer, ActivityRecord> getActivityRecords() {
        return activityRecords;
    }

    /**
     * Returns the live list; its order is start order.
     */
    public List<Activity> getStartedActivities() {
        return startedActivities;
    }

    /**
     * Returns the live list that the lifecycle callbacks modify.
     */
    public List<Activity> getCreatedActivities() {
        return createdActivities;
    }

}
