/*
 * Static hook methods that take a name, index, level, count or nothing, and do nothing.
 */
package com.syridor.live.support;

public class EmptyHooks {

    public static void onName(String name) {
    }

    public static void onIndex(int index) {
    }

    public static void onLevel(int level) {
    }

    public static void onReset() {
    }

    public static void onClear() {
    }

    public static void onCount(int count) {
    }

}
