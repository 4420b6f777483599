package com.syridor.live.support;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * 倒计时帮助类. Runs one countdown at a time through a shared static counter. Calling start again
 * replaces the count that any running countdown reads.
 */
public class CountdownHelper {
    /**
     * Static, so all countdowns share it. -1 means reset or cancelled, and 0 means finished or
     * stopped.
     */
    private static int remaining;

    /**
     * 重置计时器，不直接开启，需要手动启动，参看{@link #start(int, GuideCallback)}
     */
    public static void reset() {
        remaining = -1;
    }

    /**
     * 开始计时
     *
     * @param total    总计时长单位是秒
     * @param callback 回调监听
     * @return 返回disposable
     */
    public static Disposable start(int total, @NotNull GuideCallback callback) {
        remaining = total;
        // Ticks once a second on the main thread. takeWhile checks the counter before each tick,
        // so once stop, finish, reset or cancel has run, the next tick ends the stream.
        return Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(aLong -> remaining != 0 && remaining != -1)
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // For example, with total 3 the callbacks are onTick(2), onTick(1), then
                        // onFinish.
                        remaining--;
                        if (remaining == 0) {
                            callback.onFinish();
                        } else if (remaining != -1) {
                            callback.onTick(remaining);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void stop(){
        remaining = 0;
    }

    /**
     * 取消倒计时
     */
    public static void cancel() {
        // -1 marks a cancel. No callback runs, and the stream ends on the next tick.
        remaining = -1;
    }

    /**
     * 结束倒计时
     */
    public static void finish() {
        // The stream ends on the next tick without onFinish being called.
        remaining = 0;
    }

    public static boolean isFinished() {
        // Also true after reset, because -1 counts as finished.
        return remaining <= 0;
    }
}
