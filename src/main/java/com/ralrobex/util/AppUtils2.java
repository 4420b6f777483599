/*
 * Static helpers for several unrelated Android tasks: checking and opening notification listener
 * access, validating and masking phone numbers and emails, rendering another app's icon to a
 * bitmap, and collapsing the status bar by reflection. maskSensitive uses isMobileFormat (which
 * uses isDigitsOnly) and isEmail to choose a masking rule. openNotificationSettings calls
 * isNotificationListenerEnabled so that it only opens settings while access is off. The methods
 * that touch system services catch their exceptions and fall back to false, null or doing nothing.
 */
package com.ralrobex.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用工具类
 */
public class AppUtils2 {
	public static final String TAG = "aq0L";

	/**
	 * 本应用的通知使用权是否已开启
	 * */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static boolean isNotificationListenerEnabled(Context context) {

		if (context == null) {
			return false;
		}

		// Any failure while querying the enabled listener packages leaves the result false, not
		// only a null context.
		boolean result = false;
		
		try {
			result = NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
			
		} catch (Throwable ignored) {
			
		}
		
		return result;
	}

	/**
	 * 验证中国大陆手机号码格式
	 */
	public static boolean isValidChinaMobile(String mobile) {
		// The length check rejects anything but 11 characters before the regex runs. The pattern
		// then needs a leading 1 with allowed second and third digits, followed by eight more
		// digits, so 13800138000 passes and 12345678901 fails. The pattern is compiled again on
		// every call.
		if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
			return false;
		}

		Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-3,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	/**
	 * 是否是手机号码
	 */
	public static boolean isMobileFormat(String value) {
		// Unlike isValidChinaMobile, any 11 ASCII digits count here, with no check on the prefix.
		if (TextUtils.isEmpty(value) || 11 != value.length()) {
			return false;
		}
		return isDigitsOnly(value);
	}

	/**
	 * 是否是邮箱格式
	 */
	public static boolean isEmail(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		Pattern emailer = Patterns.EMAIL_ADDRESS;
		return emailer.matcher(value).matches();
	}

	/**
	 * 是否是数字组成的字符串
	 */
	public static boolean isDigitsOnly(String value) {
		// The empty check matters because [0-9]* would otherwise accept an empty string. Only
		// ASCII 0-9 match, so full-width or other Unicode digits fail.
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		String expr = "[0-9]*";
		Pattern pattern = Pattern.compile(expr);
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}

	/**
	 * 对一些敏感数据进行掩码处理
	 */
	public static String maskSensitive(String sensitive) {
		if (TextUtils.isEmpty(sensitive)) {
			return "";
		}

		// Rules are tried in the order phone, email, QQ prefix, and the first match wins. For
		// example, 13812345678 keeps its first three and last four digits and becomes 138****5678.
		if (isMobileFormat(sensitive)) {// 手机号码格式
			String prefix = sensitive.substring(0, 3);
			String endfix = sensitive.substring(sensitive.length() - 4, sensitive.length());
			StringBuilder sb = new StringBuilder();
			sb.append(prefix).append("****").append(endfix);
			return sb.toString();
		}

		if (isEmail(sensitive)) {
			StringBuilder sb = new StringBuilder();
			String[] str = sensitive.split("@");
			if (str.length != 2) {
				return sensitive;
			}

			String prefix = str[0].length() < 3 ? str[0] : str[0].substring(0, 3) + "***";
			sb.append(prefix).append("@").append(str[1]);
			return sb.toString();
		}

		// A value starting with qq用户 (QQ in any case) must split at underscores into exactly two
		// parts. The part after the underscore keeps three leading characters, plus its last
		// character when it is longer than six: qq用户_123456789 becomes qq用户_123***9 and qq用户_12345
		// becomes qq用户_123***.
		if (!TextUtils.isEmpty(sensitive) && sensitive.toLowerCase(Locale.getDefault()).startsWith("qq用户")) {
			StringBuilder sb = new StringBuilder();
			String[] str = sensitive.split("_");
			if (str.length != 2) {
				return sensitive;
			}
			String prefix = str[1].length() > 3 ? str[1].substring(0, 3) + "***" : str[1];
			String endfix = str[1].length() > 6 ? str[1].substring(str[1].length() - 1, str[1].length()) : "";
			sb.append(str[0]).append("_").append(prefix).append(endfix);
			return sb.toString();
		}
		// Anything that matches no rule is returned unmasked.
		return sensitive;
	}

	/**
	 * 系统是否提供通知使用权设置页
	 */
	public static boolean isNotificationSettingsAvailable(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return false;
		}
		if (context == null) {
			return false;
		}
		ActivityInfo activityInfo = null;
		try {
			// A non-null ActivityInfo means some activity handles the listener-settings action
			// under MATCH_DEFAULT_ONLY. A resolution failure counts as not available.
			Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			activityInfo = intent.resolveActivityInfo(context.getPackageManager(),
					PackageManager.MATCH_DEFAULT_ONLY);
		} catch (Throwable t) {

		}

		return activityInfo != null;
	}

	/**
	 * 获取应用 Icon
	 */
	public static Bitmap getAppIconBitmap(Context context, String packageName) {
		if (context == null) {
			return null;
		}

		Bitmap bitmap = null;
		PackageManager pm = context.getPackageManager();
		try {
			if (packageName != null) {
				// getApplicationIcon throws for an unknown package, and createBitmap throws when
				// the drawable reports no intrinsic size (-1). Both cases end in the catch, and
				// the method returns null.
				Drawable drawable = pm.getApplicationIcon(packageName);
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				// Icons with any transparency get ARGB_8888 to keep alpha. Fully opaque ones use
				// the smaller 16-bit RGB_565.
				Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
						Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
				bitmap = Bitmap.createBitmap(width, height, config);
				//canvas将绘制内容定制到创建的bitmap上  
				Canvas canvas = new Canvas(bitmap);
				// Without this call the drawable keeps its current bounds, which for a freshly
				// obtained drawable are empty, so nothing would reach the bitmap.
				drawable.setBounds(0, 0, width, height);
				//把 drawable内容画到画布中  
				drawable.draw(canvas);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 通知使用权未开启时打开其设置页
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static boolean openNotificationSettings(Activity activity) {
		if (ActivityUtils2.isActivityInvalid(activity)) {
			return false;
		}
		try {
			// Returns true only when access is currently off and the settings activity launched.
			// An invalid activity, access already granted, or a launch failure all give false.
			if (!isNotificationListenerEnabled(activity)) {
				Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				activity.startActivity(intent);
				return true;
			}
		} catch (Throwable throwable) {

		}

		return false;
	}

	/**
	 * 收起通知栏
	 */
	@SuppressLint("WrongConstant")
	public static void collapseStatusBar(Context context) {
		if (context == null) {
			return;
		}
		Object statusBarManager = context.getSystemService("statusbar");
		int currentApiVersion = Build.VERSION.SDK_INT;
		Method collapse;

		try {
			Class<?> statusBarManagerCls = Class.forName("android.app.StatusBarManager");

			// StatusBarManager is reached by reflection: API 16 and below expose collapse(), later
			// releases collapsePanels(). Any lookup or invoke failure is only printed.
			if (currentApiVersion <= 16) {
				//4.1版本
				collapse = statusBarManagerCls.getMethod("collapse");
			} else {
				//4.1以上版本
				collapse = statusBarManagerCls.getMethod("collapsePanels");
			}

			collapse.setAccessible(true);
			collapse.invoke(statusBarManager);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
