package com.syridor.live.support;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observer;

/**
 * 负责类型转换的
 */
public interface SubscriberOperator<Downstream, Upstream> {

    /**
     * 把数据类型从上游数据类型转换为下游数据类型
     *
     * @param observer 操作符的后一个事件的订阅者
     * @return 操作符的事件订阅者
     */
    @NonNull
    Observer<? super Upstream> apply(@NonNull Observer<? super Downstream> observer) throws Exception;


}
