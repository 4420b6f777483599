/*
 * Holds one application's listing data (names, version codes, download and icon links,
 * description, icon bitmap and two status flags) and lets it pass between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel work as a pair. The writer emits ten
 * scalar fields, then two one-element boolean arrays, then the bitmap, and the reader consumes
 * them in exactly that order. Any field added, removed or reordered must change both methods
 * together, or every later field is read from the wrong position.
 */
package com.os.libclean.mode;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用信息
 */
public class AppInfo implements Parcelable {
	public String appName;// 应用名称
	public String packageName;// 包名
	public String appSize;//应用大小
	public String versionName;//当前版本
	public int latestVersionCode;// 最新版本号
	public int curVersionCode;//当前版本号
	public String apkUrl;// 应用下载链接
	public String apkLocUrl;
	public String appIconUrl;// app icon的原始下载链接
	public String description;// 应用描述
	public Bitmap appIcon;// 应用图标
	public boolean isUnionSoftware;// 是否是联运游戏
	public boolean isDown;//是否已下载

	public void setApkLocUrl(String apkLocUrl) {
		this.apkLocUrl = apkLocUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setAppIcon(Bitmap appIcon) {
		this.appIcon = appIcon;
	}

	public String getDescription() {
		return description;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getCurVersionCode() {
		return curVersionCode;
	}

	public void setCurVersionCode(int curVersionCode) {
		this.curVersionCode = curVersionCode;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setLatestVersionCode(int lastestVersionCode) {
		this.latestVersionCode = lastestVersionCode;
	}

	public boolean isUnionSoftware() {
		return isUnionSoftware;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getLatestVersionCode() {
		return latestVersionCode;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getAppName() {
		return appName;
	}

	public Bitmap getAppIcon() {
		return appIcon;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public boolean isDown() {
		return isDown;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getApkLocUrl() {
		return apkLocUrl;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	@Override
	public String toString() {
		// Lists every field for logging, including the icon bitmap's own toString.
		return "AppInfo [appName=" + appName + ", packageName=" + packageName + ", appSize=" + appSize
				+ ", versionName=" + versionName
				+ ", lastestVersionCode=" + latestVersionCode + ", curVersionCode=" + curVersionCode + ", apkUrl="
				+ apkUrl + ", apkLocUrl=" + apkLocUrl + ", appIconUrl=" + appIconUrl + ", description=" + description
				+ ", appIcon=" + appIcon + ", isUnionSoftware=" + isUnionSoftware + ", isDown=" + isDown + "]";
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	/**
	 * Rebuilds an AppInfo from a parcel produced by writeToParcel; newArray only allocates an
	 * array of the requested size with null slots.
	 */
	public static final Parcelable.Creator<AppInfo> CREATOR = new Creator<AppInfo>() {

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}

		@Override
		public AppInfo createFromParcel(Parcel p) {
			// Starts from a default instance, so any field not set below keeps its Java default
			// (null, 0 or false).
			AppInfo appInfo = new AppInfo();
			appInfo.setAppName(p.readString());
			appInfo.setPackageName(p.readString());
			appInfo.setAppSize(p.readString());
			appInfo.setVersionName(p.readString());
			appInfo.setLatestVersionCode(p.readInt());
			appInfo.setCurVersionCode(p.readInt());
			appInfo.setApkUrl(p.readString());
			appInfo.setApkLocUrl(p.readString());
			appInfo.setAppIconUrl(p.readString());
			appInfo.setDescription(p.readString());
			// Each flag was written as a one-element boolean array, so it is read back into a
			// fresh array of length one and that single element is taken.
			boolean[] b = new boolean[1];
			p.readBooleanArray(b);
			appInfo.setUnionSoftware(b[0]);
			b = new boolean[1];
			p.readBooleanArray(b);
			appInfo.setDown(b[0]);
			// The icon was written last with writeParcelable, so it is read last; Bitmap's class
			// loader lets the parcel recreate the bitmap.
			appInfo.setAppIcon((Bitmap) p.readParcelable(Bitmap.class.getClassLoader()));
			return appInfo;
		}
	};

	public void setUnionSoftware(boolean isUnionSoftware) {
		this.isUnionSoftware = isUnionSoftware;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// A null parcel is ignored and nothing is written.
		if (p == null) {
			return;
		}
		p.writeString(appName);
		p.writeString(packageName);
		p.writeString(appSize);
		p.writeString(versionName);
		p.writeInt(latestVersionCode);
		p.writeInt(curVersionCode);
		p.writeString(apkUrl);
		p.writeString(apkLocUrl);
		p.writeString(appIconUrl);
		p.writeString(description);
		// Each flag is wrapped in its own one-element array; createFromParcel reads them back in
		// the same order with matching array lengths.
		p.writeBooleanArray(new boolean[] { isUnionSoftware });
		p.writeBooleanArray(new boolean[] { isDown });
		// The bitmap is flattened into the parcel using the caller's flags, so a large icon makes
		// the parcel large.
		p.writeParcelable(appIcon, flags);
	}
}
