package com.ralrobex.util.notificationmanage.residentnotification.view;

public interface AccelerateView {

	/**
	 * Tag values for setTipsTag, marking the kind of follow-up the tips stand for.
	 */
	String MANAGER = "manager";
	String UPDATE = "update";
	String RUBBISH = "rubbish";

	/**
	 * 当前清理加速的进度
	 *
	 * @param percent 清理加速进度
	 */
	void updateProgress(int percent);

	/**
	 * 播放缩放动画
	 */
	void playZoomAnimation();

	/**
	 * 播放结果动画，以及展示下一层信息
	 *
	 * @param result   结果
	 * @param nextInfo 下一层信息
	 */
	void showResult(CharSequence result, CharSequence nextInfo);

	/**
	 * 设置提示点击跳转的Tag
	 *
	 * @param tag tag MANAGER = "manager";
	 *            UPDATE = "update"; RUBBISH = "rubbish";
	 */
	void setTipsTag(String tag);
}
