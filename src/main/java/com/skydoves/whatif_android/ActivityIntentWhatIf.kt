package com.skydoves.whatif_android

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import com.skydoves.whatif.WhatIfInlineOnly

/**
 * Checks [android.content.Intent.hasExtra] on the activity's intent.
 * Executes [whatIf] if the extra with the given [name] exists.
 * Executes [whatIfNot] otherwise.
 *
 * ```
 * activity.whatIfHasExtras(
 *   name = "fragmentMessage",
 *   whatIf = { Log.d("FragmentFunctions", "fragmentMessage is not null") },
 *   whatIfNot = { Log.d("FragmentFunctions", "myFragmentMessage is null") }
 * )
 * ```
 */
@WhatIfInlineOnly
inline fun Activity.whatIfHasExtras(
  name: String,
  whatIf: () -> Unit,
  whatIfNot: () -> Unit
) {
  // hasExtra checks only that the key exists. An extra stored with a null value still counts as
  // present and runs whatIf.
  if (intent.hasExtra(name)) whatIf.invoke() else whatIfNot.invoke()
}

/**
 * Checks [android.content.Intent.hasExtra] on the activity's intent.
 * Executes [whatIf] if the extra with the given [name] exists.
 */
@WhatIfInlineOnly
inline fun Activity.whatIfHasExtras(
  name: String,
  whatIf: () -> Unit
) {
  if (intent.hasExtra(name)) whatIf.invoke()
}

/**
 * Wraps within a nullable [intent.getStringExtra] function.
 * Executes the callback block if the string extra is not null.
 */
@WhatIfInlineOnly
inline fun Activity.whatIfHasStringExtra(
  name: String,
  whatIf: (String) -> Unit
) {
  intent.getStringExtra(name)?.let {
    whatIf.invoke(it)
  }
}

/**
 * Wraps within a nullable [intent.getCharSequenceExtra] function.
 * Executes the callback block if the char sequence extra is not null.
 */
@WhatIfInlineOnly
inline fun Activity.whatIfHasCharSequenceExtra(
  name: String,
  whatIf: (CharSequence) -> Unit
) {
  intent.getCharSequenceExtra(name)?.let {
    whatIf.invoke(it)
  }
}

/**
 * Wraps within a nullable [intent.getCharSequenceExtra] function.
 * Executes the callback block if the char sequence extra is not null.
 * Executes [whatIfNot] if the char sequence extra is null.
 */
@WhatIfInlineOnly
inline fun Activity.whatIfHasCharSequenceExtra(
  name: String,
  whatIf: (CharSequence) -> Unit,
  whatIfNot: () -> Unit
) {
  // A missing key, a null value, or a value that is not a CharSequence all come back as null and
  // run whatIfNot. whatIf yields Unit, so whatIfNot never runs after it.
  intent.getCharSequenceExtra(name)?.let {
    whatIf.invoke(it)
  } ?: whatIfNot.invoke()
}

/**
 * Wraps within a nullable [intent.getStringExtra] function.
 * Executes the callback block if the string extra is not null.
 * Executes [whatIfNot] if the string extra is null.
 */
@WhatIfInlineOnly
inline fun Activity.whatIfHasStringExtra(
  name: String,
  whatIf: (String) -> Unit,
  whatIfNot: () -> Unit
) {
  // Same as the CharSequence variant: a missing key or a non-String value runs whatIfNot.
  intent.getStringExtra(name)?.let {
    whatIf.invoke(it)
  } ?: whatIfNot.invoke()
}

/**
 * Wraps within a nullable [intent.getParcelableExtra] function.
 * Executes the callback block if the parcelable extra is not null.
 * This functions are always reified by the [T] generic.
 */
@WhatIfInlineOnly
inline fun <reified T : Parcelable> Activity.whatIfHasParcelableExtra(
  name: String,
  whatIf: (T) -> Unit
) {
  intent.getParcelableExtra<T?>(name)?.let {
    whatIf.invoke(it)
  }
}

/**
 * Wraps within a nullable [intent.getParcelableExtra] function.
 * Executes the callback block if the parcelable extra is not null.
 * Executes [whatIfNot] if the parcelable extra is null.
 * This functions are always reified by the [T] generic.
 */
@WhatIfInlineOnly
inline fun <reified T : Parcelable> Activity.whatIfHasParcelableExtra(
  name: String,
  whatIf: (T) -> Unit,
  whatIfNot: () -> Unit
) {
  // whatIfNot runs only when getParcelableExtra returns null for this name.
  intent.getParcelableExtra<T?>(name)?.let {
    whatIf.invoke(it)
  } ?: whatIfNot.invoke()
}

/**
 * Wraps within a nullable [intent.getExtras] function.
 * Executes the callback block if the extras are not null and not empty.
 */
@WhatIfInlineOnly
inline fun Activity.whatIfHasExtras(whatIf: (Bundle) -> Unit) {
  // An empty bundle is treated like a missing one, so nothing runs.
  intent.extras?.let { extras ->
    if (!extras.isEmpty) {
      whatIf.invoke(extras)
    }
  }
}

/**
 * Wraps within a nullable [intent.getExtras] function.
 * Executes the callback block if the extras are not null and not empty.
 * Executes [whatIfNot] if the extras are null.
 */
@WhatIfInlineOnly
inline fun Activity.whatIfHasExtras(whatIf: (Bundle) -> Unit, whatIfNot: () -> Unit) {
  // whatIfNot runs only when extras is null. A non-null but empty bundle skips both callbacks,
  // because the let block still yields Unit and the elvis never fires.
  intent.extras?.let { extras ->
    if (!extras.isEmpty) {
      whatIf.invoke(extras)
    }
  } ?: whatIfNot.invoke()
}

/**
 * Wraps within a nullable [intent.getParcelableArrayListExtra] function.
 * Executes the callback block if the parcelable array list extra is not null.
 * This functions are always reified by the [T] generic.
 */
@WhatIfInlineOnly
inline fun <reified T : Parcelable> Activity.whatIfHasParcelableArrayListExtra(
  name: String,
  whatIf: (java.util.ArrayList<T>) -> Unit
) {
  // An empty list is non-null, so whatIf still runs with it.
  intent.getParcelableArrayListExtra<T>(name)?.let {
    whatIf.invoke(it)
  }
}

/**
 * Wraps within a nullable [intent.getParcelableArrayListExtra] function.
 * Executes the callback block if the parcelable array list extra is not null.
 * Executes [whatIfNot] if the parcelable array list extra is null.
 * This functions are always reified by the [T] generic.
 */
@WhatIfInlineOnly
inline fun <reified T : Parcelable> Activity.whatIfHasParcelableArrayListExtra(
  name: String,
  whatIf: (java.util.ArrayList<T>) -> Unit,
  whatIfNot: () -> Unit
) {
  intent.getParcelableArrayListExtra<T>(name)?.let {
    whatIf.invoke(it)
  } ?: whatIfNot.invoke()
}
