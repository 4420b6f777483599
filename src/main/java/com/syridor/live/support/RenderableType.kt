/*
 * Renders a type as text: each annotation rendered in brackets, then the base name, then the
 * arguments in angle brackets if there are any, then a question mark if it is marked nullable.
 * Subclasses must return RenderableType from their attribute and nullability copies.
 */
package com.syridor.live.support

internal abstract class RenderableType : TypeBase(), Annotated, Parameterized {
  override fun toString(): String = buildString {
    annotations.forEach {
      append("[", AnnotationRenderer.DEFAULT_OPTIONS.render(it), "] ")
    }

    append(baseName())

    if (!arguments.isEmpty()) {
      arguments.joinTo(this, ", ", "<", ">")
    }

    if (isMarkedNullable) {
      append("?")
    }
  }

  abstract override fun replaceAttributes(newAttributes: TypeAttributes): RenderableType

  abstract override fun withNullability(newNullability: Boolean): RenderableType
}
