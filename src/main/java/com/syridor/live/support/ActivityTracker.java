package com.syridor.live.support;

import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;

/**
 * Statistics of the pages a made video passes through.
 */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    /** The close button of the work-finished page was tapped. */
    public static void trackFinishClose() {
        PropEvent event = new PropEvent();
        event.pageName = "finishPage";
        event.type = "close";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }
}
