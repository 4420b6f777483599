/*
 * Public fields are set one by one, as AppServiceImpl.reportEvent does; any left unset stay null.
 */
package com.syridor.base.statistics;

/**
 * One statistics event; CommonStatistics joins its non-empty parts into the event name.
 */
public class PropEvent {
    public String pageName;
    public String type;
    public String eventId;
    public String status;
}
