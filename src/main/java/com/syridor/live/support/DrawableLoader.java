package com.syridor.live.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * Loads drawables through AppCompat and falls back to the framework resources when that fails.
 */
public final class DrawableLoader {
    private static volatile boolean vectorSupported = true;

    private DrawableLoader() {
    }

    /**
     * Wraps the context only when a theme is given, so AppCompat resolves theme attributes against
     * that theme instead of the context's own.
     */
    private static Drawable loadCompat(Context context, @DrawableRes int drawableId, @Nullable Resources.Theme theme) {
        Context usedContext = null == theme ? context : new ContextThemeWrapper(context, theme);
        return AppCompatResources.getDrawable(usedContext, drawableId);
    }

    private static Drawable loadWithFallback(Context fromContext, Context obtainFrom, @DrawableRes int drawableId, @Nullable Resources.Theme theme) {
        try {
            // The flag is sticky: after one NoClassDefFoundError every later call skips AppCompat
            // and goes straight to the framework loader.
            if (vectorSupported) {
                return loadCompat(obtainFrom, drawableId, theme);
            }
        } catch (NoClassDefFoundError ignored) {
            vectorSupported = false;
        } catch (IllegalStateException ignored) {
            // fromContext is used only for this package comparison; drawables are always loaded
            // from obtainFrom.
            boolean isSamePackage = fromContext.getPackageName().equals(obtainFrom.getPackageName());
            if (isSamePackage) {
                throw ignored;
            }
            // Loading from another package: fall back to ContextCompat.
            return ContextCompat.getDrawable(obtainFrom, drawableId);
        } catch (Resources.NotFoundException ignored) {
            // Fall through to the framework loader.
        }
        // If we've reached here, vector drawables are not supported or we haven't found the
        // resource ID. Attempt to load from the framework.
        return loadFramework(obtainFrom, drawableId, null == theme ? obtainFrom.getTheme() : theme);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableId, @Nullable Resources.Theme theme) {
        return loadWithFallback(context, context, drawableId, theme);
    }

    /**
     * The drawable is loaded from fromContext; context only decides how an IllegalStateException
     * is handled.
     */
    public static Drawable getDrawableFrom(Context context, Context fromContext, @DrawableRes int drawableId) {
        return loadWithFallback(context, fromContext, drawableId, null);
    }


    private static Drawable loadFramework(Context context, @DrawableRes int resourceId,
                                          @Nullable Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resourceId, theme);
    }
}
