/*
 * Holds no members, and the private constructor prevents instances.
 */
package com.syridor.live.support;

/**
 * 工具类
 */
public final class Util {

    private Util() {
    }
}
