package com.syridor.live.support;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 倒计时帮助类
 */
public class CountdownHelper {
    /**
     * Static, so all countdowns share it. -1 means reset, and 0 means finished or stopped.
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
    public static Disposable2 start(int total,@NotNull GuideCallback callback) {
        remaining = total;
        // The interval keeps running until the returned Disposable2 is disposed. stop and reset
        // only suppress ticks through the filter.
        return Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(aLong -> remaining != 0 && remaining != -1)
                .subscribe(new DisposableObserver<Long>() {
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

    public static boolean isFinished() {
        // Also true after reset, because -1 counts as finished.
        return remaining <= 0;
    }
}
