/*
 * Image view that starts its background's frame animation whenever the background is set, and once
 * more at the end of each constructor, so an AnimationDrawable given in layout or in code plays
 * without a separate start call.
 */
package com.ralrobex.ui.dumpclean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 这个控件可以直接用来播放AnimationDrawable 的 FrameAnimation.
 *
 * <p>其实很简单， override了setBackground和setBackgroundDrawable 方法。
 *
 */

@SuppressLint("AppCompatCustomView")
public class AnimatedImageView extends ImageView {

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAnimation();
    }

    public AnimatedImageView(Context context) {
        super(context);
        startAnimation();
    }

    /**
     * The background must be null or an AnimationDrawable, because any other drawable makes the
     * cast throw ClassCastException; a null background is skipped.
     */
    public void startAnimation() {
        AnimationDrawable aniDrawable = (AnimationDrawable) getBackground();
        if (aniDrawable != null) {
            aniDrawable.start();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        startAnimation();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        startAnimation();
    }

}
