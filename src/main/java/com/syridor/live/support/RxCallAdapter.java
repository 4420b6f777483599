/*
 * Adapts a Retrofit Call into an RxJava 2 type. The call runs inside an enqueue-based or
 * execute-based Observable, is optionally wrapped in a Flowable or Observable bridge, and is
 * optionally subscribed on a scheduler. The flags then pick the final shape.
 */
package com.syridor.live.support;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Call;
import retrofit2.CallAdapter;

final class RxCallAdapter<R> implements CallAdapter<R, Object> {
  private final boolean isAsync;
  private final boolean isFlowable;
  private final boolean  isObservable;
  private final boolean isLatest;
  private final boolean isCompletable;
  private final boolean isSingle;
  private final boolean isResult;


  @Nullable private final Scheduler scheduler;

  private final Type responseType;

  RxCallAdapter(Type responseType, @Nullable Scheduler scheduler, boolean isAsync, boolean isFlowable, boolean isObservable, boolean isLatest, boolean isCompletable, boolean isSingle, boolean isResult) {
    this.responseType = responseType;
    this.scheduler = scheduler;
    this.isAsync = isAsync;
    this.isFlowable = isFlowable;
    this.isObservable = isObservable;
    this.isLatest = isLatest;
    this.isCompletable = isCompletable;
    this.isSingle = isSingle;
    this.isResult = isResult;
  }

  @Override
  public Type responseType() {
    return responseType;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public Object adapt(Call<R> call) {
    // isAsync selects CallEnqueueObservable; otherwise CallExecuteObservable is used.
    Observable responseObservable = isAsync
        ? new CallEnqueueObservable<>(call)
        : new CallExecuteObservable<>(call);

    // isFlowable is checked first, so isObservable matters only when isFlowable is false.
    if (isFlowable) {
      responseObservable = new FlowableBridge<>(responseObservable);
    } else if (isObservable) {
      responseObservable = new ObservableBridge<>(responseObservable);
    }

    Observable<?> observable = responseObservable;
    // With no scheduler, no subscribeOn is added.
    if (scheduler != null) {
      observable = responseObservable.subscribeOn(scheduler);
    }

    // The first flag that is set decides the return type, checked in this order.
    // RxJavaPlugins.onAssembly runs only on the fallback path.
    if (isLatest) {
      // LATEST keeps only the newest item when the downstream falls behind.
      return observable.toFlowable(BackpressureStrategy.LATEST);
    }
    if (isCompletable) {
      // Gives a Completable that ignores items and passes on completion or error.
      return observable.ignoreElements();
    }
    if (isSingle) {
      // Errors if the source completes empty or emits more than one item.
      return observable.singleOrError();
    }
    if (isResult) {
      // Gives a Maybe: empty completion is allowed, but more than one item is an error.
      return observable.singleElement();
    }
    return RxJavaPlugins.onAssembly(observable);
  }
}
