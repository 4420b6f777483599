/*
 * A base Application that fans platform events out to IApplicationLike modules and drives startup.
 * attachBaseContext stores the application and installs MultiDex. onCreate then builds the module
 * list, gives StartupInitializer a provider that merges the subclass's tasks with each module's
 * main tasks, and registers activity callbacks. Those callbacks keep ActivityTracker's activity
 * list and current-activity fields up to date, and they forward each event to lifecycleCallbacks.
 * The companion holds the module list that AppTaskProvider reads to gather task names and resolve
 * tasks by key, and it also offers a main-process check.
 */
package com.syridor.base.application

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.effective.android.anchors.PGdF
import com.syridor.live.support.EmptyTask
import com.syridor.live.support.StartupInitializer
import com.syridor.live.support.StartupTask
import com.syridor.live.support.StartupTaskProvider
import com.syridor.live.support.TaskProvider

abstract class BaseApplicationLike : Application() {

    /**
     * Extra listeners that receive every event forwarded by activityCallbacks, in list order.
     */
    private val lifecycleCallbacks = ArrayList<ActivityLifecycleCallbacks>()
    private val activityCallbacks: ActivityLifecycleCallbacks = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (lifecycleCallbacks.size > 0) {
                for (i in lifecycleCallbacks) {
                    i.onActivityCreated(activity, savedInstanceState)
                }
            }
            // The listeners run before the activity joins ActivityTracker.activities.
            ActivityTracker.activities.add(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // The tracker is updated before the listeners run, so during this event they see the
            // activity already removed and any field that pointed at it already set to null.
            ActivityTracker.activities.remove(activity)
            // Identity checks clear a field only if it still refers to this exact activity, so a
            // newer activity stored there is left in place.
            if (ActivityTracker.startedActivity === activity) {
                ActivityTracker.startedActivity = null
            }
            if (ActivityTracker.visibleActivity === activity) {
                ActivityTracker.visibleActivity = null
            }
            if (ActivityTracker.resumedActivity === activity) {
                ActivityTracker.resumedActivity = null
            }
            if (lifecycleCallbacks.size > 0) {
                for (i in lifecycleCallbacks) {
                    i.onActivityDestroyed(activity)
                }
            }
        }

        override fun onActivityPaused(activity: Activity) {
            // Pausing clears only the visible slot. startedActivity keeps pointing at this
            // activity until it is destroyed or another activity resumes.
            if (ActivityTracker.visibleActivity === activity) {
                ActivityTracker.visibleActivity = null
            }
            if (lifecycleCallbacks.size > 0) {
                for (i in lifecycleCallbacks) {
                    i.onActivityPaused(activity)
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            // Both slots take the resumed activity before the listeners are notified.
            ActivityTracker.visibleActivity = activity
            ActivityTracker.startedActivity = activity
            if (lifecycleCallbacks.size > 0) {
                for (i in lifecycleCallbacks) {
                    i.onActivityResumed(activity)
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            if (lifecycleCallbacks.size > 0) {
                for (i in lifecycleCallbacks) {
                    i.onActivitySaveInstanceState(activity, outState)
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            if (lifecycleCallbacks.size > 0) {
                for (i in lifecycleCallbacks) {
                    i.onActivityStarted(activity)
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (lifecycleCallbacks.size > 0) {
                for (i in lifecycleCallbacks) {
                    i.onActivityStopped(activity)
                }
            }
        }
    }


    /**
     * Assigned in attachBaseContext. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var application: Application

    /**
     * May return null or an empty list, and initTasks treats both as no tasks.
     */
    protected abstract fun getTasks(): List<StartupTask>?
    protected abstract fun createApplicationLikes(): ArrayList<IApplicationLike>?

    private fun initTasks() {
        // Each getTasks call builds a fresh list: the subclass's tasks come first, then each
        // module's main tasks in module order. For example, if the subclass gives [A] and the
        // modules give [B] and null, the result is [A, B].
        val provider: StartupTaskProvider =object :StartupTaskProvider{
            override fun getTasks(): MutableList<StartupTask> {
                val tasks = java.util.ArrayList<StartupTask>()
                this@BaseApplicationLike.getTasks()?.let {
                    if (!it.isEmpty()) {
                        tasks.addAll(it)
                    }
                }
                // This reads the companion's shared list, which onCreate fills before it calls
                // initTasks.
                applicationLikes?.let { applicationLikes ->
                    if (!applicationLikes.isEmpty()) {
                        for (applicationLike in applicationLikes) {
                            applicationLike.getMainTasks()?.let { subTasks ->
                                if (subTasks.size > 0) {
                                    tasks.addAll(subTasks)
                                }
                            }
                        }
                    }
                }
                return tasks
            }

        }
        StartupInitializer.init(application, provider)
    }

    private fun dispatchTrimMemory(level: Int) {
        // Returns at once when createApplicationLikes returned null.
        val likes = applicationLikes ?: return
        for (applicationLike in likes) {
            applicationLike.onTrimMemory(level)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Assigned here so that onCreate can later register callbacks through it.
        application = this
        // 安装多个dex文件支持
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // This must run before initTasks, because both the task provider and AppTaskProvider read
        // this list. It replaces the initial empty list and may set it to null.
        applicationLikes = createApplicationLikes()
        initTasks()
        // Registered last, after the startup initializer already has the provider.
        application.registerActivityLifecycleCallbacks(activityCallbacks)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        dispatchTrimMemory(level)
    }

    companion object {
        private const val TAG = "BaseApplicationLike"


        protected fun createTaskProvider(): TaskProvider {
            return AppTaskProvider()
        }

        @JvmStatic
        protected val taskProvider: TaskProvider
            /**
             * Every read creates a new AppTaskProvider; no instance is cached.
             */
            protected get() = createTaskProvider()

        /**
         * Shared by all instances and by AppTaskProvider. It starts empty and is overwritten in
         * onCreate.
         */
        private var applicationLikes: ArrayList<IApplicationLike>? = ArrayList()

        protected class AppTaskProvider : TaskProvider {
            // Collects every module's async task names in module order. Null or empty results are
            // skipped, and a null module list yields an empty list.
            override fun getAnchorNames(): ArrayList<String> {
                val models = ArrayList<String>()
                for (application in applicationLikes ?: return models) {
                    application.getAsyncTaskNames()?.let { taskNodes ->
                        if (!taskNodes.isEmpty()) {
                            models.addAll(taskNodes)
                        }
                    }
                }
                return models
            }

            // Gathers names the same way as getAnchorNames, but from getIdleTaskNames.
            override fun getTaskNames(): ArrayList<String> {
                val models = ArrayList<String>()
                for (application in applicationLikes ?: return models) {
                    application.getIdleTaskNames()?.let { tasks ->
                        if (!tasks.isEmpty()) {
                            models.addAll(tasks)
                        }
                    }
                }
                return models
            }

            // The first module whose getTask returns non-null wins, and otherwise an EmptyTask is
            // returned instead of null. For example, if modules [X, Y] both know key k, X's task
            // is returned.
            override fun createTask(key: String): PGdF {
                for (application in applicationLikes ?: return EmptyTask()) {
                    application.getTask(key)?.let {
                        return it
                    }
                }
                return EmptyTask()
            }
        }

        /**
         * 是否为主进程
         *
         * @param context
         * @return 是否为主进程
         */
         fun isMainProcess(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            try {
                // The current process counts as the main process when its name equals the package
                // name. The result is false for a null context or if the comparison throws.
                return TextUtils.equals(context.packageName, getCurrentProcessName(context))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }


        private fun getCurrentProcessName(context: Context?): String {
            try {
                // A null context gives an empty name without querying anything.
                return context?.let { getProcessNameByPid(it, Process.myPid()) } ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }


        private fun getProcessNameByPid(context: Context?, id: Int): String {
            if (context == null) {
                return ""
            }
            try {
                // A failed cast or a failed service call is caught below and also produces an
                // empty name.
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val runningAppProcesses = manager.runningAppProcesses
                // runningAppProcesses can be null, and both a null list and an empty list end the
                // search with an empty name.
                if (runningAppProcesses == null || runningAppProcesses.size == 0) {
                    return ""
                }
                // Scans for the entry whose pid matches, skipping null entries. If nothing
                // matches, control falls through to the empty result.
                for (processInfo in runningAppProcesses) {
                    if (processInfo != null) {
                        if (processInfo.pid == id) {
                            return processInfo.processName
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }
    }
}
