/*
 * Plain holder with public, mutable fields whose defaults are null and false.
 */
package com.syridor.live.support;

import android.content.Intent;

/**
 * Posted on the EventBus when the cleaner's splash may go on to the home tab. {@link #intent}
 * carries the extras to forward; {@link #flag} tells whether the launch came from a deep link.
 */
public class NavigationEvent {
    public Intent intent;
    public boolean flag;
}
