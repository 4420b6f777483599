/*
 * Draws a spinning windmill-like animation: two large and three small copies of scaled bitmaps,
 * each rotated about the view centre by its own angle and alpha, with a filled circle behind the
 * small ones. Each onDraw paints the layers, then, while running, advances all five angles by
 * their per-frame steps and schedules the next frame after frameDelay, forming a self-sustaining
 * redraw loop. pause and releaseBitmaps end that loop, resume restarts it, and setSlow swaps the
 * step table used by the next advance.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;

/**
 * 风车动画view
 */

public class WindmillView extends View {

    private Paint bgPaint;
    private Paint windPaint;

    private Bitmap bigWindBitmap;
    private Bitmap smallWindBitmap;
    private Matrix rotationMatrix;

    private float[] angles;
    private float[] angleSteps;

    private int bigSize;
    private int smallSize;

    private boolean running = true;//启动停止绘图

    private boolean slow = true;

    private int bgColor;
    private int centerX;
    private int centerY;
    private long frameDelay = 0;

    private static final float SPIN_STEP_FAST = 6f;
    private static final float SPIN_STEP_ALT = 6f;
    private static final float SPIN_STEP_SMALL = 5f;
    private static final float SPIN_STEP_TINY = 3f;
    private static final float SPIN_STEP_MINOR = 2f;
    private static final float SPIN_STEP_MICRO = 1.9f;
    private static final float SPIN_STEP_SLOW = 1.3f;
    private static final float ANGLE_WRAP_HALF = 16f;
    private static final int ALPHA_FAINT = 26;
    private static final int ALPHA_LOW = 77;
    private static final int ALPHA_MID = 128;
    private static final int ANGLE_INIT_OFFSET = 30;
    private static final float SPIN_SPEED_HIGH = 12f;
    private static final float SPIN_SPEED_LOW = 3f;

    public WindmillView(Context context) {
        this(context, null, 0);
    }
    public WindmillView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindmillView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WindmillView, defStyleAttr, 0);
        bigSize = array.getDimensionPixelSize(R.styleable.WindmillView_big_wind_size, 254);
        smallSize = array.getDimensionPixelSize(R.styleable.WindmillView_small_wind_size, 180);
        array.recycle();

        initState();
        bgPaint = new Paint();
        bgPaint.setStrokeWidth(smallSize / 2);
        // bgColor is still 0 at this point, so the circle starts with the resource colour until
        // setBgColor is called.
        if (bgColor == 0) {
            bgColor = ContextCompat.getColor(context, R.color.view_wind_bg_blue);
        }
        bgPaint.setColor(bgColor);
        windPaint = new Paint();
        // Runs after the sizes are read because both bitmaps are scaled square to bigSize and
        // smallSize.
        loadBitmaps();
        initSpeeds();
    }

    /**
     * Fills the five per-frame degree steps, indexed like angles: slots 0 and 1 drive the large
     * layers, 2 to 4 the small ones. Only the small layers change between modes; at 33 ms per
     * frame a 2° step is roughly 60° per second.
     */
    private void initSpeeds() {
        if (angleSteps == null) {
            angleSteps = new float[5];
        }
        if (slow) {
            angleSteps[0] = SPIN_STEP_MINOR;
            angleSteps[1] = SPIN_STEP_MINOR * 2f;
            angleSteps[2] = 0.75f;
            angleSteps[3] = 1;
            angleSteps[4] = 2.4f;
        } else {
            angleSteps[0] = SPIN_STEP_MINOR;
            angleSteps[1] = SPIN_STEP_MINOR * 2f;
            angleSteps[2] = SPIN_STEP_FAST;
            angleSteps[3] = 6.3157897f;
            angleSteps[4] = 9.230769f;
        }
    }

    /**
     * Adds each step to its angle and subtracts 360 once it passes 360, e.g. 359 + 2.4 = 361.4
     * becomes 1.4; a single subtraction suffices because every step set here is far below 360.
     */
    private void advanceAngles() {
        if (angleSteps == null) {
            initSpeeds();
        }
        angles[0] += angleSteps[0];
        angles[0] = angles[0] > 360 ? angles[0] - 360 : angles[0];
        angles[1] += angleSteps[1];
        angles[1] = angles[1] > 360 ? angles[1] - 360 : angles[1];
        angles[2] += angleSteps[2];
        angles[2] = angles[2] > 360 ? angles[2] - 360 : angles[2];
        angles[3] += angleSteps[3];
        angles[3] = angles[3] > 360 ? angles[3] - 360 : angles[3];
        angles[4] += angleSteps[4];
        angles[4] = angles[4] > 360 ? angles[4] - 360 : angles[4];
    }

    /**
     * Large layers 0 and 1 start 30° apart, as do small layers 2 and 3, so paired copies of the
     * same bitmap are offset from the first frame; a frameDelay of 33 ms gives about 30 frames per
     * second.
     */
    private void initState() {
        angles = new float[5];
        angles[0] = 0;
        angles[1] = ANGLE_INIT_OFFSET;
        angles[2] = 0;
        angles[3] = ANGLE_INIT_OFFSET;
        angles[4] = 0;
        rotationMatrix = new Matrix();
        frameDelay = 33;
    }

    /**
     * Returns without drawing once the bitmap has been released. Rotation is about the bitmap's
     * own centre, then the result is shifted so that centre lands on the view centre: a 254 px
     * bitmap in a 400 px view rotates about (127, 127) and moves by 73 px each way.
     */
    private void drawRotatedBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float angle) {
        if (rotationMatrix == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        rotationMatrix.reset();
        int bitmapWidth = bitmap.getWidth() / 2;
        int bitmapHeight = bitmap.getHeight() / 2;
        rotationMatrix.postRotate(angle, bitmapWidth, bitmapHeight);
        rotationMatrix.postTranslate(centerX - bitmapWidth, centerY - bitmapHeight);
        canvas.drawBitmap(bitmap, rotationMatrix, paint);
    }

    private void loadBitmaps() {
        Bitmap bmpTemp = BitmapFactory.decodeResource(getResources(), R.drawable.home_scan_img_pattern_vague);
        bigWindBitmap = Bitmap.createScaledBitmap(bmpTemp, bigSize, bigSize, true);
        bmpTemp = BitmapFactory.decodeResource(getResources(), R.drawable.home_scan_img_pattern);
        smallWindBitmap = Bitmap.createScaledBitmap(bmpTemp, smallSize, smallSize, true);
    }

    /**
     * Only clears the flag; the frame already drawn stays on screen and no further frame is
     * scheduled.
     */
    public void pause() {
        running = false;
    }

    /**
     * Needs the invalidate because onDraw stops posting frames while paused; the guard leaves an
     * active loop alone.
     */
    public void resume() {
        if (!running) {
            running = true;
            invalidate();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        {
            // Layers are drawn back to front: the two large copies, the centre circle, then the
            // three small copies on top of it, each with its own alpha out of 255.
            windPaint.setAlpha(ALPHA_LOW);
            drawRotatedBitmap(canvas, windPaint, bigWindBitmap, angles[0]);
            windPaint.setAlpha(ALPHA_MID);
            drawRotatedBitmap(canvas, windPaint, bigWindBitmap, angles[1]);
        }

        canvas.drawCircle(centerX, centerY, (smallSize / 2), bgPaint);//绘制中央小背景
        windPaint.setAlpha(ALPHA_FAINT);
        drawRotatedBitmap(canvas, windPaint, smallWindBitmap, angles[2]);
        windPaint.setAlpha(ALPHA_LOW);
        drawRotatedBitmap(canvas, windPaint, smallWindBitmap, angles[3]);
        windPaint.setAlpha(ALPHA_MID);
        drawRotatedBitmap(canvas, windPaint, smallWindBitmap, angles[4]);

        // Advancing after drawing means the next frame shows the new angles; rescheduling here is
        // what keeps the animation going.
        if (running) {
            advanceAngles();
            postInvalidateDelayed(frameDelay);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre is recomputed on every size change and used by both the circle and the bitmap
        // placement.
        centerX = w / 2;
        centerY = h / 2;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        if (bgPaint != null) {
            bgPaint.setColor(color);
        }
    }

    public void setSlow(boolean slow) {
        this.slow = slow;
        initSpeeds();
    }

    /**
     * Also stops the loop so no frame draws with freed bitmaps; later draws skip both null bitmaps
     * and show only the circle.
     */
    public void releaseBitmaps() {
        running = false;
        try {
            if (bigWindBitmap != null) {
                bigWindBitmap.recycle();
                bigWindBitmap = null;
            }
            if (smallWindBitmap != null) {
                smallWindBitmap.recycle();
                smallWindBitmap = null;
            }
        } catch (Throwable e) {
        }
    }
}
