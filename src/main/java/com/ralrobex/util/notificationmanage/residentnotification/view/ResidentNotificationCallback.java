/*
 * Declares the callbacks a resident-notification client implements to hear when an item is shown,
 * updated, removed, fails or is clicked, and when loading hides or work finishes.
 */
package com.ralrobex.util.notificationmanage.residentnotification.view;

import com.syridor.live.support.BaseCallback;
import com.syridor.live.support.ResidentItem;

/**
 * 此接口给常驻通知栏功能的使用者使用.界面要显示通知栏条目，隐藏通知栏条目，更新通知栏条目，就需要使用此接口提供的回调.
 *
 */
public interface ResidentNotificationCallback extends BaseCallback {

	void onItemShown(ResidentItem item);

	void onItemUpdated(ResidentItem item);

	void onItemRemoved(ResidentItem item);

	void hideLoading();

	void onFinished();

	void onItemFailed(ResidentItem item);

	void onItemClicked(ResidentItem item);
}
