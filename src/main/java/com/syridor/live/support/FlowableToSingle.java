/*
 * Turns a Flowable into a Maybe that emits the source's only element, completes empty when the
 * source has none, and errors when a second element arrives. subscribeActual wraps the downstream
 * MaybeObserver in SingleElementSubscriber, which requests everything, holds the first value until
 * onComplete and uses done to drop any signal after the first terminal one. fuseToFlowable gives
 * fused chains RxJava's FlowableSingle over the same source, with no default value and no failure
 * on empty.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.fuseable.FuseToFlowable;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableSingle;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;

public final class FlowableToSingle<T>  extends Maybe<T> implements FuseToFlowable<T> {

  final Flowable<T> source;

  public FlowableToSingle(Flowable<T> source) {
    this.source = source;
  }

  //进行订阅
  @Override
  protected void subscribeActual(MaybeObserver<? super T> observer) {
    source.subscribe(new SingleElementSubscriber<T>(observer));
  }

  @Override
  public Flowable<T> fuseToFlowable() {
    return RxJavaPlugins.onAssembly(new FlowableSingle<T>(source, null, false));
  }

  //创建 订阅者
  static final class SingleElementSubscriber<T>
          implements
          FlowableSubscriber<T>, Disposable {

    T value;
    final MaybeObserver<? super T> downstream;
    Subscription subscription;
    boolean done;
    SingleElementSubscriber(MaybeObserver<? super T> downstream) {
      this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
      //源头sourceFlowable订阅 =  subscription  保存当前订阅
      if (SubscriptionHelper.validate(this.subscription, subscription)) {
        this.subscription = subscription;
        downstream.onSubscribe(this);
        // Demand is unbounded because a second element has to be seen to detect the too-many case;
        // requesting only one would let a two-element source look valid.
        subscription.request(Long.MAX_VALUE);
      }
    }

    @Override
    public void dispose() {
      subscription.cancel();
      subscription = SubscriptionHelper.CANCELLED;
    }

    @Override
    public boolean isDisposed() {
      return subscription == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void onNext(T value) {
      if (done) {
        return;
      }
      // A value already held means this is the second element: for a source emitting 1 then 2, 1
      // is stored, and on 2 upstream is cancelled and downstream gets the error instead of a
      // success.
      if (this.value != null) {
        done = true;
        subscription.cancel();
        subscription = SubscriptionHelper.CANCELLED;
        downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
        return;
      }
      this.value = value;
    }

    @Override
    public void onError(Throwable e) {
      // A terminal event after done cannot reach downstream again, so it goes to the global
      // RxJavaPlugins error handler rather than vanishing.
      if (done) {
        RxJavaPlugins.onError(e);
        return;
      }
      done = true;
      subscription = SubscriptionHelper.CANCELLED;
      downstream.onError(e);
    }

    @Override
    public void onComplete() {
      if (done) {
        return;
      }
      done = true;
      subscription = SubscriptionHelper.CANCELLED;
      T v = value;
      // The held value is cleared before signalling so it is not retained after completion; a null
      // here means the source was empty, which yields onComplete rather than onSuccess.
      value = null;
      if (v == null) {
        downstream.onComplete();
      } else {
        downstream.onSuccess(v);
      }
    }
  }
}
