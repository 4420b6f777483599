/*
 * Gives the rest of the app one static facade over a key-value preference store reached through
 * PrefsUtil: feature flags, timestamps, size thresholds, version markers and package lists. Each
 * key is a private or public string constant, and each getter supplies the default used when the
 * key is absent. Several setters validate input before writing (ignoring -1, negatives, null or
 * empty values). A few methods combine steps: read-copy-write updates of string sets, once-per-day
 * markers based on local midnight, and one-shot flags that read a value and then overwrite it. Two
 * helpers, dpToPx and spToPx, convert display units and do not use the store.
 */
package com.ralrobex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.syridor.live.support.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Turns off Android lint's CommitPrefEdits check for the whole class.
 */
@SuppressLint("CommitPrefEdits")
public class CleanPreferences {
	/**
	 * The three last-used-day keys hold a local-midnight millisecond value from
	 * getTodayStartMillis, so each moves forward at most once per calendar day.
	 */
	private static final String newCleanLastUsedDayKey = "key_new_clean_last_used_day";
	private static final String allCleanLastUsedDayKey = "key_all_clean_last_used_day";
	private static final String videoCleanLastUsedDayKey = "key_video_clean_last_used_day";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms; this value fits in an int before the final long factor.
	 */
	public static final long oneDayMillis = 24 * 60 * 60 * 1000L;
	// 时间戳 毫秒
	private static final String lastUpdateTimeCacheKey = "key_last_update_time_cache";
	private static final String neverShowNotifyDialogKey = "never_show_notify_dialog";
	private static final String appFirstStartTimeKey = "appFirstStartTime";

	/**
	 * The show and finish gaps are read with a default of 45, and both setters skip the value -1.
	 */
	private static final String cleanNotifyShowGapKey = "key_clean_notify_show_gap";
	private static final String cleanNotifyFinishGapKey = "key_clean_notify_finish_gap";
	// 开屏广告关闭按钮位置
	private static final String openScreenAdClosePosKey = "key_open_screen_ad_close_btn_pos";
	//清理结果页挽留大小，单位M
	private static final String cleanResultDetainSizeKey = "key_clean_result_detain_size";
	//主界面常用功能限制数量
	private static final String commonFunctionsLimitNumKey = "key_common_functions_limit_num";
	/**
	 * Both op keys hold ints; the matching is...On getters count only the value 1 as on.
	 */
	private static final String notificationCleanBackOpKey = "key_notification_clean_back_op";
	private static final String notificationCleanNotificationOpKey = "key_notification_clean_notification_op";
	// 清理微信专清大小tips显示阈值，单位M
	private static final String cleanWechatTipSizeKey = "key_clean_wechat_tip_size";
	//清理APK tips显示阈值，单位M
	private static final String cleanApkTipSizeKey = "key_clean_apk_tip_size";
	//退出应用挽留大小，单位M
	private static final String quitAppDetainSizeKey = "key_quit_app_detain_size";
	//自升级延迟时间，单位小时
	private static final String selfupgradeDelayTimeKey = "key_selfupgrade_delay_time";
	/**
	 * Read with default false, so the flag is off until a value is written.
	 */
	private static final String ignoreBatteryOptimizationsKey = "key_ignore_battery_optimizations";
	//及时清理本地开关
	private static final String autoCleanLocalSwitchKey = "key_auto_clean_local_switch";
	private static final String cleanResultClickedFlagKey = "flag_clean_result_clicked";
	//首次进入主界面时间戳
	private static final String firstArriveHomeTimeKey = "key_first_arrive_home_time";
	/**
	 * Read with default Long.MIN_VALUE, which stands for "never clicked".
	 */
	private static final String badgeClickTimeKey = "key_badge_click_time";
	/**
	 * The int under this key is read by isMobadsSdkSwitchDue: 0 means off, -1 means on at once,
	 * and a positive value is a number of days after first start.
	 */
	public static final String mobadsSdkSwitchKey = "key_mobads_sdk_switch";
	//通知间隔，单位小时
	private static final String notificationIntervalKey = "key_notification_interval";
	public static final String installListSuffix = ".lminstalllist";
	private static final String switchApplicationCamouflageKey = "key_switch_application_camouflage";
	private static final String switchAutoCleanRecommendKey = "switch_auto_clean_recommend";
	private static final String switchNotificationCleanRecommendKey = "switch_notification_clean_recommend";
	//充电保护
	private static final String chargingProtectionCloudSwitchKey = "key_charging_protection_cloud_switch";
	//充电保护
	private static final String chargingProtectionLocalSwitchKey = "key_charging_protection_local_switch";
	//充电保护间隔
	private static final String chargingProtectionIntervalDayKey = "key_charging_protection_interval_day";
	//充电保护页是否已展示
	private static final String chargingProtectionPageShowedKey = "KEY_Charging_protection_page_showed";

	/**
	 * Holds an int read with default 1000.
	 */
	public static final String processStatisticFlag = "flag_process_statistic";
	private static final String brandPicUrlKey = "KEY_BRAND_PIC_URL";
	private static final String wakeControlInfoFlag = "flag_wake_control_info";
	// 是否上报event
	public static final String reportEventFlag = "flag_report_event";
	public static final String statisticsReleaseKey = "statistics_release_key";

	/**
	 * Read as a boolean with default true.
	 */
	public static final String adUrlFlag = "flag_ad_url";

	private static final String lastHotAdTimeKey = "key_last_hot_ad_time";
	private static final String lastScreenAdTimeKey = "key_last_screen_ad_time";

	public static final int enabledFlagValue = 1;
	/**
	 * Two separate version keys: appLastVersion reads -1 when absent and appLastVersion_new reads
	 * 0.
	 */
	private static final String appLastVersionNewKey = "appLastVersion_new";
	private static final String appLastVersionKey = "appLastVersion";

	/**
	 * Holds the int returned by getChosen, which is -1 when the key is absent.
	 */
	private static final String tpSpChosenKey = "com.tp.sp.key.chosen";
	private static final String newGameShowHotRedPointFlag = "flagnewgameshowhotredpoint";

	/**
	 * Default for both notification op keys, so an absent key reads as on.
	 */
	private static final int defaultOnValue = 1;

	private static final String moreRdExcitationTextKey = "key_more_rd_excitation_text";
	private static final String moreRdExcitationIconKey = "key_more_rd_excitation_icon";

	/**
	 * Holds a string set of package names, kept by the add and remove methods below.
	 */
	private static final String disableCleanPackageKey = "key_disable_clean_package";

	private static final String selfupgradeMaxShowTimesKey = "key_selfupgrade_max_show_times";
	//	清理扫描完成时间 键值
	private static final String cleanFinishTimeKey = "key_clean_finish_time";

	/**
	 * Both notify keys hold wall-clock milliseconds taken when the matching setter is called.
	 */
	private static final String cleanNotifyTimeKey = "key_clean_notify_time";
	private static final String cleanNotifyFinishTimeKey = "key_clean_notify_finish_time";

	private static final String wechatCleanTimeKey = "key_wechat_clean_time";
	private static final String wechatCleanPageEnterTimeKey = "key_wechat_clean_page_enter_time";

	/**
	 * Holds a running total that addNotifyCleanCount increases and nothing here lowers.
	 */
	private static final String cleanNotifyCountKey = "key_notify_clean_count";
	private static final String notifyCleanRetentionTimeKey = "key_notify_clean_retention_time";
	/**
	 * Holds megabytes; getCleanNotifyMinSizeBytes converts the value to bytes on read.
	 */
	private static final String cleanNotifyMinSizeKey = "key_clean_notify_min_size";
	private static final String cleanVideoFinishTimeKey = "key_clean_video_finish_time";
	private static final String cleanCpuFinishTimeKey = "key_clean_cpu_finish_time";
	private static final String cleanQqFinishTimeKey = "key_clean_qq_finish_time";
	private static final String cleanApkFinishTimeKey = "key_clean_apk_finish_time";
	private static final String cleanPowerFinishTimeKey = "key_clean_power_finish_time";
	private static final String cleanPicFinishTimeKey = "key_clean_pic_finish_time";
	private static final String virusKillFinishTimeKey = "key_virus_kill_finish_time";
	private static final String speedUpFinishTimeKey = "key_speed_up_finish_time";

	private static final String cleanPageEnterTimeKey = "key_clean_page_enter_time";
	private static final String cpuCleanPageEnterTimeKey = "key_cpu_clean_page_enter_time";
	private static final String speedOnPageEnterTimeKey = "key_speed_on_page_enter_time";
	private static final String superPowerPageEnterTimeKey = "key_super_power_page_enter_time";

	/**
	 * getFirstNonOpTime reads this key with a default the caller supplies, and clearFirstNonOpTime
	 * removes it.
	 */
	private static final String firstNonOpTimeKey = "key_first_non_op_time";
	private static final String latestVersionKey = "latest_version";
	private static final String appFirstStartTimeVersionKey = "appFirstStartTimeVersion";
	private static final String versionCodeKey = "key_version_code";
	/**
	 * Reads true until setAppFirstRunDone stores false.
	 */
	private static final String appFirstRunKey = "key_app_first_run";
	/**
	 * Written once by initFirstLaunchTime and read by getFirstLaunchDays.
	 */
	private static final String firstLaunchTimeKey = "key_first_launch_time";
	/**
	 * One-shot flag consumed by consumeFirstLaunchJumpDeeplink.
	 */
	private static final String firstLaunchJumpDeeplinkKey = "key_first_launch_jump_deeplink";

	/**
	 * Int flag where 0 (or absent) means the guide has not been marked as shown.
	 */
	private static final String canShowCleanGuideKey = "key_can_show_clean_guide";

	private static final String hideByUserKey = "key_hide_by_user";

	private static final String isHomeFgResultCorrectKey = "key_is_home_fg_result_correct";
	/**
	 * Holds a yyyyMMdd date string, not a timestamp.
	 */
	private static final String latestLoadManagementDateKey = "latest_load_management_date";

	private static final String daemonRemoteSwitchKey = "key_daemon_remote_switch";
	private static final String daemonLocalSwitchKey = "key_daemon_local_switch";
	private static final String daemonSwitchPreferencesNameKey = "key_daemon_switch_preferences_name";

	private static final String enableCleanNotificationKey = "key_enable_clean_notification";

	/**
	 * The key text is used exactly as spelled; renaming it would lose stored values.
	 */
	private static final String notificationTimeKey = "key_natification_time";

	private static final String statisticsOnResumeKey = "key_statistics_on_resume";
	private static final String pushNotificationCacheKey = "key_push_notification_cache";

	private static final String hoursAutoPreScanKey = "key_clean_in_bg_interval_hours";

	private static final String downloadOpt2Key = "key_download_opt2";

	private static final String tyApmSwitchKey = "key_ty_apm_switch";

	private static final String clearUninstallShowLastTimeKey = "key_clear_uninstall_show_last_time";
	private static final String clearUninstallShowWindowCloudSwitchKey = "key_clear_uninstall_show_window_cloud_switch";

	private static final String interceptNotificationKey = "key_intercept_notification";
	private static final String notificationCleanWhitelistKey = "key_notification_clean_whitelist";
	private static final String notificationCleanBlacklistKey = "key_notification_clean_blacklist";

	private static final String lastRefreshNotificationsTimeKey = "key_last_refresh_notifications_time";
	private static final String screenOnNotificationTimeKey = "key_screen_on_notification_time";
	private static final String cleanDoneH5UrlKey = "key_clean_done_h5_url";
	// 按包名拼接的前缀
	private static final String notifyDialogShowPrefix = "notify_dialog_show";

	/**
	 * Stamps the current wall-clock time; getCleanPowerFinishTime reads it back, with 0 meaning
	 * never.
	 */
	public static void recordCleanPowerFinishTime() {
		PrefsUtil.putLong(cleanPowerFinishTimeKey, System.currentTimeMillis());
	}
	/**
	 * The caller's set is the default returned when the key is absent; the add and remove methods
	 * below build a new HashSet from the result before changing it.
	 */
	public static Set<String> getDisableCleanPackages(Set<String> set) {
		return PrefsUtil.getStringSet(disableCleanPackageKey,set);
	}
	public static void setNewGameShowHotRedPoint(boolean isshow) {
		PrefsUtil.putBoolean(newGameShowHotRedPointFlag, isshow);
	}

	/**
	 * Writes only when the new value differs from the stored one (default 0), so repeating the
	 * same version causes no write.
	 */
	public static void setAppFirstStartTimeVersion(int appFirstStartTimeVersion) {
		int appFirstStartTime = getAppFirstStartTimeVersion();
		if (appFirstStartTime != appFirstStartTimeVersion) {
			PrefsUtil.putInt(appFirstStartTimeVersionKey, appFirstStartTimeVersion);
		}
	}
	/**
	 * -1 means no version has been stored yet.
	 */
	public static int getAppLastVersion() {
		return PrefsUtil.getInt(appLastVersionKey, -1);
	}

	/**
	 * Negative input is stored as 0, e.g. -3 becomes 0, so the stored interval is never below
	 * zero.
	 */
	public static void setChargingProtectionIntervalDay(int day) {
		PrefsUtil.putInt(chargingProtectionIntervalDayKey, Math.max(day, 0));
	}

	public static void setEnableCleanNotification(boolean enable) {
		PrefsUtil.putBoolean(enableCleanNotificationKey, enable);
	}
	public static long getCpuCleanPageEnterTime() {
		return PrefsUtil.getLong(cpuCleanPageEnterTimeKey, 0);
	}
	public static void setVirusKillFinishTime(long finishTime) {
		PrefsUtil.putLong(virusKillFinishTimeKey,finishTime);
	}
	/**
	 * Formats the given time as yyyyMMdd in the default time zone and compares it with the stored
	 * string. An absent key reads "", which never matches, so the result is true only for a time
	 * on the same calendar day as the one passed to setLoadManagementDate.
	 */
	public static boolean isLoadManagementToday(long time) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		return dateFormatter.format(new Date(time)).equals(PrefsUtil.getString(latestLoadManagementDateKey, ""));
	}
	public static long getWechatCleanTime() {
		return PrefsUtil.getLong(wechatCleanTimeKey,0);
	}
	public static long getVirusKillFinishTime() {
		return PrefsUtil.getLong(virusKillFinishTimeKey,0);
	}
	/**
	 * Default false, so automatic cleaning stays off until setAutoCleanLocalSwitch(true) is
	 * called.
	 */
	public static boolean isAutoCleanLocalSwitchOn() {
		return PrefsUtil.getBoolean(autoCleanLocalSwitchKey,false);
	}

	public static void setChargingProtectionPageShowed(boolean show) {
		PrefsUtil.putBoolean(chargingProtectionPageShowedKey,show);
	}

	/**
	 * A null or empty key returns the default without reading the store.
	 */
	public static int getIntWithDefault(String key, int defaultValue) {
		if(TextUtils.isEmpty(key)) {
			return defaultValue;
		}
		return PrefsUtil.getInt(key,defaultValue);
	}
	public static void setNotifyCleanRetentionTime(long timestamp) {
		PrefsUtil.putLong(notifyCleanRetentionTimeKey, timestamp);
	}

	/**
	 * Empty or null text is ignored, so the earlier stored text stays in place.
	 */
	public static void setMoreRdExcitationText(String value) {
		if (!TextUtils.isEmpty(value)) {
			PrefsUtil.putString(moreRdExcitationTextKey,value);
		}
	}
	/**
	 * No range check here; getCleanInBgIntervalHours falls back to 24 only when the key is absent.
	 */
	public static void setCleanInBgIntervalHours(int hours) {
		PrefsUtil.putInt(hoursAutoPreScanKey,hours);
	}
	public static void setLastHotAdTime(long time) {
		PrefsUtil.putLong(lastHotAdTimeKey,time);
	}

	public static void setInterceptNotification(boolean enable) {
		PrefsUtil.putBoolean(interceptNotificationKey, enable);
	}

	/**
	 * 获取过滤通知黑名单
	 */
	public static Set<String> getNotificationCleanBlacklist(Set<String> set) {
		return PrefsUtil.getStringSet(notificationCleanBlacklistKey, set);
	}

	/**
	 * Writes the current time only while the stored value is 0 or less (absent reads 0), so the
	 * first call fixes the first-launch time and later calls keep it.
	 */
	public static void initFirstLaunchTime() {
		long time = PrefsUtil.getLong(firstLaunchTimeKey, 0);
		if (time <= 0) {
			PrefsUtil.putLong(firstLaunchTimeKey, System.currentTimeMillis());
		}
	}
	/**
	 * Records the current time; getClearUninstallShowLastTime reads it back, with 0 meaning never.
	 */
	public static void recordClearUninstallShow() {
		PrefsUtil.putLong(clearUninstallShowLastTimeKey,System.currentTimeMillis());
	}
	/**
	 * See isMobadsSdkSwitchDue for how 0, -1 and positive values are interpreted.
	 */
	public static void setMobadsSdkSwitch(int switchValue) {
		PrefsUtil.putInt(mobadsSdkSwitchKey,switchValue);
	}
	/**
	 * 移除禁止清理包名
	 */
	public static void removeDisableCleanPackage(String pkg) {
		// Null or empty names return without touching the store.
		if (TextUtils.isEmpty(pkg)) {
			return;
		}
		// Reads the set and builds a new HashSet from it before removing, then writes it back; if
		// the package is not present, nothing is written.
		Set<String> packageSet = getDisableCleanPackages(new HashSet<>());
		if (packageSet.contains(pkg)) {
			Set<String> newSet = new HashSet<>(packageSet);
			newSet.remove(pkg);
			PrefsUtil.putStringSet(disableCleanPackageKey, newSet);
		}
	}


	/**
	 * 设置通知栏回退行为
	 *
	 */
	public static void setNotificationCleanBackOp(int op) {
		// Only the value 1 turns the option on in isNotificationCleanBackOpOn; any other int turns
		// it off.
		PrefsUtil.putInt(notificationCleanBackOpKey, op);
	}

	/**
	 * Default 45 when never set; setCleanNotifyShowGap skips -1, so the stored gap is never -1.
	 */
	public static int getCleanNotifyShowGap() {
		return PrefsUtil.getInt(cleanNotifyShowGapKey,45);
	}
	/**
	 * 获取通知清理推荐开关
	 */
	public static boolean isNotificationCleanRecommendOn() {
		return PrefsUtil.getBoolean(switchNotificationCleanRecommendKey,true);
	}

	/**
	 * Reads the ad-url flag with default true, so the feature counts as enabled until false is
	 * stored.
	 */
	public static boolean isAdUrlEnabled(Context context) {
		boolean value = PrefsUtil.getBoolean(CleanPreferences.adUrlFlag, true);
		return value;
	}

	public static void setCleanCpuFinishTime() {
		PrefsUtil.putLong(cleanCpuFinishTimeKey, System.currentTimeMillis());
	}

	/**
	 * 保存最新版本
	 */
	public static void setAppLastVersionNew(int version) {
		PrefsUtil.putInt(appLastVersionNewKey, version);
	}


	/**
	 * Default 300 when absent; setCleanResultDetainSize writes only values of 0 or more.
	 */
	public static int getCleanResultDetainSize() {
		return PrefsUtil.getInt(cleanResultDetainSizeKey,300);
	}

	/**
	 * 是否需要展示游戏推荐气泡
	 */
	public static boolean isNewGameShowHotRedPointOn() {
		// Default true, so the hint shows until false is stored.
		return PrefsUtil.getBoolean(newGameShowHotRedPointFlag,true);
	}

	/**
	 * 取值须在0到999之间，否则返回24
	 * @return 通知间隔，单位小时
	 */
	public static int getNotificationIntervalHours(){
		// Out-of-range stored values are replaced on read, not rewritten, e.g. a stored 1000 reads
		// back as 24 every time.
		int time =PrefsUtil.getInt(notificationIntervalKey, 24);
		if(time <0 ||time > 999){
			time=24;
		}
		return time;
	}

	/**
	 * An empty key is ignored, but the value is passed on as given, including empty text.
	 */
	public static void setStringPref(String prefItem,String prefValue){
		if (TextUtils.isEmpty(prefItem)) {
			return;
		}
		PrefsUtil.putString(prefItem, prefValue);
	}

	/**
	 * 精确到M
	 */
	public static void setCleanApkTipSize(int size){
		// Negative sizes are dropped and the earlier value stays.
		if (size >= 0) {
			PrefsUtil.putInt(cleanApkTipSizeKey, size);
		}
	}

	/**
	 * Reads -1 until initVersionCode stores 1.
	 */
	public static int getVersionCode(){
		return PrefsUtil.getInt(versionCodeKey, -1);
	}

	//清理完成时间戳
	public static void setCleanApkFinishTime(){
		PrefsUtil.putLong(cleanApkFinishTimeKey, System.currentTimeMillis());
	}


	public static int getCleanInBgIntervalHours(){
		return PrefsUtil.getInt(hoursAutoPreScanKey, 24);
	}

	/**
	 * The key is a literal rather than a constant; setSdkHotWaitTime must use the identical text.
	 */
	public static long getSdkHotWaitTime(){
		return PrefsUtil.getLong("key_sdk_hot_wait_time", 0);
	}
	public static long getWechatCleanPageEnterTime(){
		return PrefsUtil.getLong(wechatCleanPageEnterTimeKey, 0);
	}


	/**
	 * 记录视频清理当天使用，并更新全部清理和新清理的使用日
	 */
	public static void updateVideoCleanLastUsedDay() {
		// Returns early when the stored day is today or later, and in that case also skips the
		// all-clean and new-clean updates. Otherwise it stores today's midnight and then runs both
		// updates, each with its own same-day check. Example: stored yesterday's midnight, now
		// 10:00 → today's midnight is stored and the other two markers move forward if they are
		// older.
		long userTime = PrefsUtil.getLong(videoCleanLastUsedDayKey, 0L);
		long curTimeDay = getTodayStartMillis();
		if (curTimeDay <= userTime) {
			return;
		}
		PrefsUtil.putLong(videoCleanLastUsedDayKey,curTimeDay);
		updateAllCleanLastUsedDay();
		updateNewCleanLastUsedDay();
	}

	/**
	 * Empty input returns false. Otherwise this is exact string equality with the value saved by
	 * setStatisticsOnResumeDate, so both calls must use the same date format.
	 */
	public static boolean isStatisticsOnResumeDate(String date) {
		if(TextUtils.isEmpty(date)){
			return false;
		}
		return date.equals(PrefsUtil.getString(statisticsOnResumeKey, ""));
	}

	/**
	 * A negative default is raised to 0 before it is used, and an empty key returns 0 whatever
	 * default was given, e.g. ("", 5) → 0 and ("k", -2) reads "k" with default 0.
	 */
	public static int getClampedIntPref(String key,int defaultValue) {
		if(defaultValue<0){
			defaultValue=0;
		}
		if(!TextUtils.isEmpty(key)){
			return PrefsUtil.getInt(key,defaultValue);
		}
		return 0;
	}

	/**
	 * 获取配置值
	 */
	public static int getChargingProtectionIntervalDay() {
		// Default 0; setChargingProtectionIntervalDay never stores a negative value.
		return PrefsUtil.getInt(chargingProtectionIntervalDayKey, 0);
	}
	/**
	 * 激励视频展示ICON的URL
	 * @param url
	 */
	public static void setMoreRdExcitationIcon(String url) {
		// Empty or null URLs are ignored, keeping the earlier icon URL.
		if (!TextUtils.isEmpty(url)) {
			PrefsUtil.putString(moreRdExcitationIconKey, url);
		}
	}
	public static void setCleanNotifyFinishTime() {
		PrefsUtil.putLong(cleanNotifyFinishTimeKey, System.currentTimeMillis());
	}

	public static void setScreenOnNotificationTime(long timestamp) {
		PrefsUtil.putLong(screenOnNotificationTimeKey, timestamp);
	}
	/**
	 * brand页品牌图片Url
	 */
	public static String getBrandPicUrl() {
		// Returns "" when no URL has been stored; setBrandPicUrl skips null but stores "".
		return PrefsUtil.getString(brandPicUrlKey,"");
	}

	public static int getCleanWechatTipSize() {
		return PrefsUtil.getInt(cleanWechatTipSizeKey,300);
	}

	public static boolean isNotificationCleanNotificationOn() {
		// Matches 1 exactly, so any other stored int, e.g. 2 or 0, reads as off; an absent key
		// reads as on through defaultOnValue.
		return PrefsUtil.getInt(notificationCleanNotificationOpKey,defaultOnValue) == 1;
	}

	/*
	 * 获取清理完成时间戳
	 */
	public static long getCleanApkFinishTime() {
		return PrefsUtil.getLong(cleanApkFinishTimeKey,0);
	}

	public static void setLatestVersion(int version) {
		PrefsUtil.putInt(latestVersionKey, version);
	}
	public static long getNotifyCleanRetentionTime(){
		return PrefsUtil.getLong(notifyCleanRetentionTimeKey, 0l);
	}

	/**
	 * Default true, so charging protection is on locally until it is switched off.
	 */
	public static boolean isChargingProtectionLocalSwitchOn() {
		return PrefsUtil.getBoolean(chargingProtectionLocalSwitchKey, true);
	}

	/**
	 * 获取配置值
	 */
	public static String getCleanDoneH5Url() {
		return PrefsUtil.getString(cleanDoneH5UrlKey, "");
	}

	public static int getCleanApkTipSize() {
		return PrefsUtil.getInt(cleanApkTipSizeKey,300);
	}

	public static boolean isAppFirstRun() {
		// True until setAppFirstRunDone is called.
		return PrefsUtil.getBoolean(appFirstRunKey, true);
	}

	public static int getAppFirstStartTimeVersion() {
		return PrefsUtil.getInt(appFirstStartTimeVersionKey, 0);
	}

	/**
	 * 精确到M
	 */
	public static void setCleanWechatTipSize(int size){
		// Negative sizes are dropped; the getter falls back to 300 when the key is absent.
		if (size >= 0) {
			PrefsUtil.putInt(cleanWechatTipSizeKey, size);
		}
	}
	public static boolean isDaemonRemoteSwitchOn() {
		// Default true; nothing in this class writes this key.
		return PrefsUtil.getBoolean(daemonRemoteSwitchKey, true);
	}
	/**
	 * 移除过滤通知名单
	 */
	public static void removeNotificationCleanBlacklist(String pkg) {
		// Same read-copy-remove-write steps as removeDisableCleanPackage, applied to the
		// notification blacklist.
		if (TextUtils.isEmpty(pkg)) {
			return;
		}
		Set<String> blacklist = getNotificationCleanBlacklist(new HashSet<>());
		if (blacklist.contains(pkg)) {
			Set<String> newSet = new HashSet<>(blacklist);
			newSet.remove(pkg);
			PrefsUtil.putStringSet(notificationCleanBlacklistKey, newSet);
		}
	}


	/**
	 * 获取全局再不提示配置
	 */
	public static boolean isNeverShowNotifyDialog() {
		// Default false; setNeverShowNotifyDialog only ever stores true.
		return PrefsUtil.getBoolean(neverShowNotifyDialogKey, false);
	}


	public static int getAppLastVersionNew() {
		return PrefsUtil.getInt(appLastVersionNewKey,0);
	}

	public static void setCleanResultClicked(boolean isClicked) {
		PrefsUtil.putBoolean(cleanResultClickedFlagKey, isClicked);
	}

	public static void setProcessStatistic(int value) {
		PrefsUtil.putInt(processStatisticFlag, value);
	}
	public static String getMoreRdExcitationIcon() {
		return PrefsUtil.getString(moreRdExcitationIconKey, "");
	}


	/**
	 * 主界面常用功能限制数量
	 */
	public static int getCommonFunctionsLimitNum() {
		// Default 4 when absent; setCommonFunctionsLimitNum stores any int unchecked.
		return PrefsUtil.getInt(commonFunctionsLimitNumKey, 4);
	}

	/**
	 * 精确到h，-1不保存
	 */
	public static void setCleanNotifyFinishGap(int finishGap){
		// Only -1 is skipped; other negative values are still stored.
		if (finishGap != -1) {
			PrefsUtil.putInt(cleanNotifyFinishGapKey, finishGap);
		}
	}

	/**
	 * The caller's value is returned when nothing is stored, including after clearFirstNonOpTime.
	 */
	public static long getFirstNonOpTime(long time){
		return PrefsUtil.getLong(firstNonOpTimeKey,time);
	}

	public static long getCleanPowerFinishTime(){
		return PrefsUtil.getLong(cleanPowerFinishTimeKey,0);
	}
	public static void setOpenScreenAdCloseBtnPos(int openScreenAdCloseBtnPos) {
		PrefsUtil.putInt(openScreenAdClosePosKey,openScreenAdCloseBtnPos);
	}
	/**
	 * 保存配置，判断不是null
	 */
	public static void setCleanDoneH5Url(String cleanDoneH5Url) {
		// Null is skipped, but an empty string is stored, which replaces the previous URL with "".
		if(cleanDoneH5Url!=null){
			PrefsUtil.putString(cleanDoneH5UrlKey, cleanDoneH5Url);
		}
	}

	public static void setCleanVideoFinishTime() {
		PrefsUtil.putLong(cleanVideoFinishTimeKey, System.currentTimeMillis());
	}

	public static long getLastUpdateTimeCache() {
		// -1 means no update time has been cached.
		return PrefsUtil.getLong(lastUpdateTimeCacheKey, -1);
	}



	/**
	 * An empty or null package returns true, so callers that check before showing will treat it as
	 * already shown. Otherwise the key is the prefix joined to the name, defaulting to false.
	 */
	public static boolean isNotifyDialogShown(String pkg) {
		if (!TextUtils.isEmpty(pkg)) {
			return PrefsUtil.getBoolean(notifyDialogShowPrefix + pkg, false);
		}
		return true;
	}

	public static void setDaemonLocalSwitch(boolean open) {
		PrefsUtil.putBoolean(daemonLocalSwitchKey,open);
	}
	public static boolean isDaemonLocalSwitchOn() {
		// Default true, the same default as the remote daemon switch.
		return PrefsUtil.getBoolean(daemonLocalSwitchKey, true);
	}

	public static long getCleanCpuFinishTime(){
		return PrefsUtil.getLong(cleanCpuFinishTimeKey,0);
	}

	/**
	 * Days mode example: value 3 gives 3 * 86,400,000 = 259,200,000 ms, and the result is true
	 * once more than that has passed since getAppFirstStartTime. If the first start time was never
	 * stored it reads 0, so the difference is the full epoch time and the result is true. Negative
	 * values other than -1 fall through to false.
	 */
	public static boolean isMobadsSdkSwitchDue() {
		int value = PrefsUtil.getInt(mobadsSdkSwitchKey, 0);// 后台开关值
		if (value == 0) {
			return false;
		}
		if (value == -1) {
			return true;
		}
		if (value > 0) {
			if (System.currentTimeMillis() - getAppFirstStartTime() > value * 24 * 60 * 60 * 1000L) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 移除最近一次加载管理日期
	 */
	public static void clearLoadManagementDate() {
		// After removal, getLoadManagementDate returns "" and isLoadManagementToday returns false
		// for any time.
		PrefsUtil.remove(latestLoadManagementDateKey);
	}

	/**
	 * 设置伪装开关值
	 */
	public static void setApplicationCamouflage(boolean value){
		PrefsUtil.putBoolean(switchApplicationCamouflageKey, value);
	}
	public static int getCleanNotifyFinishGap() {
		// Default 45; setCleanNotifyFinishGap skips -1.
		return PrefsUtil.getInt(cleanNotifyFinishGapKey,45);
	}

	/**
	 * 充电保护云控开关，始终开启
	 */
	public static boolean isChargingProtectionCloudEnabled() {
		// Returns a constant and reads nothing; isChargingProtectionCloudEnabled2 reads the stored
		// cloud switch.
		return true;
	}
	/**
	 * 充电保护间隔开关，始终开启
	 */
	public static boolean isChargingProtectionIntervalEnabled() {
		return true;
	}

	/**
	 * A null or empty key, or an absent value, gives the text "0,0".
	 */
	public static String getCommaPairPref(String key){
		if(TextUtils.isEmpty(key)){
			return "0,0";
		}
		return PrefsUtil.getString(key, "0,0");
	}

	public static String getWakeControlInfo() {
		return PrefsUtil.getString(wakeControlInfoFlag, "");
	}



	/**
	 * After removal, getLatestVersion returns the default the caller passes in.
	 */
	public static void clearLatestVersion() {
		PrefsUtil.remove(latestVersionKey);
	}

	/**
	 * 获取白名单
	 */
	public static Set<String> getNotificationCleanWhitelist(Set<String> set) {
		return PrefsUtil.getStringSet(notificationCleanWhitelistKey, set);
	}
	public static long getCleanNotifyFinishTime() {
		return PrefsUtil.getLong(cleanNotifyFinishTimeKey, 0);
	}

	public static void setWakeControlInfo(String value) {
		PrefsUtil.putString(wakeControlInfoFlag, value);
	}

	public static void setFirstNonOpTime(long timestamp){
		PrefsUtil.putLong(firstNonOpTimeKey, timestamp);
	}

	public static void setSdkHotWaitTime(long time){
		PrefsUtil.putLong("key_sdk_hot_wait_time", time);
	}

	/**
	 * Accepts 0 through 24 inclusive; e.g. 25 or -1 reads as 12, while 24 is kept.
	 */
	public static int getNotificationTimeHours(){
		int time =PrefsUtil.getInt(notificationTimeKey, 12);
		if(time >24 || time <0){
			time=12;
		}
		return time;
	}


	public static int getProcessStatistic() {
		// Default 1000 when setProcessStatistic has never been called.
		return PrefsUtil.getInt(processStatisticFlag, 1000);
	}

	/**
	 * 清理卸载相关的展示开关
	 */
	public static boolean isClearUninstallShowWindowCloudOn() {
		// Default true; nothing in this class writes this key.
		return PrefsUtil.getBoolean(clearUninstallShowWindowCloudSwitchKey, true);
	}
	public static void clearFirstNonOpTime(){
		 PrefsUtil.remove(firstNonOpTimeKey);
	}

	/**
	 * @param prefItem 操作字段
	 * @param defValue 默认返回值
	 */
	public static String getStringPref(String prefItem,String defValue){
		// A null default becomes "", so an empty key returns "" rather than null.
		if(defValue==null){
			defValue="";
		}
		if (TextUtils.isEmpty(prefItem)) {
			return defValue;
		}
		return PrefsUtil.getString(prefItem, defValue);
	}

	/**
	 * One-way: this class stores only true under this key.
	 */
	public static void setNeverShowNotifyDialog() {
		PrefsUtil.putBoolean(neverShowNotifyDialogKey, true);
	}

	public static void setFirstArriveHomeTime(long time){
		PrefsUtil.putLong(firstArriveHomeTimeKey, time);
	}

	/**
	 * 将dimension的单位：dip或dp转成：px
	 */
	public static int dpToPx(Context context, float dpValue) {
		// A null context returns 0 instead of reading display metrics.
		if (context == null) {
			return 0;
		}
		// Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 10 dp at
		// density 2.75 → 27.5 + 0.5 = 28.
		return (int)(dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getLatestVersion(int defValue){
		return PrefsUtil.getInt(latestVersionKey, defValue);
	}

	public static void setHideByUser(boolean hide) {
		PrefsUtil.putBoolean(hideByUserKey, hide);
	}



	// 将sp单位的值转成单位为px的数值。
	public static int spToPx(Context context, float spValue) {
		if (context == null) {
			return 0;
		}
		// scaledDensity includes the user's font scale, so text sizes follow the system font
		// setting.
		return (int)(spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * 计算首次启动至今的天数，最小值为1
	 */
	public static int getFirstLaunchDays() {
		// 86,400,000 fits in an int, and the division below is done in long because the time
		// difference is long.
		int unit = 24 * 60 * 60 * 1000;
		long fisrtlaunchTime = PrefsUtil.getLong(firstLaunchTimeKey, 0);
		// Starts at 1, so a missing or non-positive first-launch time reports day 1.
		int day = 1;
		if (fisrtlaunchTime > 0) {
			try {
				// The first launch time is moved back to the preceding midnight in UTC+8. Example: a
				// launch 1.5 days after the epoch (20:00 in UTC+8) loses 20 h and becomes
				// 1.5 d − 20 h.
				fisrtlaunchTime -= (fisrtlaunchTime + 8 * 60 * 60 * 1000) % unit;// 按东八区对齐到零点
				// Integer division counts whole days since the aligned midnight, e.g. now 30 h
				// after it → 1, then +1 below → 2, so the launch day itself counts as day 1.
				day = (int) ((System.currentTimeMillis() - fisrtlaunchTime) / unit);
				// A device clock earlier than the first launch gives a negative count; it is
				// clamped so the result is still 1.
				if (day < 0) {
					day = 0;
				}
				day += 1;
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception falls back to day 1.
				day = 1;
			}
		}
		return day;
	}

	public static void setStatisticsOnResumeDate(String today) {
		PrefsUtil.putString(statisticsOnResumeKey, today);
	}


	public static void setReportEventFlag(int flag) {
		PrefsUtil.putInt(reportEventFlag, flag);
	}

	//记录超强省电页进入时间
	public static void setSuperPowerPageEnterTime(){
		PrefsUtil.putLong(superPowerPageEnterTimeKey, System.currentTimeMillis());
	}

	public static int getSelfupgradeMaxShowTimes() {
		// Default 1 when absent.
		return PrefsUtil.getInt(selfupgradeMaxShowTimesKey, 1);
	}

	/**
	 * SDK热启动时间间隔存入
	 */
	public static void setSdkHotIntervalTime(long time){
		// Literal key shared with getSdkHotIntervalTime; both strings must match.
		PrefsUtil.putLong("key_sdk_hot_interval_time", time);
	}

	//通知清理次数统计
	public static void addNotifyCleanCount(long size) {
		// Non-positive sizes are ignored. Otherwise it reads the total, adds and writes it back,
		// e.g. 5 + 3 stores 8.
		if (size > 0) {
			PrefsUtil.putLong(cleanNotifyCountKey, getNotifyCleanCount() + size);
		}
	}

	public static long getBadgeClickTime(){
		// Long.MIN_VALUE comes back when no click time has been stored.
		return PrefsUtil.getLong(badgeClickTimeKey, Long.MIN_VALUE);
	}

	public static long getAppFirstStartTime() {
		// 0 when never set, which makes the day-based mode of isMobadsSdkSwitchDue report due.
		return PrefsUtil.getLong(appFirstStartTimeKey, 0);
	}

	public static boolean isSwitchApplicationCamouflageOn() {
		return PrefsUtil.getBoolean(switchApplicationCamouflageKey, false);
	}

	/**
	 * 获取充电保护页面是否已展示
	 */
	public static boolean isChargingProtectionPageShowed() {
		return PrefsUtil.getBoolean(chargingProtectionPageShowedKey,false);
	}

	//获取通知清理进入详情页时间戳
	public static long getCleanNotifyTime(){

		return PrefsUtil.getLong(cleanNotifyTimeKey, 0l);
	}

	/**
	 * 精确到M，-1不保存
	 */
	public static void setCleanNotifyMinSize(int minSize){
		// Only -1 is skipped; any other int is stored as megabytes.
		if (minSize != -1) {
			PrefsUtil.putInt(cleanNotifyMinSizeKey, minSize);
		}
	}

	/**
	 * Empty or null names are ignored; this class only writes true, so once marked, a package
	 * stays marked.
	 */
	public static void setNotifyDialogShown(String pkg) {
		if (!TextUtils.isEmpty(pkg)) {
			PrefsUtil.putBoolean(notifyDialogShowPrefix + pkg, true);
		}

	}

	/**
	 * The default 300 MB gives 300 * 1024 * 1024 = 314,572,800 bytes; the last factor is long, so
	 * the final product is computed in long.
	 */
	public static long getCleanNotifyMinSizeBytes(){
		// 默认300M
		int minSizeM = PrefsUtil.getInt(cleanNotifyMinSizeKey, 300);
		return minSizeM * 1024 * 1024L;
	}

	//获取最新一次图片清理时间戳
	public static long getCleanPicFinishTime(){
		return PrefsUtil.getLong(cleanPicFinishTimeKey,0);
	}

	/**
	 * 获取充电保护云控开关配置值
	 */
	public static boolean isChargingProtectionCloudEnabled2() {
		// Reads the stored switch with default false, unlike the constant-true
		// isChargingProtectionCloudEnabled.
		return PrefsUtil.getBoolean(chargingProtectionCloudSwitchKey, false);
	}


	public static boolean isIgnoreBatteryOptimizations() {
		return PrefsUtil.getBoolean(ignoreBatteryOptimizationsKey, false);
	}

	/**
	 * 追加过滤通知黑名单
	 */
	public static void addNotificationCleanBlacklist(String... pkg) {
		// A null array changes nothing. An empty call writes an empty set, clearing the blacklist;
		// the loop then has nothing to add. Otherwise empty names are skipped and the merged set
		// is written only when something new was added, e.g. {a} plus ("a", "b", "") → {a, b}.
		if (pkg == null) {
			return;
		}
		if (pkg.length == 0) {
			PrefsUtil.putStringSet(notificationCleanBlacklistKey, new HashSet<String>());
		}
		Set<String> blacklist = getNotificationCleanBlacklist(new HashSet<String>());
		boolean needUpdate = false;
		Set<String> newPkgSet = new HashSet<>(blacklist);
		for (String item : pkg) {
			if (!TextUtils.isEmpty(item)) {
				needUpdate |= newPkgSet.add(item);
			}
		}
		if (needUpdate) {
			PrefsUtil.putStringSet(notificationCleanBlacklistKey,newPkgSet);
		}
	}

	//提醒时间，单位小时
	public static void setNotificationTimeHours(int time){
		// No range check here; getNotificationTimeHours replaces values outside 0..24 with 12 on
		// read.
		PrefsUtil.putInt(notificationTimeKey, time);
	}

	/**
	 * @param brandPicUrl UrlString
	 */
	public static void setBrandPicUrl(String brandPicUrl) {
		// Null is ignored, but "" is stored and clears the URL.
		if(brandPicUrl==null){
			return;
		}
		PrefsUtil.putString(brandPicUrlKey, brandPicUrl);
	}


	/**
	 * 清理页进入的时间戳
	 */
	public static long getCleanPageEnterTime() {
		return PrefsUtil.getLong(cleanPageEnterTimeKey, 0l);
	}

	public static long getSelfupgradeDelayMillis() {
		// Converts stored hours to milliseconds, e.g. 2 → 7,200,000; an absent value (-1) or any
		// negative value gives 0.
		int configMilliHour = PrefsUtil.getInt(selfupgradeDelayTimeKey, -1);
		if (configMilliHour >= 0) {
			return configMilliHour * 60 * 60 * 1000l;
		}
		return 0l;
	}

	public static boolean isCleanResultClicked(){
		return PrefsUtil.getBoolean(cleanResultClickedFlagKey, false);
	}

	/**
	 * 追加过滤通知白名单
	 */
	public static void addNotificationCleanWhitelist(List<String> whitelist) {
		// A null or empty list returns at once. Each entry is trimmed and blank ones are skipped,
		// so " com.a " is added as "com.a". The set is written back only when at least one entry
		// was new.
		if (whitelist == null || whitelist.isEmpty()) {
			return;
		}
		Set<String> sourceSet = getNotificationCleanWhitelist(new HashSet<String>());
		boolean isChanged = false;
		for (String item : whitelist) {
			if (item == null) {
				continue;
			}
			item = item.trim();
			if (TextUtils.isEmpty(item)) {
				continue;
			}
			isChanged |= sourceSet.add(item);
		}
		if (isChanged) {
			PrefsUtil.putStringSet(notificationCleanWhitelistKey, sourceSet);
		}
	}

	//清理完成时间戳
	public static void setCleanFinishTime(){
		PrefsUtil.putLong(cleanFinishTimeKey, System.currentTimeMillis());
	}

	/**
	 * 退出应用挽留大小，默认300，单位M
	 */
	public static int getQuitAppDetainSize() {
		// Default 300 MB; setQuitAppDetainSize drops negative sizes.
		return PrefsUtil.getInt(quitAppDetainSizeKey, 300);
	}

	public static long getScreenOnNotificationTime(){

		return PrefsUtil.getLong(screenOnNotificationTimeKey, 0l);
	}

	public static boolean isHideByUser() {
		return PrefsUtil.getBoolean(hideByUserKey, false);
	}


	public static void setQuitAppDetainSize(int size){
		if (size >= 0) {
			PrefsUtil.putInt(quitAppDetainSizeKey, size);
		}
	}

	/**
	 * 以当天零点的毫秒记录全部清理的使用日
	 */
	public static void updateAllCleanLastUsedDay() {

		// The same once-per-day check as the other markers. If getTodayStartMillis fails it
		// returns 0, which is never greater than a stored value (default 0), so nothing is
		// written.
		long curTimeDay = getTodayStartMillis();

		long userTime = PrefsUtil.getLong(allCleanLastUsedDayKey, 0L);
		if (curTimeDay <= userTime) {
			return;
		}
		PrefsUtil.putLong(allCleanLastUsedDayKey, curTimeDay);
	}

	public static void setHomeFgResultCorrect(boolean value){
		PrefsUtil.putBoolean(isHomeFgResultCorrectKey, value);
	}

	public static String getMoreRdExcitationText() {
		return PrefsUtil.getString(moreRdExcitationTextKey, "");
	}

	/**
	 * 保存整数配置，负数按0保存
	 */
	public static void setIntPref(String prefItem,int prefValue){
		// Clamping happens before the key check: a negative value is stored as 0, and an empty key
		// writes nothing.
		if(prefValue<0){
			prefValue=0;
		}
		if(!TextUtils.isEmpty(prefItem)){
			PrefsUtil.putInt(prefItem, prefValue);
		}
	}

	public static long getFirstArriveHomeTime(){
		// -1 means the home screen has not been reached yet.
		return PrefsUtil.getLong(firstArriveHomeTimeKey, -1l);
	}

	public static void setAutoCleanLocalSwitch(boolean open) {
		PrefsUtil.putBoolean(autoCleanLocalSwitchKey, open);
	}


	public static void setSpeedUpFinishTime(long timestamp){
		PrefsUtil.putLong(speedUpFinishTimeKey, timestamp);
	}

	public static boolean isSwitchAutoCleanRecommendOn() {
		return PrefsUtil.getBoolean(switchAutoCleanRecommendKey, true);
	}

	public static void setChosen(int value){
		PrefsUtil.putInt(tpSpChosenKey, value);
	}
	public static int getChosen(){
		// -1 is returned when no choice has been stored.
		int chosen=-1;
		chosen= PrefsUtil.getInt(tpSpChosenKey, chosen);
		return chosen;
	}

	public static void setCommonFunctionsLimitNum(int value) {
		// Stored unchecked; the getter's default of 4 applies only when the key is absent.
		PrefsUtil.putInt(commonFunctionsLimitNumKey, value);
	}

	public static void initVersionCode(){
		// Always writes 1, replacing any earlier value; before the first call getVersionCode
		// returns -1.
		PrefsUtil.putInt(versionCodeKey, 1);
	}

	//通知清理次数统计，值存入时累加，获取只读取
	public static long getNotifyCleanCount() {
		return PrefsUtil.getLong(cleanNotifyCountKey, 0l);
	}

	//记录加速页进入时间
	public static void setSpeedOnPageEnterTime(){
		PrefsUtil.putLong(speedOnPageEnterTimeKey, System.currentTimeMillis());
	}

	public static void setCleanNotifyShowGap(int showGap) {
		// The value -1 is skipped; the getter default is 45.
		if (showGap != -1) {
			PrefsUtil.putInt(cleanNotifyShowGapKey, showGap);
		}
	}

	public static String getPushNotificationCache() {
		return PrefsUtil.getString(pushNotificationCacheKey, "");
	}

	/**
	 * 获取标示并修改标识，不可乱用
	 */
	public static boolean checkAndMarkCleanGuideShown() {
		// Test-and-set: reads the flag, then always stores 1. The first call returns true and
		// every later call returns false, so calling it only to check uses up the first showing.
		int isShown = PrefsUtil.getInt(canShowCleanGuideKey, 0);
		PrefsUtil.putInt(canShowCleanGuideKey, 1);
		return isShown == 0;
	}

	// 通知清理进入详情页的时间戳
	public static void setCleanNotifyTime(){
		PrefsUtil.putLong(cleanNotifyTimeKey, System.currentTimeMillis());
	}

	public static void setAppLastVersion(int version) {
		// Writes only when the value differs from the stored one (default -1).
		int appLastVersion = getAppLastVersion();
		if (appLastVersion != version) {
			PrefsUtil.putInt(appLastVersionKey, version);
		}
	}

	public static boolean hasReportEvent() {
		// True only for a stored value above 0; the default 0 and negative flags count as not
		// reported.
		return PrefsUtil.getInt(reportEventFlag, 0)>0;
	}

	public static void setBadgeClickTime(long timestampBehind) {
		// Accepts positive timestamps, or exactly Integer.MIN_VALUE widened to long
		// (-2,147,483,648); zero and every other negative value are dropped.
		if(timestampBehind>0 || timestampBehind==Integer.MIN_VALUE){
			PrefsUtil.putLong(badgeClickTimeKey, timestampBehind);
		}
	}

	public static boolean isHomeFgResultCorrect(){
		return PrefsUtil.getBoolean(isHomeFgResultCorrectKey, false);
	}


	//清理完成时间戳
	public static long getCleanFinishTime(){
		return PrefsUtil.getLong(cleanFinishTimeKey,0);
	}

	/**
	 * Junk above this many bytes is named with its size on the deep-clean page; 0 by default.
	 */
	public static long getRubbishSizeThreshold(){
		// Stored under a literal key; 0 is returned when nothing has been stored.
		return PrefsUtil.getLong("key_rubbish_size_threshold", 0);
	}

	public static long getCleanVideoFinishTime(){
		return PrefsUtil.getLong(cleanVideoFinishTimeKey,0);
	}



	/**
	 * 获取加速页进入时间戳
	 */
	public static long getSpeedOnPageEnterTime(){
		return PrefsUtil.getLong(speedOnPageEnterTimeKey, 0l);
	}

	//记录微信清理页进入时间
	public static void setWechatCleanPageEnterTime(){
		PrefsUtil.putLong(wechatCleanPageEnterTimeKey, System.currentTimeMillis());
	}

	public static boolean isNotificationCleanBackOpOn() {
		// Matches 1 exactly; an absent key is on through defaultOnValue.
		return PrefsUtil.getInt(notificationCleanBackOpKey,defaultOnValue) == 1;
	}

	public static void setAppFirstRunDone() {
		// After this call, isAppFirstRun returns false.
		PrefsUtil.putBoolean(appFirstRunKey, false);
	}

	public static boolean isInterceptNotificationOn() {
		// Default true, so interception is on until it is switched off.
		return PrefsUtil.getBoolean(interceptNotificationKey, true);
	}

	public static long getClearUninstallShowLastTime() {
		return PrefsUtil.getLong(clearUninstallShowLastTimeKey, 0L);
	}

	/**
	 * 值为空时不保存
	 */
	public static void setStringPrefIfNotEmpty(String prefItem, String prefValue) {
		// Both the key and the value must be non-empty, unlike setStringPref, which stores empty
		// values.
		if (TextUtils.isEmpty(prefItem)) {
			return;
		}
		if (!TextUtils.isEmpty(prefValue)) {
			PrefsUtil.putString(prefItem, prefValue);
		}
	}

	public static long getCleanQqFinishTime() {
		return PrefsUtil.getLong(cleanQqFinishTimeKey, 0L);
	}

	public static void setChargingProtectionLocalSwitch(boolean open) {
		PrefsUtil.putBoolean(chargingProtectionLocalSwitchKey, open);
	}

	public static void setLastRefreshNotificationsTime(long time) {
		PrefsUtil.putLong(lastRefreshNotificationsTimeKey, time);
	}

	public static long getSuperPowerPageEnterTime() {
		return PrefsUtil.getLong(superPowerPageEnterTimeKey, 0L);
	}

	public static long getSdkHotIntervalTime() {
		return PrefsUtil.getLong("key_sdk_hot_interval_time", 0L);
	}

	public static void setCleanQqFinishTime() {
		PrefsUtil.putLong(cleanQqFinishTimeKey, System.currentTimeMillis());
	}

	/**
	 * 当天零点的毫秒，出错返回0
	 */
	public static long getTodayStartMillis() {
		// Uses the default time zone and the current time, setting the fields below hour to zero
		// to get local midnight. getFirstLaunchDays aligns to UTC+8 instead, so the two day
		// boundaries differ on devices in other zones.
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			return calendar.getTimeInMillis();
		} catch (Exception e) {
			// Returns 0 on any exception, which makes the day-marker updates skip their write.
			return 0L;
		}
	}

	public static String getLoadManagementDate() {
		return PrefsUtil.getString(latestLoadManagementDateKey, "");
	}

	public static long getLastHotAdTime() {
		return PrefsUtil.getLong(lastHotAdTimeKey, 0L);
	}

	public static void setLoadManagementDate(long time) {
		// Uses the same yyyyMMdd format as isLoadManagementToday, so any later time on the same
		// local calendar day matches, e.g. a save at 08:00 and a check at 23:00 give true.
		PrefsUtil.putString(latestLoadManagementDateKey,
				new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(time)));
	}

	public static void setNotificationIntervalHours(int interval) {
		// Stored unchecked; getNotificationIntervalHours maps values outside 0..999 to 24 on read.
		PrefsUtil.putInt(notificationIntervalKey, interval);
	}

	public static long getSpeedUpFinishTime() {
		return PrefsUtil.getLong(speedUpFinishTimeKey, 0L);
	}

	public static void setCleanPicFinishTime() {
		PrefsUtil.putLong(cleanPicFinishTimeKey, System.currentTimeMillis());
	}

	public static void setWechatCleanTime() {
		PrefsUtil.putLong(wechatCleanTimeKey, System.currentTimeMillis());
	}

	/**
	 * 返回首次启动是否需跳转deeplink，读取后置为false
	 */
	public static boolean consumeFirstLaunchJumpDeeplink() {
		// Reads with default true and then always stores false, so only the first call returns
		// true.
		boolean firstLaunch = PrefsUtil.getBoolean(firstLaunchJumpDeeplinkKey, true);
		PrefsUtil.putBoolean(firstLaunchJumpDeeplinkKey, false);
		return firstLaunch;
	}

	public static void setCpuCleanPageEnterTime() {
		PrefsUtil.putLong(cpuCleanPageEnterTimeKey, System.currentTimeMillis());
	}

	public static boolean isEnableCleanNotificationOn() {
		return PrefsUtil.getBoolean(enableCleanNotificationKey, true);
	}

	/** Marks that the notification-clean guide has been shown once. */
	public static void setNotificationGuideShown(boolean shown) {
		// Stored under a literal key that has no constant in this class.
		PrefsUtil.putBoolean("key_notification_guide_shown", shown);
	}

	public static void updateNewCleanLastUsedDay() {
		// Same once-per-day check as the other day markers; also called from
		// updateVideoCleanLastUsedDay.
		long userTime = PrefsUtil.getLong(newCleanLastUsedDayKey, 0L);
		long curTimeDay = getTodayStartMillis();
		if (curTimeDay <= userTime) {
			return;
		}
		PrefsUtil.putLong(newCleanLastUsedDayKey, curTimeDay);
	}

	public static long getLastRefreshNotificationsTime() {
		return PrefsUtil.getLong(lastRefreshNotificationsTimeKey, 0L);
	}

	public static void setIgnoreBatteryOptimizations(boolean ignore) {
		PrefsUtil.putBoolean(ignoreBatteryOptimizationsKey, ignore);
	}

	public static void setCleanResultDetainSize(int size) {
		// Negative sizes are dropped; the getter falls back to 300 when the key is absent.
		if (size >= 0) {
			PrefsUtil.putInt(cleanResultDetainSizeKey, size);
		}
	}

	public static void setLastUpdateTimeCache(long time) {
		PrefsUtil.putLong(lastUpdateTimeCacheKey, time);
	}

	public static int getOpenScreenAdCloseBtnPos() {
		// Default position 1 when absent.
		return PrefsUtil.getInt(openScreenAdClosePosKey, 1);
	}

	public static void setNotificationCleanNotificationOp(int op) {
		PrefsUtil.putInt(notificationCleanNotificationOpKey, op);
	}

	public static void setCleanPageEnterTime() {
		PrefsUtil.putLong(cleanPageEnterTimeKey, System.currentTimeMillis());
	}

	public static boolean isTyApmSwitchOn() {
		// Int flag matched against 1, with default 1, so the switch is on until another value is
		// stored.
		return PrefsUtil.getInt(tyApmSwitchKey, 1) == 1;
	}

	/**
	 * 追加禁止清理包名
	 */
	public static void addDisableCleanPackage(String... packages) {
		// Same steps as addNotificationCleanBlacklist: a null array does nothing, an empty call
		// clears the set, and otherwise non-empty names are merged and written only if something
		// new was added.
		if (packages == null) {
			return;
		}
		if (packages.length == 0) {
			PrefsUtil.putStringSet(disableCleanPackageKey, new HashSet<String>());
		}
		Set<String> packageSet = getDisableCleanPackages(new HashSet<String>());
		boolean needUpdate = false;
		Set<String> newPkgSet = new HashSet<>(packageSet);
		for (String item : packages) {
			if (!TextUtils.isEmpty(item)) {
				needUpdate |= newPkgSet.add(item);
			}
		}
		if (needUpdate) {
			PrefsUtil.putStringSet(disableCleanPackageKey, newPkgSet);
		}
	}

	public static void setAppFirstStartTime(long time) {
		// Read by getAppFirstStartTime and, through it, by the day-based mode of
		// isMobadsSdkSwitchDue.
		PrefsUtil.putLong(appFirstStartTimeKey, time);
	}
}
