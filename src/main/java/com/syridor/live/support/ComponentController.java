/*
 * Contract for setting a component's state, which may fail with ComponentStateException, and for
 * listing enabled components as strings.
 */
package com.syridor.live.support;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentController {
    void setComponentState(Context context, ComponentName name, int status) throws ComponentStateException;

    List<String> getEnabledComponents();
}
