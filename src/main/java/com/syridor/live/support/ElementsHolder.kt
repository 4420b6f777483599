/*
 * A single-property contract for values that expose their child values as a list.
 */
package com.syridor.live.support

/** A value made of other values, e.g. an [ArrayValue]. */
interface ElementsHolder {
  val elements: List<Value>
}
