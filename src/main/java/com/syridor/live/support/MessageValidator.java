/*
 * Abstract base for responses; each subclass reports an int command type.
 */
package com.syridor.live.support;

/**
 * A message the Douyin app sends back (a response); getType() names its command.
 */
public abstract class MessageValidator {
    public abstract int getType();
}
