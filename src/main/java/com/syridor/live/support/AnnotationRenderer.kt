/*
 * Turns an annotation into the name of its class, full or simple according to the constructor
 * flag. DEFAULT_OPTIONS is a shared instance that gives simple names.
 */
package com.syridor.live.support

/** Renders an annotation by its class name, e.g. "A" for `@A`. */
internal class AnnotationRenderer(private val qualifiedNames: Boolean) {

  fun render(annotation: Annotation): String {
    val type = annotation.annotationClass.java
    return if (qualifiedNames) type.name else type.simpleName
  }

  companion object {
    /** Short (simple) class names. */
    val DEFAULT_OPTIONS = AnnotationRenderer(qualifiedNames = false)
  }
}
