package com.syridor.base.application

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application

// activity追踪器
object ActivityTracker {

/**
 * 当前可见状态的activity,
 */
@JvmStatic
var visibleActivity: Activity? = null

/**
 * 当前已启动状态的activity
 */
@JvmStatic
var startedActivity: Activity? = null

/**
 * 当前处于恢复状态的activity
 */
@JvmStatic
var resumedActivity: Activity? = null

/**
 * application
 */
@SuppressLint("StaticFieldLeak")
@JvmStatic
var application: Application? = null

/**
 * 所有的activity
 */
@JvmStatic
var activities: ArrayList<Activity> = arrayListOf()

/**
 * 当前进程名称
 */
@JvmStatic
var processName: String = ""
}
