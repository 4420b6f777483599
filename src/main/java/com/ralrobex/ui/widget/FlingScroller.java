/*
 * Computes scroll positions over time: startScroll records start, distance, duration and start
 * time, then each computeScrollOffset call reads the animation clock and writes currX and currY,
 * which callers read through the getters. Two modes share those fields: scroll mode moves at a
 * constant rate, while fling mode follows a spline sampled once into SPLINE_POSITION and clamps to
 * minX..maxX and minY..maxY. finished gates every update, and finish, setFinished, setFinalX/Y and
 * extendDuration change it or the target mid-run.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {
	private static final int DEFAULT_DURATION = 3000; // 默认动画时长3000毫秒，即3秒
	private static final int SCROLL_MODE = 0; // scroll模式
	private static final int FLING_MODE = 1; // fling模式

	private final float physicalCoeff; // 屏幕像素密度(ppi)
	// Fling模式和Scroll模式都需要的变量
	private int mode; // 模式
	// scroller的状态字段，也是计算X和Y坐标的起点和终点中间变量
	private int startX;
	private int startY;
	private int finalX;
	private int finalY;
	private int currX; // 当前x坐标
	private int currY; // 当前y坐标
	private int duration; // 动画总时长(毫秒)
	private long startTime; // scroller开始滚动的时间戳(单位为毫秒)

	// Fling模式中用于限制坐标的边界值
	private int minX; // x坐标最小值
	private int maxX; // x坐标最大值
	private int minY; // y坐标最小值
	private int maxY; // y坐标最大值

	private float deltaX; // 画面中item滚动的水平距离
	private float deltaY; // 画面中item滚动的垂直距离
	private float durationReciprocal; // 滚动持续时间的倒数，用于后面方便计算
	private float deceleration;// 减速度
	private float currVelocity;// 当前速度

	private boolean finished; // scroller是否已经完成
	private Interpolator interpolator; // 动画插补器

	private static float DECELERATION_RATE = (float) (Math.log(0.75) / Math.log(0.9));
	private static float MAX_FLING_SPEED = 800;
	private static final int NUM_SAMPLES = 100; // 样条曲线的采样数
	private static float SPLINE_P1 = 0.4f; // 第一个贝塞尔曲线控制点(起点为(0,0))
	private static float SPLINE_P2 = 1.0f - SPLINE_P1; // 第二个贝塞尔曲线控制点(终点为(1,1))
	private static final float[] SPLINE_POSITION = new float[NUM_SAMPLES + 1]; // (0,0)和(1,1)之间NUM_SAMPLES+1个x值点对应的y值
	private static float VISCOUS_SCALE = 8.0f; // 粘性流体曲线的缩放系数
	private static float VISCOUS_NORMALIZE;

	static {
		float x_min = 0.0f;
		final int nbSamples = NUM_SAMPLES;
		// For each alpha = i/100, bisects x until the curve's x-component tx is within 1e-5 of
		// alpha, then stores the curve's y there. x_min carries over between samples, which holds
		// because alpha only grows and tx rises with x. Example: alpha 0.5 ends at x 0.5, tx =
		// 0.75 * 0.5 + 0.125 = 0.5, so SPLINE_POSITION[50] = 0.75 + 0.125 = 0.875.
		for (int i = 0; i <= nbSamples; i++) {
			final float alpha = (float) i / nbSamples; // 当前线条的线位置(0~1中的NUM_SAMPLES+1个点)

			float x_max = 1.0f;
			float x, tx, coef;
			while (true) {
				x = x_min + (x_max - x_min) / 2.0f; // 二分取中点
				coef = 3.0f * x * (1.0f - x);
				tx = coef * ((1.0f - x) * SPLINE_P1 + x * SPLINE_P2) + x * x * x;
				if (Math.abs(tx - alpha) < 1E-5)
					break; // 两个浮点数相等的标志
				if (tx > alpha)
					x_max = x;
				else
					x_min = x;
			}
			SPLINE_POSITION[i] = coef + x * x * x; // 记住当前线位置(alpha)产生的tx曲线的y值(用x替换即为tx)
		}
		// Pinning the last sample to exactly 1 makes interpolation between the last two samples
		// end at the full distance despite the 1e-5 tolerance.
		SPLINE_POSITION[NUM_SAMPLES] = 1.0f;

		// Set to 1 first because viscousFluid multiplies by it; inverting the raw value at 1 then
		// makes viscousFluid(1) return 1.
		VISCOUS_NORMALIZE = 1.0f;
		VISCOUS_NORMALIZE = 1.0f / viscousFluid(1.0f);
	}

	public FlingScroller(Context context) {
		this(context, null);
	}

	public FlingScroller(Context context, Interpolator interpolator) {
		this(context,
				interpolator,
				// targetSdkVersion不低于FROYO时传入true
				context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.FROYO);
	}

	/**
	 * 使用提供的摩擦力作为这个控制点的基础减速度的基本因子。
	 * 
	 * @param friction
	 *            基本减速度的基本因子
	 */
	public final void setFriction(float friction) {
		deceleration = computeDeceleration(friction);
	}

	private float computeDeceleration(float friction) {
		// Example: density 2 gives physicalCoeff 320, and friction 0.015 gives 320 * 386.0878 *
		// 0.015, about 1853 pixels per second squared.
		return physicalCoeff // 平均像素密度
				* 386.0878f // 重力加速度(m/s^2) * 39.37(inch/meter)
				* friction;
	}

	/**
	 * flywheel参数当前未被使用。
	 */
	public FlingScroller(Context context,
			Interpolator interpolator, boolean flywheel) {
		mode = SCROLL_MODE;// 默认设定普通滚动模式
		finished = true;// 默认设定现在已完成
		this.interpolator = interpolator;// 动画插补器

		// 屏幕像素密度(ppi)
		physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f;
		deceleration = computeDeceleration(ViewConfiguration
				.getScrollFriction());
	}

	/**
	 * 强制设置完成状态。
	 */
	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * 返回滚动器是否完成
	 */
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * 返回X方向上的偏移当前位置。
	 */
	public final int getCurrX() {
		return currX;
	}

	/**
	 * 返回Y方向上的偏移当前位置。
	 */
	public final int getCurrY() {
		return currY;
	}

	/**
	 * 返回基于减速度和已经过时间估算的当前速度。
	 */
	public float getCurrVelocity() {
		return mode == FLING_MODE ? currVelocity
				- deceleration * timePassed() / 2000.0f : 0;
	}

	/**
	 * 获取滚动开始时的X位置。
	 */
	public final int getStartX() {
		return startX;
	}

	/**
	 * 获取滚动开始时的Y位置。
	 */
	public final int getStartY() {
		return startY;
	}

	/**
	 * 获取滚动计划的最后的X位置。
	 */
	public final int getFinalX() {
		return finalX;
	}

	/**
	 * 设置最终的x位置，并重新标记为未完成。
	 */
	public void setFinalX(int newX) {
		finalX = newX;
		// Recomputing deltaX against the unchanged startX retargets a running scroll without
		// restarting its clock.
		deltaX = finalX - startX;
		finished = false;
	}

	/**
	 * 设置最终的y位置，并重新标记为未完成。
	 */
	public void setFinalY(int newY) {
		finalY = newY;
		deltaY = finalY - startY;
		finished = false;
	}

	/**
	 * 获取滚动计划的最后的Y位置。
	 */
	public final int getFinalY() {
		return finalY;
	}

	/**
	 * 返回滚动的持续时间，单位是毫秒。
	 */
	public final int getDuration() {
		return duration;
	}

	/**
	 * 返回从滚动生效到现在的时间。
	 *
	 * @return 滑动开始到现在的毫秒数
	 */
	public int timePassed() {
		// Reads the same clock as startTime, so it matches the elapsed time computeScrollOffset
		// uses.
		return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}

	/**
	 * 开启一个scroll模式下的滚动，可以通过(D)x、(D)y开启。
	 * @param startX x方向滚动起始值
	 * @param startY y方向滚动起始值
	 * @param dx x方向滚动值
	 * @param dy y方向滚动值
	 */
	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
	}

	/**
	 * 开启一个scroll模式下的滚动，可以通过(D)x、(D)y开启。
	 * @param startX x方向滚动起始值
	 * @param startY y方向滚动起始值
	 * @param dx x方向滚动值
	 * @param dy y方向滚动值
	 * @param duration 动画总时长(ms)
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = SCROLL_MODE; // 普通滚动模式
		// 毫无疑问，开启动画的时候，是在滚动未finished的
		finished = false;
		this.duration = duration; // 动画总时长(ms)
		startTime = AnimationUtils.currentAnimationTimeMillis(); // 动画开始时的时间戳(ms)
		this.startX = startX; // 动画开始时的x坐标值
		this.startY = startY; // 动画开始时的y坐标值
		finalX = startX + dx; // 按此dx，计算出动画结束时候的x坐标理论值
		finalY = startY + dy; // 按此dy，计算出动画结束时候的y坐标理论值
		deltaX = dx; // 理论水平滚动距离
		deltaY = dy; // 理论竖直滚动距离
		// A duration of 0 makes this infinite, but it is then never used: 0 elapsed ms is not
		// below 0, so computeScrollOffset jumps straight to the end.
		durationReciprocal = 1.0f / this.duration; // 动画总时长倒数，预先计算来用
	}

	/**
	 * 将持续时间延长一段任意长短的时间。这个调用拓展了以毫秒为计量单位的持续时间，和动画被提前指定。
	 *
	 * @param extend 延长的时间
	 */
	public void extendDuration(int extend) {
		int passed = timePassed();
		// The new duration counts from startTime, not from now: with 1200 ms passed and extend
		// 500, duration becomes 1700 and the scroll ends 500 ms after this call.
		duration = passed + extend;
		durationReciprocal = 1.0f / duration;
		finished = false;
	}

	/**
	 * 立即停止动画，并把当前位置设为最终位置。
	 */
	public void finish() {
		currX = finalX;
		currY = finalY;
		finished = true;
	}

	/**
	 * 计算当前位置，动画仍在进行时返回true。
	 */
	public boolean computeScrollOffset() {
		if (finished) { // 如果已经是结束状态，则直接返回
			return false;
		}

		int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime); // 计算从开始到现在经过的时间

		if (timePassed < duration) { // 如果未到结束时间
			switch (mode) {
				case SCROLL_MODE: // 普通模式下按时间线性进行
					// Example: 1500 ms into a 3000 ms scroll with dx 400 gives progress of about
					// 0.5 and currX = startX + 200.
					float sc = timePassed * durationReciprocal * VISCOUS_NORMALIZE; // 理论上此段时间内的动画进度
					currX = startX + Math.round(sc * deltaX); // 据进度计算设置当前所在x坐标值(x坐标只能是最后表现为整数)
					currY = startY + Math.round(sc * deltaY); // 据进度计算设置当前所在y坐标值(y坐标只能是最后表现为整数)
					break;
				case FLING_MODE:
					final float t = (float) timePassed / duration; // 已经过时间占总时长的比例，值为0.0f到1.0f
					// This branch runs only while timePassed < duration, so t stays below 1, index
					// is at most 99 and index + 1 stays inside the 101-entry table. Example: t
					// 0.505 gives index 50 and a coefficient halfway between SPLINE_POSITION[50]
					// and [51].
					final int index = (int) (NUM_SAMPLES * t); // 对应通过NUM_SAMPLES细分等份后上面值所在数组中“下标(表)”
					final float t_inf = (float) index / NUM_SAMPLES; // 表示在指定静态数组里对应“下表”的线位置
					final float t_sup = (float) (index + 1) / NUM_SAMPLES; // 表示在指定静态数组里对应“下表+1”的线位置
					final float d_inf = SPLINE_POSITION[index]; // 静态数组里对应“下表”的线位置的动画进程
					final float d_sup = SPLINE_POSITION[index + 1]; // 静态数组里对应“下表+1”的线位置的动画进程
					final float distanceCoef = d_inf + (t - t_inf) / (t_sup - t_inf) * (d_sup - d_inf); // 线性插值得到的动画进程

					currX = startX + Math.round((finalX - startX) * distanceCoef); // 计算当前的x坐标
					currX = Math.min(currX, maxX); // 取最小值，保证不越大scroller的事先指定的最大坐标值
					currX = Math.max(currX, minX); // 取最大值，保证不越小scroller的事先指定的最小坐标值

					currY = startY + Math.round(distanceCoef * (finalY - startY)); // 计算当前的y坐标
					currY = Math.min(currY, maxY); // 取最小值，保证不越大scroller的事先指定的最大坐标值
					currY = Math.max(currY, minY); // 取最大值，保证不越小scroller的事先指定的最小坐标值

					// A fling finishes before its duration only when both coordinates, after
					// clamping, equal the final ones.
					if (currX == finalX && currY == finalY) {
						finished = true; // 已到达终点
					}
					break;
			}
		} else { // 如果已到达指定的结束时间
			currX = finalX;
			currY = finalY;
			finished = true;
		}
		// Also true on the call that reaches the end, so the caller receives the final position
		// once; only later calls return false.
		return true;
	}

	/**
	 * 粘性流体插值曲线
	 */
	static float viscousFluid(float x) {
		// Scaled input below 1 follows x - (1 - e^-x); above that the curve climbs from e^-1
		// toward 1 as 1 - e^(1-x), then the normalizer is applied.
		x *= VISCOUS_SCALE;
		if (x < 1.0f) {
			x -= (1.0f - (float) Math.exp(-x));// 符合流体力学的二次插值
		} else {
			// 起点为e^-1
			float start = 0.36787944117f;
			x = 1.0f - (float) Math.exp(1.0f - x);
			x = start + x * (1.0f - start);
		}
		x *= VISCOUS_NORMALIZE;
		return x;
	}

	/**
	 * 判断是否正在按既定的x或y的方向滚动对照现在x或y的位置和最终的x或y的位置。
	 *
	 * @param xvel 滚动的X方向
	 * @param yvel 滚动的Y方向
	 */
	public boolean isScrollingInDirection(float xvel, float yvel) {
		// Compares signs only: a zero velocity matches only a zero distance on that axis, and a
		// finished scroller never matches.
		return !finished && Math.signum(xvel) == Math.signum(finalX - startX)
				&& Math.signum(yvel) == Math.signum(finalY - startY);
	}
}
