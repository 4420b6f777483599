/*
 * One callback an EventObservable makes for each change, passing itself and the change's data.
 */
package com.syridor.live.support;

/**
 * Observer of an EventObservable (CleanDataManager): gets each change with its data.
 */
public interface ScanCallback2 {
    void update(EventObservable observable, Object data);
}
