/*
 * Producer coroutine whose reaction to a failing child depends on the cause.
 */
package com.syridor.live.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine

private class ChannelProducer<T>(
    parentContext: CoroutineContext,
    channel: Channel<T>,
) : ProducerCoroutine<T>(parentContext, channel) {
    /**
     * Child cancellations are treated as handled; any other cause goes to cancelImpl and cancels
     * this producer.
     */
    override fun childCancelled(cause: Throwable) = cause is CancellationException || cancelImpl(cause)
}
