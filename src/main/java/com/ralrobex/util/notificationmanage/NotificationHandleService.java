/*
 * Handles taps and dismissals from the app's notification bar. Each tap arrives as a start
 * command, and its action string picks one branch. Most branches collapse the status bar and open
 * a home screen through HomeNavigator. They pass an int "notification" extra and a navigation
 * code. The settings branch opens SettingActivity directly instead. The service refuses binding
 * and schedules its own stop a second after each command, so it stays up only briefly to dispatch
 * a tap.
 */
package com.ralrobex.util.notificationmanage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ralrobex.ui.dumpclean.main.SilverActivity;
import com.ralrobex.ui.home.HomeNavigator;
import com.ralrobex.ui.settings.SettingActivity;
import com.ralrobex.util.AppUtils2;
import com.syridor.live.support.AlertSettings;
import com.ralrobex.util.ApplicationUtils;
import com.syridor.live.support.ReportParams;

/**
 * 处理常驻通知栏的点击
 */
public class NotificationHandleService extends Service {
	/** 加速的action */
	public static final String ACTION_ACCELERATE = "action.tp.accelerate.fromnotifition";
	/**
	 * Boolean extra put on the launch intent by most branches, but not by the clean, market or
	 * settings ones.
	 */
	public static final String FROM_NOTIFICATION_EXTRA = "from_notification";
	/**
	 * Extra naming the bar a tap came from. The value NOTIFICATION_BAR_STATISTIC switches the
	 * clean and accelerate branches to their alternate extras and navigation code.
	 */
	public static final String KEY_NOTIFICATION_BAR = "key_notification_bar";
	/** 空间清理的action */
	public static final String ACTION_SPACE = "action.tp.space.fromnotifition";
	public static final String ACTION_NOTIFICATION_SETTINGS = "action.tp.notification.settings.fromnotifition";
	public static final String ACTION_CLEAN = "action.tp.clean.fromnotifition";
	public static final String ACTION_CPU_COOL = "action.tp.cpu_cool.fromnotifition";
	/** 通知栏统计 */
	public static final String NOTIFICATION_BAR_STATISTIC = "notification_bar_statistic";

	/**
	 * 病毒查杀
	 */
	public static final String ACTION_VIRUS_KILL =
			"action.tp.virus.kill.fromnotifition";

	public static final String ACTION_SUPER_POWER =
			"action.tp.super_power.fromnotifition";

	/**
	 * 启动商城的通知.
	 */
	public static final String ACTION_START_MARKET = "action.tp.startmarket.fromnotification";

	public static final String ACTION_CLEAN_CANCELED =
			"action.tp.clean.canceled";

	public static final String ACTION_CLEAN_WECHAT = "action.tp.cleanwechat.fromnotifition";

	public static final String ACTION_MANAGE = "action.tp.manage.fromnotifition";

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so returning null refuses bind requests.
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {

		// With a null intent nothing is dispatched, but the delayed stop at the end of the method
		// is still scheduled.
		if (intent != null) {

			Context context = getApplicationContext();

			String action = intent.getAction();
			String notificationType = intent.getStringExtra(KEY_NOTIFICATION_BAR);
			String eventPosition = intent.getStringExtra("key_event_position");
			String eventType = intent.getStringExtra("key_event_type");
			final boolean isResidentNotification =
					"residentNotification".equals(eventType);

			// Report parameters default to a click; only the cancel branch changes the action id.
			ReportParams.Builder builder = new ReportParams.Builder()
					.setActionId("click")
					.setType(eventType)
					.setPosition(eventPosition)
					.setUrgent();
			/**
			 * 启动商城的通知.
			 */
			if (ACTION_START_MARKET.equals(action)) {

				// 关闭通知栏
				AppUtils2.collapseStatusBar(context);
				HomeNavigator.startHomeTab(context, new Intent());

			}
			/**
			 * 清理
			 */
			else if (ACTION_CLEAN.equals(action)) {

				// 关闭通知栏
				AppUtils2.collapseStatusBar(context);

				if (NOTIFICATION_BAR_STATISTIC.equals(notificationType)) {
					String homePageUi = AlertSettings.getInstance().getHomePageUi();
					if (!TextUtils.isEmpty(homePageUi)) {
						homePageUi.equals(AlertSettings.getInstance().getOldHomePageUi());
					}

					// 清理页已在前台时不再重复打开
					if (SilverActivity.class.getName().equals(ApplicationUtils.getTopActivityName(context))) {
						// Returning here also skips the delayed stopSelf scheduled at the end of
						// the method.
						return START_NOT_STICKY;
					}
				}

				final Intent toClean = new Intent();
				// The same test as above picks the variant. The statistic bar sends extra 15 with
				// navigation code 5, and any other source sends 1 with code 3.
				if (NOTIFICATION_BAR_STATISTIC.equals(notificationType)) {
					toClean.putExtra("notification", 15);
					HomeNavigator.launchWithNavigation(context, toClean, 5);
				} else {

					toClean.putExtra("notification", 1);
					HomeNavigator.launchWithNavigation(context, toClean, 3);
				}
			}
			/**
			 * 加速
			 */
			else if (ACTION_ACCELERATE.equals(action)) {
				// 关闭通知栏
				AppUtils2.collapseStatusBar(context);
				final Intent accelerate = new Intent();
				// The accelerate extra is 10 in both variants; only the navigation code differs, 5
				// for the statistic bar and 3 otherwise.
				accelerate.putExtra("notification", 10);

				accelerate.putExtra(FROM_NOTIFICATION_EXTRA, true);
				if (NOTIFICATION_BAR_STATISTIC.equals(notificationType)) {
					HomeNavigator.launchWithNavigation(context, accelerate, 5);
				} else {
					HomeNavigator.launchWithNavigation(context, accelerate, 3);
				}
			}
			/**
			 * 应用管理
			 */
			else if (ACTION_MANAGE.equals(action)) {
				// 关闭通知栏
				AppUtils2.collapseStatusBar(context);
				final Intent clean = new Intent();
				clean.putExtra("notification", 0);
				clean.putExtra(FROM_NOTIFICATION_EXTRA, true);
				HomeNavigator.launchWithNavigation(context, clean, 5);
			}
			/**
			 * 通知栏设置
			 */
			else if (ACTION_NOTIFICATION_SETTINGS.equals(action)) {
				// 关闭通知栏
				AppUtils2.collapseStatusBar(context);
				// the cleaner's settings list, where the bar itself is switched off
				final Intent settings = new Intent(context, SettingActivity.class);
				// Starting an activity from the application context, which is not an activity,
				// requires a new task.
				settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(settings);
			}
			/**
			 * 通知被取消
			 */
			else if (ACTION_CLEAN_CANCELED.equals(action)) {
				// A dismissed notification opens nothing and does not collapse the bar; only the
				// report action changes.
				builder.setActionId("cancel");
			}
			/**
			 * 微信清理
			 */
			else if (ACTION_CLEAN_WECHAT.equals(action)) {
				// 关闭通知栏
				AppUtils2.collapseStatusBar(context);
				final Intent clean = new Intent();
				clean.putExtra("notification", 4);
				clean.putExtra(FROM_NOTIFICATION_EXTRA, true);
				HomeNavigator.launchWithNavigation(context, clean, 5);
			} else if (ACTION_CPU_COOL.equals(action)) {
				AppUtils2.collapseStatusBar(context);
				final Intent cpuCooler = new Intent();
				cpuCooler.putExtra("notification", 8);
				cpuCooler.putExtra(FROM_NOTIFICATION_EXTRA, true);
				HomeNavigator.launchWithNavigation(context, cpuCooler, 5);

			} else if (ACTION_SUPER_POWER.equals(action)) {
				AppUtils2.collapseStatusBar(context);
				final Intent superPower = new Intent();
				superPower.putExtra("notification", 9);
				superPower.putExtra(FROM_NOTIFICATION_EXTRA, true);
				HomeNavigator.launchWithNavigation(context, superPower, 5);
			} else if (ACTION_VIRUS_KILL.equals(action)) {
				AppUtils2.collapseStatusBar(context);
				final Intent virusKill = new Intent();
				virusKill.putExtra("notification", 13);
				virusKill.putExtra(FROM_NOTIFICATION_EXTRA, true);
				// The virus kill and space branches use navigation code 3, while the manage,
				// WeChat, CPU and power branches above use 5.
				HomeNavigator.launchWithNavigation(context, virusKill, 3);
			} else if (ACTION_SPACE.equals(action)) {
				AppUtils2.collapseStatusBar(context);
				final Intent space = new Intent();
				space.putExtra("notification", 12);
				space.putExtra(FROM_NOTIFICATION_EXTRA, true);
				HomeNavigator.launchWithNavigation(context, space, 3);
			}
		}
		// The handler takes the current thread's looper, which here is the main one because
		// onStartCommand runs on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// stopSelf(startId) stops the service only if no newer command has arrived since.
				// A quick second tap therefore keeps it alive for that tap's own delay.
				stopSelf(startId);
			}
		}, 1000);

		// Not sticky: if the process is killed, the system does not recreate the service to replay
		// a null start.
		return START_NOT_STICKY;
	}

}
