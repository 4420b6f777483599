/*
 * Moves a view across the screen and back, repeating forever over a four-second linear cycle. On
 * the return trip the view is turned upside down. initialize records the view's size and derives
 * the travel distance from the constructor's screen width.
 */
package com.syridor.live.support;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class PageFlipAnimation extends Animation {

    private int screenWidth ;
    private int totalWidth ;
    private int height ;
    private int offset ;


    public PageFlipAnimation(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Without a transformation there is nothing to change for this frame.
        if (CancelChecker.isNull(t)) {
            return;
        }
        super.applyTransformation(interpolatedTime, t);
        // The first half moves right. With a 1000 screen and a 100 view, totalWidth is 2200, so
        // the x shift goes from -100 at time 0 to 1000 at time 0.5.
        if(interpolatedTime <= 0.5f) {
            float fromDegrees = interpolatedTime * totalWidth - offset;
            t.getMatrix().postTranslate(fromDegrees,0);
        }
        else {
            // setRotate clears the matrix and turns the view 180 degrees about (width/2,
            // height/2). The shift then runs from 1100 at time 0.5 back to -100 at time 1.
            t.getMatrix().setRotate(180,offset/2f,height / 2f);
            float fromDegrees = (totalWidth + 2 * offset) * (1.0f - interpolatedTime) - offset;
            t.getMatrix().postTranslate(fromDegrees,0);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.offset = width;
        this.height = height;
        // For example, (1000 + 100) * 2 = 2200.
        totalWidth = (screenWidth + width) * 2;
        setDuration(4000);
        setFillAfter(true);
        setRepeatCount(Animation.INFINITE);
        setInterpolator(new LinearInterpolator());
    }
}
