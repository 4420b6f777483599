/*
 * Observable that creates its error lazily: each subscriber gets a fresh Throwable from the
 * supplier, delivered at once with no items.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class DeferredError<T> extends Observable<T> {

    final ValueSupplier<? extends Throwable> errorSupplier;

    public DeferredError(ValueSupplier<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Throwable error;
        try {
            // A null result becomes a NullPointerException with this message. A non-fatal
            // exception thrown by the supplier becomes the signalled error.
            error = ExceptionHelper.nullCheck(errorSupplier.get(), "Supplier returned a null Throwable.");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            error = ex;
        }

        EmptyDisposable.error(error, observer);
    }
}
