/*
 * Static entry points that look up the IBaseService provider through ARouter at servicePath and
 * forward to it the activity-created event and the token, user id and channel queries.
 */
package com.syridor.base.service

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

class BaseServiceFacade {
    companion object {
        const val servicePath = "/base/service"

        @JvmStatic
        fun notifyActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            getService()?.onActivityCreated(activity, savedInstanceState)
        }

        /**
         * Every call issues a new ARouter navigation; no reference to the provider is kept between
         * calls.
         */
        @JvmStatic
        fun getService(): IBaseService? {
            return ARouter.getInstance()
                    .build(servicePath)
                    .navigation() as IBaseService
        }

        @JvmStatic
        fun getAccessToken(): String? {
            return getService()?.getAccessToken()
        }

        @JvmStatic
        fun getUserId(): String? {
            return getService()?.getUserId()
        }

        @JvmStatic
        fun getChannel(): String? {
            return getService()?.getChannel()
        }
    }
}
