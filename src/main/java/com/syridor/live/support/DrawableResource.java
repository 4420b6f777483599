/*
 * A base Glide Resource that wraps a non-null Drawable. get hands out a fresh Drawable built from
 * the drawable's constant state when one exists, and initialize prepares the bitmap behind it for
 * drawing ahead of use.
 */
package com.syridor.live.support;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * A base {@link Resource} class for {@link Drawable Drawables}.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
  protected final T drawable;

  public DrawableResource(T drawable) {
    this.drawable = (T) com.bumptech.glide.util.Preconditions.checkNotNull(drawable);
  }

  @NonNull
  @Override
  public final T get() {
    // Each call builds a new instance from the shared constant state, so callers can change bounds
    // or alpha without affecting each other. Without a constant state, the same wrapped drawable
    // is returned.
    Drawable.ConstantState constantState = drawable.getConstantState();
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  @Override
  public void initialize() {
    // A BitmapDrawable prepares its bitmap and a GifDrawable prepares its first frame; any other
    // drawable needs no preparation here.
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof GifDrawable) {
      ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
    }
  }
}
