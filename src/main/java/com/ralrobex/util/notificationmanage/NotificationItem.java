/*
 * Plain holder for one notification bar entry: an icon or view id, the Intent to fire and a title.
 * The fields are public, and each constructor leaves some unset.
 */
package com.ralrobex.util.notificationmanage;

import android.content.Intent;

/**
 * 通知栏条目
 */
public class NotificationItem {

	public int iconId;
	public int viewId;
	public Intent intent;
	public String title;

	public NotificationItem() {

	}

	public NotificationItem(int viewId, Intent intent) {
		super();
		this.viewId = viewId;
		this.intent = intent;
	}

	public NotificationItem(int iconId, Intent intent, String title) {
		super();
		this.iconId = iconId;
		this.intent = intent;
		this.title = title;
	}

}
