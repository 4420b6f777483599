package com.ralrobex.ui.dumpclean.main;

/**
 * Clean常量
 */
public class CleanConstants {

	// 指定小型垃圾阈值
	public static final int smallThreshold = 30;
	// 指定大型垃圾阈值
	public static final int largeThreshold = 300;

}
