/*
 * Keeps a RadioGroup in step with a ViewPager: on each page selection it checks the radio child at
 * the page position modulo pageCount, while the scroll and state callbacks do nothing.
 */
package com.ralrobex.ui.widget;

import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager滚动指示器的监听器,监听显示内容页的变化，以及进行对应的指示器视图UI响应改动
 * 
 */
public class PageIndicatorListener implements ViewPager.OnPageChangeListener {

	private int pageCount; // 滚动时循环次序的总数
	private RadioGroup radioGroup; // 和ViewPager相绑定的指示器

	/**
	 * 构造函数
	 */
	public PageIndicatorListener(int size, RadioGroup rg) {
		this.pageCount = size;
		this.radioGroup = rg;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		if (radioGroup != null && pageCount > 0) {
			// The modulo lets a looping pager with more positions than buttons wrap: with
			// pageCount 3, position 7 checks child 1. A missing child, null group or zero count
			// leaves the selection unchanged.
			if (radioGroup.getChildAt(position % pageCount) != null) {
				radioGroup.check(radioGroup.getChildAt(position % pageCount)
						.getId());
			}
		}
	}

}
