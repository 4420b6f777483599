package com.xs.ads.dian;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.xs.ads.lsactivity.R;

/**
 * 水波纹进度条控件
 * 可以做成纯色，也可以使用一个图片作为背景
 */
public class BatteryProgressView extends View {


    /**
     * The default colors are parsed once in initAttributes and used only when the layout gives no
     * value for the matching attribute.
     */
    private static final String DEFAULT_STROKE_COLOR = "#99ffffff";
    private static final String DEFAULT_WAVE_BG_COLOR = "#1cffffff";

    private static final String DEFAULT_WAVE_COLOR = "#000000";
    private static final String DEFAULT_TEXT_COLOR = "#ffffff";

    private boolean isCircle = false;
    private int waveCount = 0;

    private float waveWidth;
    private float waveHeight;
    /**
     * This is evaluated while waveWidth is still 0. initAttributes and setWave recompute it from
     * the real width.
     */
    private float quarterWave = waveWidth / 4;

    private float waveOffset = 0;
    private float speed;
    /**
     * 最大值
     */
    private float max;
    /**
     * 当前进度
     */
    private float progress;
    /**
     * 波的颜色
     */
    private int waveColor;
    /**
     * 背景颜色
     */
    private int waveBgColor;
    /**
     * 边框颜色
     */
    private int strokeColor;

    /**
     * 文字颜色
     */
    private int textColor;

    /**
     * 背景图片
     */
    private Drawable background;

    /**
     * 主文本
     */
    private String mainText = "37%";
    private int textSize;

    /**
     * 描边宽度
     */
    private float strokeWidth = 0;

    private int bitmapWidth;
    private int bitmapHeight;

    private Path wavePath;
    private Paint wavePaint;
    private Paint textPaint;
    private Paint strokePaint;

    private Bitmap waveSourceBitmap;
    private Rect textBounds;

    /**
     * hint颜色
     */
    private int hintColor = Color.parseColor(DEFAULT_HINT_COLOR);
    /**
     * hint文字
     */
    private String hintText = "可用额度";
    private int hintSize;
    /**
     * 主、副文字间距
     */
    private float textSpace = DEFAULT_SPACE;

    private static final String DEFAULT_HINT_COLOR = "#ffffff";
    private static final float DEFAULT_SPACE = 10;

    public BatteryProgressView(Context context) {
        this(context, null);
    }

    public BatteryProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * The path is shifted left by up to one waveWidth, so it needs this many wavelengths to still
     * reach the right edge. For example, width 400 with waveWidth 200 gives 2 + 1 = 3, and width
     * 450 gives (int)(2.25 + 2) = 4.
     */
    private int calcWaveCount(int bitmapWidth, float waveWidth) {
        return (int) (bitmapWidth % waveWidth == 0 ? bitmapWidth / waveWidth + 1 : bitmapWidth / waveWidth + 2);
    }

    /**
     * Wrap_content and UNSPECIFIED ignore the offered size and use the background's minimum size,
     * or 400 px when there is no background.
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        int ret = 0;
        if (mode == MeasureSpec.EXACTLY) {
            ret = val;
        } else {
            ret = background != null ? background.getMinimumWidth() : 400;
        }
        return ret;
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        int ret = 0;
        if (mode == MeasureSpec.EXACTLY) {
            ret = val;
        } else {
            ret =  background != null ? background.getMinimumHeight() : 400;
        }
        return ret;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BatteryWaveProgressView);
        max = array.getInt(R.styleable.BatteryWaveProgressView_progress_max, 100);
        progress = array.getInt(R.styleable.BatteryWaveProgressView_progress, 50);

        waveWidth = array.getFloat(R.styleable.BatteryWaveProgressView_wave_width, 200);
        quarterWave = waveWidth / 4;
        waveHeight = array.getFloat(R.styleable.BatteryWaveProgressView_wave_height, 20);
        // The default speed is tied to the wave width: 200 / 70 ≈ 2.86 px of shift per frame.
        speed = array.getFloat(R.styleable.BatteryWaveProgressView_speed, waveWidth / 70);

        waveColor = array.getColor(R.styleable.BatteryWaveProgressView_wave_color, Color.parseColor(DEFAULT_WAVE_COLOR));
        waveBgColor = array.getColor(R.styleable.BatteryWaveProgressView_wave_bg_color, Color.parseColor(DEFAULT_WAVE_BG_COLOR));
        strokeColor = array.getColor(R.styleable.BatteryWaveProgressView_stroke_color, Color.parseColor(DEFAULT_STROKE_COLOR));

        mainText = array.getString(R.styleable.BatteryWaveProgressView_main_text);
        if (mainText == null) {
            mainText = "";
        }
        textColor = array.getColor(R.styleable.BatteryWaveProgressView_main_text_color, Color.parseColor(DEFAULT_TEXT_COLOR));
        textSize = array.getDimensionPixelSize(R.styleable.BatteryWaveProgressView_main_text_size, spToPx(12));

        hintText = array.getString(R.styleable.BatteryWaveProgressView_hint_text);
        if (hintText == null) {
            hintText = "";
        }
        hintColor = array.getColor(R.styleable.BatteryWaveProgressView_hint_color, Color.parseColor(DEFAULT_HINT_COLOR));
        hintSize = array.getDimensionPixelSize(R.styleable.BatteryWaveProgressView_hint_size, spToPx(37));
        textSpace = array.getDimension(R.styleable.BatteryWaveProgressView_text_space, DEFAULT_SPACE);

        array.recycle();

        wavePath = new Path();

        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textBounds = new Rect();
        // The background must be read before it is replaced with transparent. onMeasure uses it to
        // choose circle or image mode, and the view then paints nothing under the wave bitmap.
        background = this.getBackground();
        //背景设置为透明
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Drawable转化为Bitmap
     *
     * @param drawable 图片
     * @return 图片
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are rendered into a new bitmap at their intrinsic size, or at the measured
        // size when they have none. Running out of memory yields null.
        try {
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getMeasuredWidth());
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 绘制水波
     */
    private Bitmap createWaveBitmap(int widthSize, int heightSize) {
        Bitmap bitmap = Bitmap.createBitmap(widthSize, heightSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        //根据进度计算y坐标
        int offsetY = (int) (heightSize * (max - progress) / max);
        // offsetY counts down from the top. Height 400, max 100 and progress 37 give 400 * 63 /
        // 100 = 252, so the wave line sits 252 px down.
        wavePath.reset();
        wavePath.moveTo(-waveOffset, offsetY);
        // Each iteration draws one full wavelength: a crest waveHeight above offsetY at the first
        // quarter and a trough below it at the third quarter, since y grows downward.
        for (int i = 0; i < waveCount; i++) {
            wavePath.quadTo((i * waveWidth) + quarterWave - waveOffset, offsetY - waveHeight, (i * waveWidth) + (quarterWave * 2) - waveOffset, offsetY);
            wavePath.quadTo((i * waveWidth) + (quarterWave * 3) - waveOffset, offsetY + waveHeight, (i * waveWidth) + (quarterWave * 4) - waveOffset, offsetY);
        }
        // Closing through the bottom corners makes the fill cover everything below the wave line.
        wavePath.lineTo(widthSize, heightSize);
        wavePath.lineTo(0, heightSize);
        wavePath.close();

        canvas.drawPath(wavePath, wavePaint);

        waveOffset += speed;
        // This keeps the offset within one wavelength. The shape repeats every waveWidth, so the
        // wrap is invisible, and the start point never moves further left than the extra wave in
        // calcWaveCount covers.
        waveOffset %= waveWidth;

        // DST_ATOP keeps the wave only where the mask bitmap is opaque and shows the mask
        // elsewhere, so the mask's shape and color form the unfilled part.
        wavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        canvas.drawBitmap(waveSourceBitmap, 0, 0, wavePaint);
        return bitmap;
    }

    /**
     * 生成圆形bitmap
     */
    private Bitmap createCircleBitmap(int radius) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(waveBgColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(radius, radius, radius, paint);
        return bitmap;
    }

    /**
     * Sp转Px
     */
    public int spToPx(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getContext().getResources().getDisplayMetrics());
    }

    public int dpToPx(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 设置波浪的大小
     */
    public void setWave(float waveWidth, float waveHeight) {
        this.waveWidth = waveWidth;
        this.waveHeight = waveHeight;
        this.quarterWave = waveWidth / 4;
        this.waveCount = calcWaveCount(bitmapWidth, waveWidth);
    }

    /**
     * 获取当前进度值
     */
    public float getProgress() {
        return this.progress;
    }

    /**
     * 绘制图像
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = createWaveBitmap(bitmapWidth, bitmapHeight);
        if (isCircle) {
            // The paint is created once, so the stroke width in effect at the first draw is the
            // one kept. Color changes are applied through setStrokeColor.
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setStyle(Paint.Style.STROKE);
            }
            // The smaller half is used so the circle fits a non-square view. The stroke is inset
            // by half its width so it stays inside that radius.
            float radius = Math.min(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            //绘制描边
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius - strokeWidth / 2, strokePaint);
            canvas.drawBitmap(bitmap, getMeasuredWidth() / 2 - bitmapWidth / 2, getMeasuredHeight() / 2 - bitmapHeight / 2, null);
        } else {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        if (!TextUtils.isEmpty(mainText)) {
            // textPaint is shared by both texts, so color and size are set again before each
            // measurement and draw.
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(mainText, 0, mainText.length() -1, textBounds);
            float textWidth = textPaint.measureText(mainText);
            Paint.FontMetrics fm = textPaint.getFontMetrics();

            int textHeightHalf = textBounds.height() / 2;
            float top = fm.descent+fm.ascent;
            // The main text's baseline sits three text-bound heights below the vertical center,
            // under the hint.
            canvas.drawText(mainText, getMeasuredWidth() / 2 - textWidth / 2f, getMeasuredHeight() / 2+(textBounds.height() *3) , textPaint);
        }
        if (!TextUtils.isEmpty(hintText)) {
            textPaint.setColor(hintColor);
            textPaint.setTextSize(hintSize);
            textPaint.getTextBounds(hintText, 0, hintText.length() -1, textBounds);
            float hintWidth = textPaint.measureText(hintText);
            // Putting the baseline at center plus half the bounds height roughly centers the hint
            // glyphs vertically.
            canvas.drawText(hintText, getMeasuredWidth() / 2 - hintWidth / 2f, getMeasuredHeight() / 2 + textBounds.height()/2, textPaint);
        }
        // Re-posting from every onDraw drives the animation. Setters therefore show on the next
        // frame without calling invalidate.
        postInvalidateDelayed(10);
    }

    /**
     * 测量转换
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        // With no background the view uses circle mode. The mask is a circle of diameter
        // min(width, height), so a 400 x 600 view gets a 400 px mask.
        if(background == null){
            isCircle = true;
            int r = Math.min(widthSize, heightSize);
            //描边宽度按比例计算，比例为0即不描边
            strokeWidth = r * 0.0f;
            //水球的宽度设置为总宽度 - 2倍边框间的距离
            bitmapWidth = (int) (r - (strokeWidth + strokeWidth) * 2);
            bitmapHeight = (int) (r - (strokeWidth + strokeWidth) * 2);

            waveSourceBitmap = createCircleBitmap(bitmapWidth / 2);
        }else{
            // In image mode the wave bitmap takes the image's own pixel size and is drawn at the
            // top-left, whatever the measured size. If conversion yields null, the previous size
            // is kept.
            isCircle = false;
            waveSourceBitmap = drawableToBitmap(background);
            if (waveSourceBitmap != null && !waveSourceBitmap.isRecycled()) {
                bitmapWidth = waveSourceBitmap.getWidth();
                bitmapHeight = waveSourceBitmap.getHeight();
            }
        }
        // This must run after bitmapWidth is set above, because the count depends on it.
        waveCount = calcWaveCount(bitmapWidth, waveWidth);
    }

    /**
     * set hint
     */
    public void setHint(String hint) {
        this.hintText = hint;
    }

    /**
     * set hint color
     */
    public void setHintColor(int color) {
        this.hintColor = color;
    }

    /**
     * set hint size
     */
    public void setHintSize(int sp) {
        this.hintSize = spToPx(sp);
    }

    /**
     * 设置最大值
     */
    public void setMax(float max) {
        this.max = max;
    }

    /**
     * 设置当前进度值
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * 设置移动速度
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * 设置描边颜色
     */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        if (strokePaint != null) {
            strokePaint.setColor(strokeColor);
        }
    }

    /**
     * 设置主文本
     */
    public void setText(String text) {
        this.mainText = text;
    }

    /**
     * 设置文本颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * 设置文本大小
     */
    public void setTextSize(int sp) {
        this.textSize = spToPx(sp);
    }

    /**
     * 设置文本间距
     */
    public void setTextSpace(int dp) {
        this.textSpace = dpToPx(dp);
    }

    /**
     * 设置背景bitmap颜色
     */
    public void setWaveBackgroundColor(int color) {
        this.waveBgColor = color;
        // Only the circle mask is built from waveBgColor, so in image mode the color has no
        // visible effect.
        if (isCircle) {
            waveSourceBitmap = createCircleBitmap(bitmapWidth / 2);
        }
    }

    /**
     * 设置波浪颜色
     */
    public void setWaveColor(int color) {
        this.waveColor = color;
        wavePaint.setColor(waveColor);
    }

}
