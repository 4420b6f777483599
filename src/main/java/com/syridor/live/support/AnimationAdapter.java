package com.syridor.live.support;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class AnimationAdapter<R> implements ViewTarget<R> {
    private final AnimationFactory animationFactory;

    AnimationAdapter(AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    @Override
    public boolean onBind(R resource, ViewHolder target) {
        View view = target.getView();
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(animationFactory.createAnimation(view.getContext()));
        }
        // Returns false in every case, including when the animation started.
        return false;
    }

    interface AnimationFactory {
        Animation createAnimation(Context context);
    }
}
