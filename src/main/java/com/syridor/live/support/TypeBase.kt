/*
 * Has no state of its own; every member is abstract, so each implementation decides how baseName
 * is formed and how replaceAttributes and withNullability build the TypeBase they return.
 */
package com.syridor.live.support

/**
 * A type as the renderer sees it: a base name, whether it is marked nullable, and copies of it
 * with other attributes or another nullability.
 */
internal abstract class TypeBase {
  abstract val isMarkedNullable: Boolean

  /** The type's own name without arguments or "?", e.g. "List". */
  abstract fun baseName(): String

  abstract fun replaceAttributes(newAttributes: TypeAttributes): TypeBase

  abstract fun withNullability(newNullability: Boolean): TypeBase
}
