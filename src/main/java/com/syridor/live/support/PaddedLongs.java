/*
 * Declares fifteen volatile long fields on top of PaddedBase, adding 120 bytes of field storage to
 * every instance of this class and of its subclasses.
 */
package com.syridor.live.support;

/**
 * cache填充
 */
class PaddedLongs extends PaddedBase {
    volatile long pad1;
    volatile long pad2;
    volatile long pad3;
    volatile long pad4;
    volatile long pad5;
    volatile long pad6;
    volatile long pad7;
    volatile long pad8;

    volatile long pad9;
    volatile long pad10;
    volatile long pad11;
    volatile long pad12;
    volatile long pad13;
    volatile long pad14;
    volatile long pad15;
}
