/*
 * Base activity for the cleaning screens that loads a fixed set of colour transition drawables
 * when it is created and drops them when it is destroyed. Subclasses read the protected fields
 * after calling super.onCreate, for example to pass one to
 * ScanningFragment.setHeadBackgroundTransition. Each field holds its own Drawable object, though
 * drawables from the same resource may share state until one is mutated.
 */
package com.ralrobex.ui.dumpclean.main;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;

/**
 * Holds thirteen protected transition fields; twelve are filled in initDrawables and all thirteen
 * are set back to null in onDestroy.
 */
public class BaseCleanActivity extends BaseActivity {

    protected TransitionDrawable blueToGreenDrawable;
    protected TransitionDrawable blueToGreenGradientDrawable;
    protected TransitionDrawable greenToOrangeDrawable;
    protected TransitionDrawable greenToOrangeGradientDrawable;
    protected TransitionDrawable orangeToRedStartDrawable;
    protected TransitionDrawable orangeToRedGradientDrawable;
    protected TransitionDrawable placeholderDrawable;
    protected TransitionDrawable blueToGreenAltDrawable;
    protected TransitionDrawable greenToOrangeEndDrawable;
    protected TransitionDrawable orangeToRedDrawable;
    protected TransitionDrawable blueToGreenEndDrawable;
    protected TransitionDrawable spareDrawable;
    protected TransitionDrawable orangeToRedEndDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the resources are ready and the fields are filled before
        // any subclass code that follows its own super.onCreate call.
        initDrawables();
    }

    private void initDrawables() {
        // The cast throws ClassCastException if the resource's root element is not a transition
        // drawable.
        blueToGreenDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_blue2green);
        blueToGreenGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_blue2green_gradient);

        greenToOrangeDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_green2orange);
        greenToOrangeGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_green2orange_gradient);

        orangeToRedStartDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_oragle2red);
        orangeToRedGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_oragle2red_gradient);

        // These three load the same resources as above but get separate Drawable objects, so one
        // transition can run without replacing the other on its view.
        blueToGreenAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_blue2green);
        greenToOrangeEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_green2orange);
        orangeToRedDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_oragle2red);

        blueToGreenEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_blue2green_end);
        spareDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_green2orange_end);
        orangeToRedEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.drawable_oragle2red_end);
    }

	@Override
	protected void onDestroy() {
		// Dropping the references before super.onDestroy lets the drawables, and any views they
		// are still attached to through callbacks, be collected with the activity.
		blueToGreenDrawable = null;
		greenToOrangeDrawable = null;
		orangeToRedStartDrawable = null;

		blueToGreenGradientDrawable = null;
		greenToOrangeGradientDrawable = null;
		orangeToRedGradientDrawable = null;

		placeholderDrawable = null;

		blueToGreenAltDrawable = null;
		greenToOrangeEndDrawable = null;
		orangeToRedDrawable = null;

		blueToGreenEndDrawable = null;
		spareDrawable = null;
		orangeToRedEndDrawable = null;
		super.onDestroy();
	}
}
