package com.ralrobex;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.ralrobex.util.MemoryMonitor;

public class CleanDialogFactory {
	public interface CleanType {
		public static final int TYPE_CLEAN = 0;
		public static final int TYPE_SPEED_UP = 1;
		public static final int TYPE_TEMPERATURE = 2;
		public static final int TYPE_VIRUS = 3;
		public static final int TYPE_WEIXIN = 4;
	}

	public static CleanDialogInfo create(Context context, int type) {
		String tipText1 = null;
		SpannableString tipText2 = null;
		String countDownText = null;
		int cleanWarnImgResId = R.drawable.cl_warning_default;
		int cleanSmallIconResId = R.drawable.cl_small_icon_default;
		int cleanCloseBtnBgResId = R.drawable.ba_pop_delete;
		switch (type) {
		case CleanType.TYPE_CLEAN:
			tipText1 = context.getString(R.string.cleanDialog_CleanText1);
			tipText2 = new SpannableString(context.getString(R.string.cleanDialog_CleanText2));
			countDownText = context.getString(R.string.countDownText_Default);
			cleanWarnImgResId = R.drawable.cl_warning_clean;
			break;
		case CleanType.TYPE_SPEED_UP:
			tipText1 = context.getString(R.string.cleanDialog_SpeedUpText1);
			int memoryMonitor = MemoryMonitor.getInstance().getUsedPercent(context);
			if (memoryMonitor < 70) {
				memoryMonitor = 75;
			} else if (memoryMonitor < 88) {
				memoryMonitor = memoryMonitor + 6;
			}
			String speedUpText2 = context.getString(R.string.cleanDialog_SpeedUpText2);
			String prefixMemoryMonitor = "已超过";
			String addText = speedUpText2 +
					prefixMemoryMonitor + memoryMonitor + "%" +
					"，可能导致手机卡顿";

			tipText2 = new SpannableString(addText);
			// Bold the "已超过xx%" part
			tipText2.setSpan(new StyleSpan(Typeface.BOLD),
					speedUpText2.length(),
					speedUpText2.length() + prefixMemoryMonitor.length() + String.valueOf(memoryMonitor).length() + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			countDownText = context.getString(R.string.countDownText_SpeedUp);
			cleanSmallIconResId = R.drawable.cl_small_icon_speedup;
			break;
		case CleanType.TYPE_TEMPERATURE:
			tipText1 = context.getString(R.string.cleanDialog_DownTemperatureText1);
            tipText2 = new SpannableString(context.getString(R.string.cleanDialog_DownTemperatureText2));
            countDownText = context.getString(R.string.countDownText_DownTemperature);
			cleanWarnImgResId = R.drawable.cl_warning_temperature;
			cleanSmallIconResId = R.drawable.cl_small_icon_temperature;
			cleanCloseBtnBgResId = R.drawable.odialog_delete_black;
			break;
		case CleanType.TYPE_VIRUS:
			tipText1 = context.getString(R.string.cleanDialog_VirusKillText1);
			tipText2 = new SpannableString(context.getString(R.string.cleanDialog_VirusKillText2));
			countDownText = context.getString(R.string.countDownText_VirusKill);
			cleanWarnImgResId = R.drawable.cl_warning_virus;
			cleanSmallIconResId = R.drawable.cl_small_icon_virus;
			break;
		case CleanType.TYPE_WEIXIN:
			tipText1 = context.getString(R.string.cleanDialog_WeixinCleanText1);
            tipText2 = new SpannableString(context.getString(R.string.cleanDialog_WeixinCleanText2));
            countDownText = context.getString(R.string.countDownText_Default);
			cleanWarnImgResId = R.drawable.cl_warning_weixin;
			cleanSmallIconResId = R.drawable.cl_small_icon_weixin;
			cleanCloseBtnBgResId = R.drawable.odialog_delete_black;
			break;
		default:
			tipText1 = context.getString(R.string.cleanDialog_CleanText1);
			tipText2 = new SpannableString(context.getString(R.string.cleanDialog_CleanText2));
			countDownText = context.getString(R.string.countDownText_Default);
			cleanWarnImgResId = R.drawable.cl_warning_clean;
			break;
		}

		return new CleanDialogInfo(type, cleanWarnImgResId, cleanSmallIconResId, tipText1, tipText2, countDownText, cleanCloseBtnBgResId);
	}

	static class CleanDialogInfo {
		public int type;
		public int warnImageResId;
		public int smallIconResId;
		public String tipText1;
		public SpannableString tipText2;
		public String countDownText;
		public int closeButtonBgResId;

		public CleanDialogInfo(int cleanType, int cleanWarnImgResId, int cleanSmallIconResId, String tipText1, SpannableString tipText2,
				String countDownTimerText, int cleanCloseBtnBgResId) {
			this.type = cleanType;
			this.warnImageResId = cleanWarnImgResId;
			this.smallIconResId = cleanSmallIconResId;
			this.tipText1 = tipText1;
			this.tipText2 = tipText2;
			this.countDownText = countDownTimerText;
			this.closeButtonBgResId = cleanCloseBtnBgResId;
		}
	}
}
