/*
 * Adapts a Glide transition factory for Drawables so it can animate resources of any type R. build
 * asks the wrapped factory for a Drawable transition with the same data source and first-resource
 * flag, and wraps the result. When that wrapper runs, it turns R into a Bitmap through the
 * subclass's toBitmap, puts it in a BitmapDrawable built with the target view's Resources, and
 * returns what the Drawable transition returns.
 */
package com.syridor.live.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public abstract class BitmapDrawableTranscoder<R> implements TransitionFactory<R> {
  private final TransitionFactory<Drawable> drawableTranscoder;

  public BitmapDrawableTranscoder(TransitionFactory<Drawable> drawableTranscoder) {
    this.drawableTranscoder = drawableTranscoder;
  }

  @Override
  public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
    Transition<Drawable> drawableTarget = drawableTranscoder.build(dataSource, isFirstResource);
    return new ResourceWrapper(drawableTarget);
  }

  /**
   * Subclasses supply the conversion from R, and it runs on every transition call.
   */
  protected abstract Bitmap toBitmap(R resource);

  private final class ResourceWrapper implements Transition<R> {
    private final Transition<Drawable> delegate;

    ResourceWrapper(Transition<Drawable> delegate) {
      this.delegate = delegate;
    }

    @Override
    public boolean transition(R data, Transition.ViewAdapter resource) {
      Resources resources = resource.getView().getResources();
      BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, toBitmap(data));
      return delegate.transition(bitmapDrawable, resource);
    }
  }

}
