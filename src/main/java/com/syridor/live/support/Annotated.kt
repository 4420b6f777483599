/*
 * Exposes a list of annotations through one read-only property for anything that implements it.
 */
package com.syridor.live.support

/** Something that carries annotations. */
internal interface Annotated {
  val annotations: List<Annotation>
}
