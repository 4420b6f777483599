package com.syridor.live.support;

public final class DeferredError<T> extends ObservableBase<T> {

    final ValueSupplier<? extends Throwable> errorSupplier;

    public DeferredError(ValueSupplier<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    /**
     * The error is obtained separately for each subscriber. If the supplier throws, that exception
     * is delivered instead, except for fatal ones, which propagate.
     */
    @Override
    public void subscribeActual(Observer3<? super T> observer) {
        Throwable error;
        try {
            error = io.reactivex.rxjava3.internal.util.NqiC.wOH2(errorSupplier.get(), "Supplier returned a null Throwable.");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            error = ex;
        }

        ErrorDispatch.error(error, observer);
    }
}
