/*
 * Declares completion and error callbacks, a tryOnError that returns a boolean, an isDisposed
 * query, and setters for a nullable Cancellable or Disposable.
 */
package com.syridor.live.support;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public interface EventObserver {

    void onComplete();

    void onError(@NonNull Throwable e);

    boolean tryOnError(@NonNull Throwable e);



    void setCancellable(@Nullable Cancellable d);

    boolean isDisposed();

    void setDisposable(@Nullable Disposable d);


}
