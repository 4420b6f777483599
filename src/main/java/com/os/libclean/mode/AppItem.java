/*
 * Selectable list row that wraps one AppData value, set through the constructor or setApp.
 */
package com.os.libclean.mode;

public class AppItem extends SelectItem {

	public AppData app;

	public void setApp(AppData app) {
		this.app = app;
	}

	public AppData getApp() {
		return app;
	}

	public AppItem() {
	}

	public AppItem(AppData app) {
		this.app = app;
	}
}
