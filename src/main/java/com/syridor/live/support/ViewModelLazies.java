/*
 * Wraps a ViewModelProvider lookup in a Kotlin Lazy: the provider is built and queried on the
 * first value access, not when the Lazy is made, and later accesses return that first model.
 */
package com.syridor.live.support;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Java callers' form of Kotlin's "by viewModels()": the activity-scoped model, made on first use.
 */
public final class ViewModelLazies {
    private ViewModelLazies() {
    }

    public static <T extends ViewModel> Lazy<T> viewModelLazy(final FragmentActivity activity, final Class<T> modelClass) {
        return LazyKt.lazy(() -> new ViewModelProvider(activity).get(modelClass));
    }
}
