/*
 * Empty marker event type that carries no data, only its type.
 */
package com.syridor.base.event;

import com.syridor.common.NotProguard;

@NotProguard
public class ShowGuideEvent {
}
