/*
 * Glide transition that plays an Animation on the target view: it clears any running animation,
 * starts a new one built by the factory from the view's Context, and returns false.
 */
package com.syridor.live.support;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import com.bumptech.glide.request.transition.Transition;

public class AnimationAdapter<R> implements Transition<R> {
    private final AnimationFactory animationFactory;

    AnimationAdapter(AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    @Override
    public boolean transition(R resource, ViewAdapter target) {
        View view = target.getView();
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(animationFactory.createAnimation(view.getContext()));
        }
        // Returning false tells Glide the transition did not set the resource on the view, so
        // Glide sets it itself.
        return false;
    }

    interface AnimationFactory {
        Animation createAnimation(Context context);
    }
}
