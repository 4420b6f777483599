/*
 * Base for selectable list rows: a title, a size and a selection state, plus a checked flag that
 * flips on each real change of state.
 */
package com.os.libclean.mode;

import com.syridor.live.support.CleanDataManager;

public class SelectItem {

	/**
	 * 显示标题
	 */
	public String title;

	/**
	 * 大小
	 */
	public long size;

	/**
	 * 选择状态
	 */
	public int selectState;

	/**
	 * 每次选择状态变化时翻转，并通知 CleanDataManager
	 */
	private boolean checked = true;

	/**
	 * Setting the current value again changes nothing. Example: going from 0 to 1 flips checked
	 * from true to false and reports false; then setting 1 again reports nothing.
	 */
	public void setSelectState(int selectState) {
		if (this.selectState != selectState) {
			checked = !checked;
			CleanDataManager.getInstance().updateRefCount(checked);
		}
		this.selectState = selectState;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getSelectState() {
		return selectState;
	}
}
