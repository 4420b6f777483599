/*
 * Exposes each array element through elements, rebuilt by create on every read.
 */
package com.syridor.live.support

class ArrayValue(
    parent: ValueParent?,
    private val values: Array<Any>,
) : Value(parent), ElementsHolder {
    override val elements get() = values.map { create(it, null) }
}
