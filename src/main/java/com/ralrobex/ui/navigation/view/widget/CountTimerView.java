/*
 * Shows a countdown as text, the seconds left followed by the skip string, and reports progress to
 * a CountDownListener. startCountdown converts the delay to whole seconds, then a java.util.Timer
 * fires once a second on its own thread and posts onTick or onFinish through
 * TaskRunner.runOnUiThread, and the final post also stops the timer. The active flag, set by
 * startCountdown and setCanDisplay, decides whether onDraw paints anything, and setCanDisplay also
 * swaps the button background.
 */
package com.ralrobex.ui.navigation.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralrobex.R;
import com.syridor.live.support.TaskRunner;

import java.util.Timer;
import java.util.TimerTask;

public class CountTimerView extends AppCompatTextView implements CountDownWidget {

    private Timer timer;
    private boolean active = false;
    private int remainingSeconds;
    private CountDownListener finishListener;
    private String suffixText;

    public CountTimerView(Context context) {
        super(context);
        initText(context);
    }

    public CountTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initText(context);
    }

    public CountTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText(context);
    }

    private void initText(Context context) {
        if (context == null) {
            return;
        }
        suffixText = context.getString(R.string.skip);
    }

    /**
     * 获取换成秒
     * @param delay 倒计时总时长，单位:毫秒
     * @return 秒
     */
    private int toSeconds(long delay) {
        int seconds = 0;
        if (delay > 0) {
            // Adds one whole second to the truncated value: 5000 ms gives 6, 999 ms gives 1, and
            // zero or negative gives 0.
            seconds = (int) ((delay / 1000) + 1);
        }
        return seconds;
    }

    /**
     * 时间变化事设置显示文案
     * @param seconds 倒计时时长
     */
    private void setTextWhenTimeChange(int seconds) {
        // A negative count hides the text by clearing active instead of showing it.
        if (seconds < 0) {
            active = false;
            return;
        }
        setText(seconds + " " + suffixText);
    }

    @Override
    public void setCount(int time) {
        setTextWhenTimeChange(time);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void startCountdown(long delay) {
        if (timer != null) {
            return;
        }
        int seconds = toSeconds(delay);
        // Delays under 1000 ms give 0 or 1 second, which finishes at once without a timer: the
        // background is removed and onFinish is called directly.
        if (seconds <= 1) {
            remainingSeconds = 0;
            active = false;
            setBackground(null);// 如果倒计时结束，那就去掉背景图
            if (finishListener != null) {
                finishListener.onFinish();
            }
            return;
        }
        timer = new Timer();
        remainingSeconds = seconds;
        // Only this initial text is set by the view itself; later ticks go to the listener, which
        // can call setCount to update the label.
        setTextWhenTimeChange(remainingSeconds);

        active = true;
        // The task runs at once and then every 1000 ms: starting from 4 it posts onTick(3),
        // onTick(2) and onTick(1) at 0, 1 and 2 s, and onFinish on the fourth run at about 3 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (remainingSeconds > 1) {
                    remainingSeconds--;
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finishListener != null) {
                                finishListener.onTick(remainingSeconds);
                            }
                        }
                    });
                } else {
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finishListener != null) {
                                finishListener.onFinish();
                            }
                            cancel();
                        }
                    });
                }
            }
        }, 0, 1 * 1000);
    }

    @Override
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it does not keep posting callbacks after the view leaves the window.
        cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!active) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void setCanDisplay(boolean canDisplay) {
        active = canDisplay;
        if (!canDisplay) {
            setBackground(null);
        } else {
            setBackgroundResource(R.drawable.bg_splash_skip_btn);
        }
    }

    @Override
    public void setCountDownFinishListener(CountDownListener listener) {
        this.finishListener = listener;
    }
}
