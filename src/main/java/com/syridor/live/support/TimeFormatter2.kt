/*
 * Formats milliseconds as zero-padded minutes and seconds, dropping leftover milliseconds. A
 * negative value gives 00:00, 125999 gives 02:05, and 6000000 gives 100:00.
 */
package com.syridor.live.support

import java.util.Locale

/**
 * A length in milliseconds as the editor's total-time label shows it: "mm:ss".
 */
class TimeFormatter2 {
    companion object {
        @JvmStatic
        fun format(ms: Int): String {
            val totalSeconds = if (ms < 0) 0 else ms / 1000
            return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
        }
    }
}
