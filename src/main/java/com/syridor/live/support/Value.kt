/*
 * Base of a small value tree: create picks the subclass by runtime type, and each node keeps its
 * given, possibly null, parent. Primitive arrays such as IntArray are not Array<*>, so they become
 * a PlainValue.
 */
package com.syridor.live.support

/** A wrapped value with the parent it belongs to. */
abstract class Value(val parent: ValueParent?) {

  companion object {
    /** Wraps a raw value: an array becomes an [ArrayValue], anything else a [PlainValue]. */
    @Suppress("UNCHECKED_CAST")
    fun create(value: Any, parent: ValueParent?): Value = when (value) {
      is Array<*> -> ArrayValue(parent, value as Array<Any>)
      else -> PlainValue(parent, value)
    }
  }
}

/** A single value that holds no others. */
class PlainValue(parent: ValueParent?, val value: Any) : Value(parent) {
  override fun toString(): String = value.toString()
}
