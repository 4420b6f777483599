package com.syridor.live.support;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.FlowableEmitter;

/**
 * 订阅事件的接口
 *
 * @param <T> 订阅事件中传递的数据
 */
@FunctionalInterface
public interface SubscribeAction<@NonNull T> {

    /**
     * @param emitter 发射器
     */
    void subscribe(@NonNull FlowableEmitter<T> emitter) throws Throwable;

}
