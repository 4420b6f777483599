/*
 * Animates falling particles, drawn from one bitmap, on a transparent SurfaceView placed above the
 * window. The constructor reads the count, size ranges, speeds and bitmap from XML attributes.
 * When the surface is created, the particles get random sizes, positions and speeds, and a
 * background thread starts. Every 20 ms that thread moves the particles, restarts the ones that
 * fall past the bottom and redraws the frame. Visibility, pause and release flags, shared with
 * that thread, gate the loop, and surfaceDestroyed stops the thread and joins it.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralrobex.R;

import java.util.Random;

/**
 * 下落视图
 */
public class DescendView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Filled by initFlakes when the surface is created; null until then.
     */
    private MotionState[] flakes;// 粒子属性数组

    private SurfaceHolder holder;// SurfaceView状态保持器

    /**
     * Width and height bound the random start positions and the reset test. onMeasure overwrites
     * both defaults.
     */
    private int viewWidth = 200;// SurfaceView 的宽度

    private int viewHeight = 100;// SurfaceView 的高度

    /**
     * Number of particles initFlakes creates; set by the flakeCount attribute.
     */
    private int flakeCount = 20;// 粒子数量

    // 粒子宽度、高度的最小,最大值
    private int minWidthSize = 0, maxWidthSize = 0;

    private int minHeightSize = 0, maxHeightSize = 0;

    /**
     * Base pixel step per frame on each axis; each particle adds 0 to 3 to these.
     */
    private int speedX = 10, speedY = 20;

    private Bitmap flakeBitmap = null;

    /**
     * Follows visibility through onVisibilityChanged. startAnimation only starts a thread while
     * this is true, and the thread skips updating and drawing while it is false.
     */
    private boolean animating = false;// 是否开启动画

    private boolean aspect = true;// 宽高是否等比例缩放，默认 true

    /**
     * Once release sets this, startAnimation refuses to start, drawFrame returns without drawing
     * and the thread loop exits.
     */
    private boolean released = false;// 是否释放完成

    private boolean paused = false;// 是否暂停线程

    /**
     * Volatile so the loop sees when surfaceDestroyed or a new startAnimation replaces it. A
     * thread keeps looping only while it is the current one.
     */
    private volatile Thread animThread;// 当前动画线程

    /**
     * 初始化粒子属性
     */
    private void initFlakes() {
        flakes = new MotionState[flakeCount];
        // One direction is drawn once for all particles, so they all drift the same way sideways.
        boolean plus = new Random().nextBoolean();// X 轴速度是否为正

        for (int i = 0; i < flakes.length; i++) {
            flakes[i] = new MotionState();

            // Width is uniform in [min, max). When max equals min, every particle gets the min
            // width; the constructor raises max to min if it was lower. For example, min 10 and
            // max 30 give widths of 10 to 29.
            int widthSize = minWidthSize + (maxWidthSize <= minWidthSize ? 0
                    : new Random().nextInt(maxWidthSize - minWidthSize));

            flakes[i].setWidth(widthSize);// 粒子的宽度
            if (aspect) {
                flakes[i].setHeight(flakes[i].getWidth());// 粒子的高度
            } else {
                flakes[i].setHeight(minHeightSize + (maxHeightSize <= minHeightSize ? 0
                        : new Random().nextInt(maxHeightSize - minHeightSize)));// 粒子的高度
            }

            flakes[i].setPositionX(new Random().nextInt(viewWidth));// 开始的X坐标

            // Starts between 0 and viewHeight-1 pixels above the top edge, so particles enter at
            // different times.
            flakes[i].setPositionY(-new Random().nextInt(viewHeight));// 开始的 Y 坐标

            flakes[i].setSpeedY(speedY + new Random().nextInt(4)); // 默认受Y轴的速度影响

            if (plus) {
                flakes[i].setSpeedX(speedX + new Random().nextInt(4));
            } else {
                flakes[i].setSpeedX(-(speedX + new Random().nextInt(4)));
            }

            flakes[i].setAlpha(alphaForY(flakes[i].getPositionY()));// 按 Y 坐标计算透明度

        }
    }

    /**
     * 透明度
     *
     * @param y 当前粒子之前的y
     * @return 透明度值
     */
    private int alphaForY(int y) {
        // Alpha falls linearly from 200 at y 0 to 0 at |y| equal to viewHeight. For example,
        // viewHeight 100 with y -50 or y 50 both give 100, so particles above the top fade the
        // same way as those below it.
        return 200 - (int) ((Math.abs(y) / (float) viewHeight) * 200f);
    }

    /**
     * 绘制一次数据
     */
    private synchronized void drawFrame() {

        // Synchronized with release, so the bitmap is not recycled mid-draw and nothing is drawn
        // after release.
        if (holder == null || released) {
            return;
        }

        Canvas canvas = holder.lockCanvas();

        if (canvas == null) {
            return;
        }

        // Clears the whole surface to transparent so particles from the previous frame do not
        // remain.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 绘制粒子
        drawFlakes(canvas);

        // Must follow each successful lockCanvas, to post the frame and free the surface.
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * 初始化Holder
     */
    private void setupHolder() {
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);// 透明背景
        // Registering the callback lets surfaceCreated and surfaceDestroyed drive the start and
        // stop of the animation.
        holder.addCallback(this);
    }

    /**
     * 绘冰雪
     *
     * @param canvas
     */
    private void drawFlakes(Canvas canvas) {

        Rect dst = new Rect();
        Paint p = new Paint();

        for (MotionState flake : flakes) {
            p.setAlpha(flake.getAlpha());
            dst.left = flake.getPositionX();// 开始左边粒子位置的X坐标
            dst.top = flake.getPositionY();// 顶部所在的Y位置
            dst.right = dst.left + flake.getWidth();// 右边位置
            dst.bottom = dst.top + flake.getHeight();// 底部的粒子位置
            // The whole bitmap is scaled into the particle's rectangle, so the particle's width
            // and height set its drawn size.
            canvas.drawBitmap(flakeBitmap, null, dst, p);// null表示整张图片
        }
    }

    /**
     * 更新数据
     */
    private void updateFlakes() {
        for (MotionState flake : flakes) {
            if (flake == null) {
                break;
            }
            // 移动到一定阶段重置
            int x = flake.getPositionX() + flake.getSpeedX();
            int y = flake.getPositionY() + flake.getSpeedY();
            // A particle more than 20px below the bottom restarts at the top edge with a new
            // random x. For example, with viewHeight 100 and speed 22, y 99 becomes 121, which
            // resets to y 0. x is otherwise never wrapped.
            if (y > viewHeight + 20) {
                x = new Random().nextInt(viewWidth);
                y = 0;
            }
            // 设置下一帧图标的位置
            flake.setPositionX(x);
            flake.setPositionY(y);
            flake.setAlpha(alphaForY(flake.getPositionY()));
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {

        if (released) {
            return;
        }

        // A thread starts only while the view is visible. Assigning animThread makes any earlier
        // thread leave its loop at its next check.
        if (animating) {

            animThread = new Thread() {
                @Override
                public void run() {
                    while (!released && animThread == this) {
                        try {
                            if (!paused) {// 用户主动停止动画
                                if (animating) {// 由可见性控制开启/关闭动画
                                    updateFlakes();
                                    drawFrame();
                                }
                                // Gives at most about 50 frames per second. An interrupt from
                                // surfaceDestroyed ends the sleep with an exception, which is
                                // caught; the loop then finds it is no longer current and exits.
                                sleep(20);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            animThread.start();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        paused = true;
    }

    /**
     * 释放
     */
    public synchronized void release() {
        // Because this is synchronized with drawFrame, recycling waits for a frame in progress,
        // and later frames see released and return.
        released = true;
        if (flakeBitmap != null) {
            flakeBitmap.recycle();
        }
    }

    /**
     * 重置继续动画暂停 true -- false
     */
    public void resume() {
        paused = false;
    }

    /**
     * 测量宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY sizes are used as given. Otherwise the view wraps the bitmap plus padding, which
        // needs flakeBitmap to have been set from the flakeSrc attribute.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            viewWidth = getPaddingStart() + flakeBitmap.getWidth() + getPaddingEnd();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            viewHeight = getPaddingTop() + flakeBitmap.getHeight() + getPaddingBottom();
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 可见性变化
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE counts. INVISIBLE or GONE, on this view or on an ancestor, leaves the
        // thread idle.
        animating = visibility == View.VISIBLE;
    }

    public DescendView(Context context) {
        this(context, null);
    }

    public DescendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescendView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);

        released = false;

        setupHolder();

        // Places the surface above the window so particles are drawn over the other views.
        setZOrderOnTop(true);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.DescendView, defStyle, 0);
        int attrCount = ta.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.DescendView_flakeCount) {
                // getIndexCount covers only the attributes actually set, so each field keeps its
                // default unless XML gives a value.
                flakeCount = ta.getInteger(attr, 0);
            } else if (attr == R.styleable.DescendView_minWidthSize) {
                minWidthSize = ta.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.DescendView_maxWidthSize) {
                maxWidthSize = ta.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.DescendView_minHeightSize) {
                minHeightSize = ta.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.DescendView_maxHeightSize) {
                maxHeightSize = ta.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.DescendView_aspect) {
                aspect = ta.getBoolean(attr, true);// 默认等比例
            } else if (attr == R.styleable.DescendView_flakeSrc) {
                // ic_sjjw is used when the attribute holds no resource id.
                int resId = ta.getResourceId(attr, R.drawable.ic_sjjw);
                flakeBitmap = BitmapFactory
                        .decodeResource(getResources(), resId);
            } else if (attr == R.styleable.DescendView_speedX) {
                speedX = ta.getInteger(attr, 10);
            } else if (attr == R.styleable.DescendView_speedY) {
                // Falls back to 10 here, while the field's own default, used when the attribute is
                // absent, is 20.
                speedY = ta.getInteger(attr, 10);
            }
        }
        // Keeps each max at least its min, so initFlakes never passes a negative bound to nextInt.
        if (minWidthSize > maxWidthSize) {
            maxWidthSize = minWidthSize;
        }
        if (minHeightSize > maxHeightSize) {
            maxHeightSize = minHeightSize;
        }
        ta.recycle();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        initFlakes();

        startAnimation();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing animThread first makes the loop exit. interrupt cuts the sleep short, and join
        // waits so that no frame is drawn after this callback returns.
        Thread t = animThread;
        animThread = null;
        if (t != null) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                // Restores the calling thread's interrupt flag when the wait is cut short.
                Thread.currentThread().interrupt();
            }
        }
    }

}
