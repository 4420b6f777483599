/*
 * Declares fifteen volatile long fields, pad1 through pad15, and no methods.
 */
package com.syridor.live.support;

class PaddedState {

    volatile long pad1, pad2, pad3, pad4, pad5, pad6, pad7, pad8;

    volatile long pad9, pad10, pad11, pad12, pad13, pad14, pad15;


}
