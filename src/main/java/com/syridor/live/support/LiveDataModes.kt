/*
 * Groups three distinct compile-time integer mode constants under one object.
 */
package com.syridor.live.support

object LiveDataModes {
    const val MODE_ONE = 3
    const val MODE_TWO = 1
    const val MODE_THREE = 2
}
