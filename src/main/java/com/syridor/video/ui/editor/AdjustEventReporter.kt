/*
 * Implements the aq0L callback so each fGW6 call logs one "adjust" make event for the kadian page.
 */
package com.syridor.video.ui.editor

import com.shixing.sxve.ui.aq0L
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent

object AdjustEventReporter : aq0L {
    override fun fGW6() {
        val event = PropEvent()
        event.pageName = "kadian"
        event.type = "make"
        event.eventId = "adjust"
        CommonStatistics.logEvent(event)
    }
}
