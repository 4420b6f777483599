/*
 * Sets up the app only in the main process. onCreate prepares the utilities, logging, routing and
 * preferences, then runs the parent onCreate and the HTTP client setup, and finally calls init.
 * init runs its work at most once per process, and only after a stored privacy_status value is
 * nonzero. It then builds the startup task chain from the shared taskProvider's names and logs an
 * "oncreate2" statistics event. getTasks and createApplicationLikes hand registry lists to the
 * base class.
 */
package com.syridor.base.application

import android.content.Context
import com.effective.android.anchors.HuG6
import com.effective.android.anchors.M6CX
import com.effective.android.anchors.YSyw
import com.effective.android.anchors.fGW6
import com.effective.android.anchors.sALb
import com.effective.android.anchors.wOH2
import com.syridor.base.http.ApiCreator
import com.syridor.base.http.HttpConfigImpl
import com.syridor.base.router.RouterUtils
import com.syridor.base.router.UrlInterceptor
import com.syridor.base.service.BaseServiceFacade
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.common.AppConfig
import com.syridor.common.AppUtils
import com.syridor.common.Logger
import com.syridor.live.support.ApplicationLikeRegistry
import com.syridor.live.support.PrefsUtil
import com.syridor.live.support.ProcessUtils
import com.syridor.base.application.StxTaskFactory
import com.syridor.live.support.StartupTask
import com.syridor.live.support.TaskRegistry

open class RealApplicationLike : BaseApplicationLike() {
    companion object {
        const val TAG3 = "RealApplicationLike"

        /**
         * This is set only once the privacy check passes, so a call made before consent leaves it
         * false and a later call can still run the setup.
         */
        private var initialized = false

        fun init() {
            Logger.debugTagged(TAG3, "进入初始化")
            if (initialized) {
                Logger.debugTagged(TAG3, "已经初始化")
                return
            }
            // privacy_status defaults to 0 when it is unset, so a fresh install skips everything
            // below until a nonzero value is stored.
            if (PrefsUtil.getInt("privacy_status", 0) == 0) {
                Logger.debugTagged(TAG3, "未同意隐私政策")
                return
            }
            Logger.debugTagged(TAG3, "开始初始化")
            // This is set before the task chain runs, so if the chain throws, later calls still
            // return early and do not retry.
            initialized = true

            val taskProvider = BaseApplicationLike.taskProvider
            // 启动初始化任务
            fGW6.M6CX()
                .wOH2 { false }
                .HuG6 { StxTaskFactory(taskProvider) }
                .sALb {
                    // The first array holds three fixed names followed by
                    // taskProvider.anchorNames, which the spread operator appends in list order.
                    arrayOf(
                        "http_init_task",
                        "mmkv_init_task",
                        "abs_service_async_init_task",
                        *taskProvider.anchorNames.toTypedArray()
                    )
                }
                .YSyw {
                    // The second array has four fixed names, including abs_service_sync_init_task,
                    // which the first array lacks, followed by taskProvider.taskNames.
                    arrayOf(
                        "abs_service_sync_init_task",
                        "abs_service_async_init_task",
                        "http_init_task",
                        "mmkv_init_task",
                        *taskProvider.taskNames.toTypedArray()
                    )
                }
                .M6CX()

            // init is reached from onCreate only after AppUtils.init, so getApplication here is
            // called after that setup.
            CommonStatistics.initSdk(AppUtils.getApplication())

            // 上报
            val propEvent = PropEvent()
            propEvent.pageName = "application"
            propEvent.eventId = "oncreate2"
            CommonStatistics.logEvent(propEvent)
        }
    }

    override fun getTasks(): List<StartupTask> {
        return TaskRegistry.getTasks()
    }

    override fun createApplicationLikes(): ArrayList<IApplicationLike> {
        return ApplicationLikeRegistry().applicationLikes
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        // Other processes return here, so none of the setup below runs in them, including
        // super.onCreate and init.
        if (!ProcessUtils.isMainProcess(application)) {
            return
        }
        AppUtils.init(application)
        Logger.init(application, AppConfig.isDebug)
        RouterUtils.init(AppUtils.getApplication(), UrlInterceptor())
        // Preferences must be ready before init, because init reads privacy_status through
        // PrefsUtil.
        PrefsUtil.initialize(AppUtils.getApplication(), "xs_cache", BaseServiceFacade.getAccessToken())
        super.onCreate()

        Logger.infoTagged(TAG3, "real application init finish")
        Logger.debugTagged(TAG3, "网络库初始化")
        ApiCreator.getInstance().init(HttpConfigImpl())
        // If consent has not been stored yet, this call returns early and leaves the task chain
        // and the statistics SDK unstarted.
        init()

    }

}
