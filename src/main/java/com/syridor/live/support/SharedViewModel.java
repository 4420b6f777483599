/*
 * Pages observe resetCount and start over on each change. Since the value only grows, every reset
 * is a distinct change.
 */
package com.syridor.live.support;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State shared by the pages of one screen. {@link #reset()} tells them all to start over (after a
 * retry); {@link #resetCount} counts the resets.
 */
public class SharedViewModel extends ViewModel {
    public final MutableLiveData<Integer> resetCount = new MutableLiveData<>(0);

    public void reset() {
        Integer count = resetCount.getValue();
        // setValue must run on the main thread, and a null value restarts the count at 1.
        resetCount.setValue(count == null ? 1 : count + 1);
    }
}
