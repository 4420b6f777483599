/*
 * Gives subclass fragments a set of TransitionDrawable fields for colour transitions (blue to
 * green, green to orange, orange to red) in plain, gradient, alternate and end variants.
 * loadDrawables fills them from drawable resources in onCreate, and onDestroy nulls them all.
 * Subclasses can therefore use the fields only between those two callbacks.
 */
package com.ralrobex.ui.dumpclean.main;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.syridor.live.support.BaseFragment;

public class BaseTransitionFragment extends BaseFragment {
    /**
     * Outside the window from onCreate to onDestroy every field is null. spareDrawable is never
     * assigned here, so it stays null unless a subclass sets it.
     */
    protected TransitionDrawable blueToGreenDrawable, greenToOrangeDrawable, orangeToRedDrawable,
            blueToGreenGradientDrawable, greenToOrangeGradientDrawable, orangeToRedGradientDrawable,
            spareDrawable, blueToGreenAltDrawable, greenToOrangeAltDrawable, orangeToRedAltDrawable
            , blueToGreenEndDrawable, greenToOrangeEndDrawable, orangeToRedEndDrawable;

    /**
     * Each resource is cast straight to TransitionDrawable, so a resource whose root is not a
     * transition drawable throws ClassCastException during onCreate. getContext() is non-null here
     * because the method runs only from onCreate, while the fragment is attached.
     */
    private void loadDrawables() {
        blueToGreenDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_blue2green);
        blueToGreenGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_blue2green_gradient);
        greenToOrangeDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_green2orange);
        greenToOrangeGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_green2orange_gradient);
        orangeToRedDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_oragle2red);
        orangeToRedGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_oragle2red_gradient);
        // The Alt fields are loaded from the same resources as the plain fields, but through
        // separate getDrawable calls, so they are distinct Drawable objects.
        blueToGreenAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_blue2green);
        greenToOrangeAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_green2orange);
        orangeToRedAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_oragle2red);
        blueToGreenEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_blue2green_end);
        greenToOrangeEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_green2orange_end);
        orangeToRedEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_oragle2red_end);
    }

    /**
     * Drawables are loaded after super.onCreate, so the base fragment is set up first and the
     * fields are ready before any view creation in subclasses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDrawables();
    }

    /**
     * References are dropped before super.onDestroy so that nothing run by the base class's
     * teardown can reach these drawables.
     */
    @Override
    public void onDestroy() {
        blueToGreenDrawable = null;
        greenToOrangeDrawable = null;
        orangeToRedDrawable = null;
        blueToGreenGradientDrawable = null;
        greenToOrangeGradientDrawable = null;
        orangeToRedGradientDrawable = null;
        spareDrawable = null;
        blueToGreenAltDrawable = null;
        greenToOrangeAltDrawable = null;
        orangeToRedAltDrawable = null;
        blueToGreenEndDrawable = null;
        greenToOrangeEndDrawable = null;
        orangeToRedEndDrawable = null;
        super.onDestroy();
    }
}
