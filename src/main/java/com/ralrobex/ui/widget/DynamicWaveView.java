/*
 * Draws a liquid fill rising from the bottom to a level given as a percentage, with a sine-wave
 * top edge one view wide and a vertical colour gradient from XML. onSizeChanged builds the base
 * wave and the gradient. Each onDraw rotates that wave by two phase offsets into two copies, draws
 * one vertical line per pixel column from the wave edge down to the bottom (less a rounded-corner
 * inset), then advances the offsets. start drives redraws through an endlessly repeating
 * ValueAnimator while running and reports its fraction to an optional ProgressListener; stop,
 * pause and resume change the running flag together with the animator.
 */
package com.ralrobex.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.R;
import com.syridor.live.support.DensityUtils;

public class DynamicWaveView extends View {
    // 默认偏移量
    private static final int INITIAL_PHASE = 0;
    // 默认振幅
    private static final float AMPLITUDE = 8.0f;
    // 波浪数量，最多两个
    private int waveCount;
    // 水位大小，0-100
    private float proportion;
    // 每次刷新，偏移量的增加值
    private int phaseStep1;
    /**
     * The two steps differ, so the two waves shift at different speeds.
     */
    private int phaseStep2;
    // 偏移量
    private int phaseShift1;
    private int phaseShift2;
    /**
     * The surface's rise in pixels above the bottom, as drawn. onDraw recomputes it from
     * progressPx and cornerRadius for each column.
     */
    private int offsetPx = 0;
    // 控件宽高
    private int viewWidth;
    private int viewHeight;
    /**
     * proportion percent of viewHeight. For example, 40 of a 300px view gives 120. Stays 0 until a
     * size is known.
     */
    private int progressPx;
    // 每个像素对应的弧度
    private float angleStep;
    // 用来勾画波浪的点
    private float[] waveHeights;
    /**
     * The base wave rotated by phaseShift1 for the current frame.
     */
    private float[] waveHeights2;
    /**
     * The base wave rotated by phaseShift2, drawn as the second wave.
     */
    private float[] secondWaveHeights;
    // 底部左右圆角的大小
    private int cornerRadius;
    // 动画
    private ValueAnimator animator;
    // 是否正在运行
    private boolean running;
    // 是否正在绘制
    private boolean drawing;
    // 是否静止水位
    private boolean staticWater;
    // 水位颜色列表
    private String[] colors;
    // 绘制水位的时候需要使用的画笔
    private Paint wavePaint;
    // 绘制圆角的画笔
    private Paint edgePaint;
    // 圆角区域
    private RectF arcRect;
    // 用来规范锯齿样式
    private DrawFilter drawFilter;
    // 圆角路径
    private Path path;
    // 第二条波浪每次刷新的位移
    private static final float LOW_RATIO = 0.5f;
    // 第一条波浪每次刷新的位移
    private static final float HIGH_RATIO = 0.9f;
    // 回调监听，便于数据回传
    private ProgressListener updateListener;
    // 是否已设置渐变
    private boolean gradientSet;

    public DynamicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 读取自定义属性
        readAttributes(context, attrs);
        // 每次刷新的位移距离
        phaseStep1 = DensityUtils.dpToPx(getContext(), HIGH_RATIO);
        phaseStep2 = DensityUtils.dpToPx(getContext(), LOW_RATIO);
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        // 只绘制图形内容
        wavePaint.setStyle(Paint.Style.FILL);
        // 抗锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        edgePaint = new Paint();
        edgePaint.setAntiAlias(true);
        // 只绘制图形内容
        edgePaint.setStyle(Paint.Style.FILL);
        // 圆角的颜色是水位的最后一个颜色
        edgePaint.setColor(Color.parseColor(colors[colors.length - 1]));
        path = new Path();
    }


    /**
     * 通过每次移动偏移量，制造两次不同波浪起伏
     */
    private void shiftPhases() {
        try {
            // 从分界点切割，先放后面的点，再放前面的点
            System.arraycopy(waveHeights, phaseShift1, waveHeights2, 0, waveHeights.length - phaseShift1);
            System.arraycopy(waveHeights, 0, waveHeights2, waveHeights.length - phaseShift1, phaseShift1);
            System.arraycopy(waveHeights, phaseShift2, secondWaveHeights, 0, waveHeights.length - phaseShift2);
            System.arraycopy(waveHeights, 0, secondWaveHeights, waveHeights.length - phaseShift2, phaseShift2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 读取自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray types = null;
        try {
            types = context.obtainStyledAttributes(attrs, R.styleable.DynamicWaveView);
            // Defaults are static water on, no corners (-1) and two waves.
            staticWater = types.getBoolean(R.styleable.DynamicWaveView_static_water, true);
            cornerRadius = (int) types.getDimension(R.styleable.DynamicWaveView_corners_dip, -1.0f);
            // Clamped to at most 2 here and raised to at least 1 below.
            waveCount = Math.min(types.getInteger(R.styleable.DynamicWaveView_wave_count, 2), 2);
            if (waveCount <= 0) {
                waveCount = 1;
            }

            /**
             * 渐变颜色列表，以逗号分隔
             */
            String tmp = types.getString(R.styleable.DynamicWaveView_color_list);
            if (!TextUtils.isEmpty(tmp)) {
                tmp = tmp.trim();
                // Only the whole string is trimmed before it is split on commas.
                colors = tmp.split(",");
            } else {
                colors = new String[]{"#ffffff"};
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (types != null) {
                types.recycle();
            }
            // 判空
            if (com.ralrobex.util.EmptyUtils.isObjectArrayEmpty(colors)) {
                colors = new String[]{"#ffffff"};
            }
        }

    }

    public boolean isRunning() {
        return running;
    }


    /**
     * 同步数据，设置水位，便于回调的时候，不用等待动画结束
     *
     * @param proportion
     */
    public void setProgress(float proportion) {
        this.proportion = proportion;
        if (viewHeight != 0) {
            // Converts the percentage to pixels. Before the first layout only proportion is kept,
            // and onSizeChanged converts it later.
            progressPx = (int) (viewHeight * (proportion / 100));
        }
    }


    /**
     * 结束动画
     */
    public void stop() {
        running = false;
        if (animator != null) {
            // cancel ends the repeating animator; clearing running also stops the update listener
            // from posting redraws.
            animator.cancel();
        }
    }

    /**
     * 暂停动画
     */

    public void pause() {
        running = false;
        if (animator != null) {
            // pause keeps the animator's position so resume continues from there.
            animator.pause();
        }
    }

    /**
     * 清除监听回调，避免内存泄漏
     */
    public void clearUpdateListener() {
        this.updateListener = null;
    }

    /**
     * 恢复动画
     */
    public void resume() {
        running = true;
        // drawing is reset so the next animator update can request a redraw.
        drawing = false;
        if (animator != null) {
            animator.resume();
        }
    }


    /**
     * 开始动画
     *
     * @param duration 周期时长
     * @param interval 动画插值器
     */
    public void start(int duration, TimeInterpolator interval) {
        // 已经开始了，就不要重新动画，避免重复绘制
        if (running && animator != null && animator.isRunning() && animator.isStarted()) {
            // A live, started animator is kept as it is.
            return;
        }
        // 强制结束动画，避免重复绘制
        stop();
        // 创建位移动画
        animator = ValueAnimator.ofInt(0, viewHeight);
        animator.setDuration(duration);
        // 循环次数
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // 插值器
        animator.setInterpolator(interval);
        // 通过动画系统，不停通知View，使用图形发生变化
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips updates while onDraw is still running or after stop or pause, so redraw
                // requests do not pile up.
                if (!drawing && running) {
                    // 动画完成进度（范围为 0.0 - 1.0）
                    float value = animation.getAnimatedFraction();
                    offsetPx = (int) (viewHeight * value);
                    // 请求重绘
                    postInvalidate();
                    // 保留水位真实回调
                    if (updateListener != null) {
                        // The listener receives the raw animation fraction from 0 to 1, not the
                        // water level.
                        updateListener.onProgressChanged(value);
                    }
                }
            }
        });
        // 设定监听
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // running becomes true only when the animator actually starts, since the earlier
                // stop cleared it.
                running = true;
                drawing = false;
            }
        });
        // 开启
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the infinite animator on detach and drops the listener reference.
        stop();
        clearUpdateListener();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Set during the draw so the update listener skips posting further redraws meanwhile.
        drawing = true;
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // 每次绘制的时候，先刷新偏移量
        shiftPhases();
        // 从左到右绘制点
        int leftCornerX = cornerRadius - 2;
        // Corner insets: the left one starts at cornerRadius-2 and shrinks by 1 per column, and
        // the right one starts at -2 and grows by 1 per column. For example, with cornerRadius 10,
        // column 0 ends 8px above the bottom and column 10 ends 2px below it, while right-side
        // columns end higher toward the edge.
        int rightCornerX = -2;
        int currentHeight;
        for (int i = 0; i < viewWidth; i++) {
            currentHeight = viewHeight;
            /**
             * 圆角处理
             */
            if (cornerRadius != -1) {
                // Columns 0 to cornerRadius take the left inset and the last cornerRadius columns
                // take the right one. The corner arc is filled again on each of those columns.
                if (i <= cornerRadius) {
                    currentHeight -= leftCornerX;
                    leftCornerX--;
                    // 绘制左下圆角
                    path.reset();
                    // The filled arc uses a fixed 60px box in the bottom corner, whatever
                    // cornerRadius is.
                    arcRect = new RectF(0, viewHeight - 60, 60, viewHeight);
                    path.arcTo(arcRect, 90, 90);
                    canvas.drawPath(path, edgePaint);
                } else if (i >= viewWidth - cornerRadius) {
                    currentHeight -= rightCornerX;
                    rightCornerX++;
                    // 绘制右下圆角
                    path.reset();
                    arcRect = new RectF(viewWidth - 60, viewHeight - 60, viewWidth, viewHeight);
                    path.arcTo(arcRect, 90, -90);
                    canvas.drawPath(path, edgePaint);
                }
                // 水位不低于圆角大小
                if (offsetPx <= cornerRadius) {
                    offsetPx = cornerRadius;
                }
            }
            // 水位取进度与圆角大小中的较大值
            offsetPx = Math.max(progressPx, cornerRadius);

            // 是否静止水位
            if (running || !staticWater) {
                // Draws a wavy top while animating or when static water is off. Each line runs
                // from the wave edge, offsetPx above the bottom, down to the inset bottom. For
                // example, height 300, offsetPx 120 and a wave value of 5 put the top at 175.
                canvas.drawLine(i, viewHeight - waveHeights2[i] - offsetPx, i, currentHeight, wavePaint);
                if (waveCount == 2) {
                    canvas.drawLine(i, viewHeight - secondWaveHeights[i] - offsetPx, i, currentHeight, wavePaint);
                }
            } else {
                // Stopped static water draws a flat surface at offsetPx.
                canvas.drawLine(i, viewHeight - offsetPx, i, currentHeight, wavePaint);
                if (waveCount == 2) {
                    canvas.drawLine(i, viewHeight - offsetPx, i, currentHeight, wavePaint);
                }
            }

        }
        // 水平位移
        phaseShift1 += phaseStep1;
        // Advances both rotations for the next frame and wraps them to 0 at the width, keeping
        // shiftPhases' indices inside the arrays.
        phaseShift2 += phaseStep2;
        if (phaseShift1 >= viewWidth) {
            phaseShift1 = 0;
        }
        if (phaseShift2 > viewWidth) {
            phaseShift2 = 0;
        }
        // Cleared at the end so the animator may request the next frame.
        drawing = false;
    }

    /**
     * 尺寸变化时初始化波形
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        viewWidth = w;
        viewHeight = h;
        // One entry per pixel column, rebuilt on each size change, with one full sine period
        // across the width. For example, at width 400, column 100 holds 8·sin(π/2) = 8, the crest.
        waveHeights = new float[viewWidth];
        waveHeights2 = new float[viewWidth];
        secondWaveHeights = new float[viewWidth];
        // 正弦周期等于控件宽度
        angleStep = (float) ((2 * Math.PI) / viewWidth);
        // 初始化正弦波形
        for (int i = 0; i < viewWidth; i++) {
            // 振幅乘以正弦值
            waveHeights[i] = (float) (INITIAL_PHASE + (AMPLITUDE * Math.sin(angleStep * i)));
        }

        // Recomputes progressPx for the new height from the stored percentage.
        setProgress(proportion);

        if (!gradientSet) {
            // The gradient is built only once, spanning 0 to the first height; later size changes
            // keep it.
            gradientSet = true;
            int[] colorInts = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                colorInts[i] = Color.parseColor(colors[i]);
            }
            // 竖直方向渐变
            LinearGradient gradient = new LinearGradient(0, 0, 0, h, colorInts, null, Shader.TileMode.MIRROR);
            // MIRROR repeats the colour list in reverse beyond the gradient's span.
            wavePaint.setShader(gradient);
        }

    }

    public void setUpdateListener(ProgressListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Receives the animator fraction on each update that requests a redraw.
     */
    public interface ProgressListener {
        /**
         * 动画进度
         *
         * @param animatedFraction 进度
         */
        void onProgressChanged(float animatedFraction);
    }
}
