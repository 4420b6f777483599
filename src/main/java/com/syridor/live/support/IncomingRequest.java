package com.syridor.live.support;

/**
 * A request message between the app and the Douyin app; getType() names its command.
 */
public abstract class IncomingRequest {
    public abstract int getType();
}
