/*
 * Carries whether an ad request succeeded, as a single public flag.
 */
package com.syridor.adconfig;

import com.syridor.common.NotProguard;

@NotProguard
public class AdRequestEvent {
    public boolean success;

    public AdRequestEvent(boolean success) {
        this.success = success;
    }
}
