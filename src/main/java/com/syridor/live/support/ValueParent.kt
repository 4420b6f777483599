package com.syridor.live.support

/** What a [Value] belongs to; null for a value that stands alone. */
interface ValueParent
