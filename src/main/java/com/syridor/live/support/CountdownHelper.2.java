package com.syridor.live.support;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Runs one countdown at a time through a shared static counter. Calling start again replaces the
 * count that any running countdown reads.
 */
public class CountdownHelper {

    private static int remainingSeconds;

    /**
     * 开启倒计时
     */
    public static Disposable2 start(int remainingSeconds, @NotNull CountdownListener listener) {
        CountdownHelper.remainingSeconds = remainingSeconds;
        final WeakReference<CountdownListener> ref = new WeakReference<>(listener);
        // Ticks once a second on the main thread. takeWhile checks the counter before each tick,
        // so once cancel() (-1) or finish() (0) has run, the next tick ends the stream. Example:
        // start(3) gives onTick(2), onTick(1), onFinish().
        Disposable2 disposable = Observable.interval(1L, TimeUnit.SECONDS).observeOn(MainScheduler.mainThread())
                .takeWhile(aLong -> CountdownHelper.remainingSeconds != 0 && CountdownHelper.remainingSeconds != -1)
                .subscribeWith(new Observer<Long>(){

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        CountdownHelper.remainingSeconds--;
                        if (CountdownHelper.remainingSeconds == 0) {
                            if (ref != null && ref.get() != null) {
                                listener.onFinish(); // 执行倒计时完成回调
                            }
                        } else if (CountdownHelper.remainingSeconds != -1) {
                            if (ref != null && ref.get() != null) {
                                listener.onTick(CountdownHelper.remainingSeconds); // 执行每一秒的回调
                            }
                        }
                    }

                });
        return disposable;
    }

    /**
     * 取消倒计时
     */
    public static void cancel() {
        // -1 marks a cancel. No callback runs, and the stream ends on the next tick.
        remainingSeconds = -1;
    }

    /**
     * 结束倒计时
     */
    public static void finish() {
        // The stream ends on the next tick without onFinish being called.
        remainingSeconds = 0;
    }
}
