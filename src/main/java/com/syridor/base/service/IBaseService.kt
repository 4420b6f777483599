/*
 * ARouter provider contract: receives activity-created events and supplies access token, user id
 * and channel, each nullable.
 */
package com.syridor.base.service

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider

interface IBaseService : IProvider {
    fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?)

    fun getAccessToken(): String?

    fun getUserId(): String?

    fun getChannel(): String?
}
