/*
 * Declares a deprecated callback that receives a Context, the Glide instance and its Registry.
 */
package com.syridor.live.support;

import android.content.Context;

import androidx.annotation.NonNull;

@Deprecated
interface GlideRegistrar {

    void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide,
                            @NonNull com.bumptech.glide.Registry registry);
}
