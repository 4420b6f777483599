/*
 * Implemented by types that expose their type arguments as a list of TypeBase values.
 */
package com.syridor.live.support

/** A type with type arguments, e.g. the `Int` of `List<Int>`; empty when it has none. */
internal interface Parameterized {
  val arguments: List<TypeBase>
}
