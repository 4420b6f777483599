/*
 * Wraps an ObservableSource as an Observable that discards every element and relays only
 * onSubscribe, onError and onComplete, so a subscriber learns just whether the source finished or
 * failed.
 */
package com.syridor.live.support;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class ObservableFromSource<T> extends Observable {

  final ObservableSource<T> source;

  //初始化 自定义的 RxSource
  public ObservableFromSource(ObservableSource<T> observable) {
    this.source = observable;
  }

  // 使用自定义的 RxSource订阅一个  SourceObserver
  @Override
  protected void subscribeActual(final Observer observer) {
    source.subscribe(new SourceObserver<T>(observer));
  }

  static final class SourceObserver<T>
          implements Observer<T>
          {

    final Observer downstream;

    SourceObserver(Observer actual) {
      this.downstream = actual;
    }

    // 忽略数据，只转发终止事件
    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable t) {
      downstream.onError(t);
    }

    @Override
    public void onComplete() {
      downstream.onComplete();
    }

    //调用 下游的 onSubscribe 源递给下游
    @Override
    public void onSubscribe(Disposable d) {
      // The upstream Disposable is passed through unchanged, so disposing from downstream disposes
      // the source directly.
      downstream.onSubscribe(d);
    }
  }
}
