/*
 * A TextView subclass that runs a decelerating float animation between two non-negative numbers;
 * the caller's update listener receives each animated value, and this class itself sets no text.
 */
package com.ralrobex.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * 数字滚动动画的TextView
 * 
 */
@SuppressLint("AppCompatCustomView")
public class NumberRollTextView extends TextView {
	private static final int DEFAULT_DURATION_MS = 1000;

	public NumberRollTextView(Context context) {
		this(context, null);
	}

	public NumberRollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示数字滚动
	 * 
	 * @param startNum
	 *            开始显示的数字
	 * @param endNum
	 *            最终显示的数字
	 * @param durationMs
	 *            动画执行时间 单位ms
	 * @param listener
	 *            监听
	 */
	public void rollNumber(float startNum, float endNum, long durationMs, ValueAnimator.AnimatorUpdateListener listener) {
		// 数字小于0是非法数字
		if (startNum < 0f || endNum < 0f) {
			// A negative start or end returns before any animator exists, so the listener is never
			// called.
			return;
		}
		// Example: 0 to 100 over 1000 ms feeds the listener values that climb fast at first and
		// slow near 100 because of the DecelerateInterpolator.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(startNum, endNum);
		valueAnimator.setDuration(durationMs);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.addUpdateListener(listener);
		valueAnimator.start();
	}
}
