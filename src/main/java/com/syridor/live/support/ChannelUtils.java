/*
 * Holds no members; the private constructor only blocks instantiation.
 */
package com.syridor.live.support;

public final class ChannelUtils {
    private ChannelUtils() {}
}
