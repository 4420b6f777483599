/*
 * Null-guarding helpers for a Fragment's context, host activity and arguments. Each reads the
 * property once and passes the non-null value to a callback, and the two-lambda overloads run a
 * fallback when it is null. Being inline, the lambdas can return from the caller.
 */
package com.skydoves.whatif_android

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.skydoves.whatif.WhatIfInlineOnly

@WhatIfInlineOnly
public inline fun Fragment.whatIfNotNullContext(
  whatIf: (Context) -> Unit,
  whatIfNot: () -> Unit
): Unit {
  // Copying the property into a local gives a smart-cast non-null value, so the check and the
  // callback use the same context.
  val fragmentContext = context
  if (fragmentContext != null) {
    whatIf.invoke(fragmentContext)
  } else {
    whatIfNot.invoke()
  }
}

@WhatIfInlineOnly
public inline fun Fragment.whatIfNotNullActivity(
  whatIf: (FragmentActivity) -> Unit,
  whatIfNot: () -> Unit
): Unit {
  val fragmentActivity = activity
  if (fragmentActivity != null) {
    whatIf.invoke(fragmentActivity)
  } else {
    whatIfNot.invoke()
  }
}

/**
 * Wraps within a nullable [arguments] variable.
 * Executes the callback block if [arguments] variable is not null.
 */
@WhatIfInlineOnly
inline fun Fragment.whatIfHasArguments(whatIf: (Bundle) -> Unit) {
  arguments?.let {
    whatIf.invoke(it)
  }
}

@WhatIfInlineOnly
public inline fun Fragment.whatIfNotNullActivity(whatIf: (FragmentActivity) -> Unit) {
  activity?.let {
    whatIf.invoke(it)
  }
}

@WhatIfInlineOnly
public inline fun Fragment.whatIfNotNullContext(whatIf: (Context) -> Unit) {
  context?.let {
    whatIf.invoke(it)
  }
}
