package com.ralrobex.data.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.syridor.live.support.ChannelUtils2;
import com.syridor.live.support.MacAddressUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * 手机数据
 */
public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imei = "";// 手机IMEI号
	public String macAddress = "";// Mac地址
	public String imsi = "";// IMSI序列号
	public String simSerial = "";// SIM卡序列号
	public String model = Build.MODEL;// 手机型号
	public String manufacturer = Build.BRAND;// 手机制造商
	public int sdkVersion;
	public String osVersion;
	public String screenResolution;
	public String androidId = "";
	public String channel;

	private transient Context mContext;

	private DeviceInfo(Context context) {
		mContext = context;
		collectInfo();
	}

	private void readSimSerial() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			simSerial = (tm.getSimSerialNumber() == null ? "" : tm.getSimSerialNumber());
		} catch (Exception e) {
		}
	}

	// 读取当前mac 地址
	private void readMacAddress() {
		try {
			macAddress = MacAddressUtils.getMacAddress(mContext).trim().toLowerCase(Locale.getDefault());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void readImsi() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = (tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
		} catch (Exception e) {
		}
	}

	private void collectInfo() {
		readImei();
		readSimSerial();
		readImsi();
		readMacAddress();
		readAndroidId();
		this.sdkVersion = Build.VERSION.SDK_INT;
		this.osVersion = Build.VERSION.RELEASE;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		screenResolution = (screenWidth + "*" + screenHeight);
		this.channel = ChannelUtils2.getChannel();
	}

	public static DeviceInfo create(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo(context);
		return deviceInfo;
	}

	private void readAndroidId() {
		String androidId = "";
		if (TextUtils.isEmpty(androidId)) {
			androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (!TextUtils.isEmpty(androidId)) {
			this.androidId = androidId;
		}
	}

	private void readImei() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imei = (tm.getDeviceId() == null ? "" : tm.getDeviceId());
		} catch (Exception e) {
		}
	}

	@Override
	public String toString() {
		return "PhoneData [IMEI=" + imei + ", MAC=" + macAddress + ", IMSI=" + imsi + ", SIM=" + simSerial + ", phonemodel=" + model + ", manufacture=" + manufacturer + "]";
	}
}
