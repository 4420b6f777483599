/*
 * Logs a PropEvent through CommonStatistics, using the activity's simple class name as the page
 * name: trackCreate sends "show" and trackDestroy sends "close". One eagerly built instance serves
 * Java callers through getInstance and Kotlin callers through the instance field.
 */
package com.syridor.live.support;

import android.app.Activity;

import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;

/**
 * Reports an editor page's show and close to the statistics log, once each.
 */
public final class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();

    private PageTracker() {
    }

    /** The same tracker, as Kotlin callers read it ({@code PageTracker.instance}). */
    public static final PageTracker instance = INSTANCE;

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public void trackCreate(Activity activity) {
        log(activity, "show");
    }

    public void trackDestroy(Activity activity) {
        log(activity, "close");
    }

    private void log(Activity activity, String eventId) {
        PropEvent event = new PropEvent();
        // A null activity is still logged, with an empty page name, rather than skipped.
        event.pageName = activity == null ? "" : activity.getClass().getSimpleName();
        event.eventId = eventId;
        CommonStatistics.logEvent(event);
    }
}
