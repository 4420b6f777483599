/*
 * Shows a percentage from 0 to 100 as a whole number in a custom font and animates it through the
 * number property. Each frame's setNumber formats the value and asks the bound
 * AccelerationBallController to recolor by percent. bindViews supplies that controller and two
 * TextViews, and creates two listeners that set the status and tip texts: one for the calculating
 * run from animateFromMax, one for the accelerating run from animateNumber. animateNumberWith
 * takes a caller's listener instead. showNumber sets the final state without animating; it and the
 * built-in listeners use the bound TextViews, so bindViews must have succeeded first.
 */
package com.ralrobex.ui.home.manage.accelerationball;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.ralrobex.R;

import java.text.DecimalFormat;

@SuppressLint("AppCompatCustomView")
public class NumberAnimTextView extends TextView {

    /**
     * The two state codes only choose which set of texts a listener applies; any value other than
     * the accelerating one is handled as calculating.
     */
    private static final int StATE_CALCULATING = 101;
    private static final int StATE_ACCELERATING = 102;

    private static final String NUMBER_PROPERTY = "number";
    private static final int LONG_DURATION = 2000;

    private DecimalFormat numberFormat;

    private NumberAnimStateListener calculatingListener;
    private NumberAnimStateListener acceleratingListener;

    private LinearInterpolator interpolator;
    private float currentNumber;
    private AccelerationBallController helper;
    private TextView clickTip;
    private TextView statusText;


    public NumberAnimTextView(Context context) {
        this(context, null);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // "##0" prints at least one digit and no decimals, rounding half-even by DecimalFormat's
        // default: 87.5 becomes "88", 86.5 becomes "86".
        numberFormat = new DecimalFormat("##0");
        interpolator = new LinearInterpolator();

        TextPaint textPaint = super.getPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The typeface is loaded from assets on every construction; the path must exist in the
        // app's assets or creating the typeface throws.
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/cm_main_percent_xs.otf"));
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    public void animateNumber(float oldNumber, float currentNumber) {

        // Out-of-range inputs return silently, so no animation runs and no listener fires.
        if (oldNumber < 0 || oldNumber > 100) return;
        if (currentNumber < 0 || currentNumber > 100) return;

        // Stores the target before the run, so the listener's onAnimationEnd judges the final
        // value rather than the last frame.
        this.currentNumber = currentNumber;

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, NUMBER_PROPERTY, new float[]{oldNumber, currentNumber});

        animator.setDuration(LONG_DURATION);
        animator.setInterpolator(interpolator);

        if (acceleratingListener != null) {
            animator.addListener(acceleratingListener);
        }

        animator.start();
    }

    public void animateFromMax(float toNumber) {

        if (toNumber < 0 || toNumber > 100) return;

        currentNumber = toNumber;

        // Counts down from 100 to the target over 1500 ms, with the calculating listener choosing
        // status texts by range at the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, NUMBER_PROPERTY, new float[]{100, toNumber});

        animator.setDuration(LONG_DURATION - 500);
        animator.setInterpolator(interpolator);

        if (calculatingListener != null) {
            animator.addListener(calculatingListener);
        }

        animator.start();
    }

    public void showNumber(float number) {

        String text = "";
        try {
            text = numberFormat.format(number);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setText(text);
        currentNumber = number;

        if (helper != null)
            helper.updateColorByPercent(number);

        // The tip is made visible first so that only a full 100 hides it; every other value, even
        // a low one, gets the nearly-perfect status and the continue tip.
        clickTip.setVisibility(View.VISIBLE);
        if (currentNumber == 100) {
            clickTip.setVisibility(INVISIBLE);
            statusText.setText(R.string.phone_status_perfect);
        } else {
            statusText.setText(R.string.phone_status_nearly_perfect);
            clickTip.setText(R.string.continue_accelerate);
        }

    }

    public void animateNumberWith(float oldNumber, float currentNumber, Animator.AnimatorListener listener) {

        if (oldNumber < 0 || oldNumber > 100) return;
        if (currentNumber < 0 || currentNumber > 100) return;

        this.currentNumber = currentNumber;

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, NUMBER_PROPERTY, new float[]{oldNumber, currentNumber});

        // A short 320 ms run that attaches neither built-in listener, so the texts change only
        // through the caller's listener.
        animator.setDuration(320);
        animator.setInterpolator(interpolator);

        if (listener != null) {
            animator.addListener(listener);
        }

        animator.start();
    }

    /**
     * ObjectAnimator calls this for each frame through reflection on "number". Unlike showNumber,
     * it leaves currentNumber and the status texts untouched.
     */
    @Keep
    public void setNumber(float number) {

        String text = "";
        try {
            text = numberFormat.format(number);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setText(text);

        if (helper != null)
            helper.updateColorByPercent(number);
    }


    public void bindViews(AccelerationBallController helper, TextView tip, TextView tvTipText) {

        // Any null argument leaves the view unbound and without listeners, so later animations
        // leave the texts alone.
        if (helper == null || tip == null || tvTipText == null) return;

        this.helper = helper;
        this.clickTip = tip;
        this.statusText = tvTipText;

        // Both listeners are created once here and reused by every later run; calling bindViews
        // again replaces them.
        calculatingListener = new NumberAnimStateListener(StATE_CALCULATING);
        acceleratingListener = new NumberAnimStateListener(StATE_ACCELERATING);
    }


    // Updates the status and tip texts when a number animation starts and ends.
    private class NumberAnimStateListener implements Animator.AnimatorListener {
        private int state;

        NumberAnimStateListener(int state) {
            this.state = state;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The start of any run hides the tip and shows a status text for the listener's state.
            if (state != StATE_ACCELERATING){
                statusText.setText(R.string.calculating);
            }else {
                statusText.setText(R.string.accelerating);
            }
            clickTip.setVisibility(GONE);
            statusText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (state != StATE_ACCELERATING){

                clickTip.setVisibility(View.VISIBLE);
                // Maps the target to texts: 100 shows perfect and hides the tip; 90 up to 100
                // shows nearly perfect with the continue tip; 80 up to 90 shows exhaustion and
                // below 80 bad, both with the click tip. A target of 85 therefore gives
                // exhaustion.
                if (currentNumber == 100) {
                    statusText.setText(R.string.phone_status_perfect);
                    clickTip.setVisibility(INVISIBLE);
                } else if (currentNumber >= 90) {
                    statusText.setText(R.string.phone_status_nearly_perfect);
                    clickTip.setText(R.string.continue_accelerate);
                } else {
                    clickTip.setText(R.string.click_accelerate);
                    if (currentNumber >= 80){
                        statusText.setText(R.string.phone_status_exhaustion);
                    }else {
                        statusText.setText(R.string.phone_status_bad);
                    }
                }
                statusText.setVisibility(View.VISIBLE);

            }else {
                // The accelerating end follows the same rule as showNumber: only a full 100 hides
                // the tip.
                clickTip.setVisibility(View.VISIBLE);
                if (currentNumber == 100) {
                    clickTip.setVisibility(INVISIBLE);
                    statusText.setText(R.string.phone_status_perfect);
                } else {
                    statusText.setText(R.string.phone_status_nearly_perfect);
                    clickTip.setText(R.string.continue_accelerate);
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }



    }
}
