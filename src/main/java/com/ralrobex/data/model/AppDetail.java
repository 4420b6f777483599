package com.ralrobex.data.model;

public class AppDetail {
	public String md5;
	public String packageName;
	public String versionName;
	public String appName;
	public AppExtra extra;

	public class AppExtra {
		public int versionCode;
		public int minSdk;
		public String label;
	}
}
