/*
 * Plain data holder for one captured notification: the app it came from, its title and text, an
 * optional icon, the click intent and its post time.
 */
package com.ralrobex.ui.notifyclean;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 清理通知栏信息
 */

public class NotificationInfo implements Serializable {

    public String appName = "";
    public String packageName = "";

    //通知栏便条信息
    public CharSequence title = "";
    public CharSequence text = "";
    //通知栏图标
    public Bitmap icon;
    //通知点击意图
    public PendingIntent pendingIntent;
    //通知接收时间
    public long postTime;
}
