/*
 * Abstract base that joins AbstractQueue with MessagePassingQueue. Its only contents are sixteen
 * long padding fields, 128 bytes per instance, which every subclass inherits.
 */
package com.syridor.live.support;

import java.util.AbstractQueue;
import rx.internal.util.unsafe.MessagePassingQueue;

abstract class PaddedQueue<E> extends AbstractQueue<E> implements MessagePassingQueue<E> {
    long padding1;
    long padding2;
    long padding3;
    long padding4;
    long padding5;
    long padding6;
    long padding7;
    long padding8;
    long padding9;
    long padding10;
    long padding11;
    long padding12;
    long padding13;
    long padding14;
    long padding15;
    long padding16;
}
