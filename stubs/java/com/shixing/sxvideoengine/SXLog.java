/*
 * Stand-in for the SX video engine's log switch (com.shixing.sxvideoengine.SXLog). It answers by
 * remembering the settings; the engine it would log for is absent.
 */
package com.shixing.sxvideoengine;

public final class SXLog {

    private static boolean inLogcat;
    private static String localDir;

    private SXLog() {
    }

    public static void showInLogcat() {
        inLogcat = true;
    }

    public static void saveToLocal(String dir) {
        localDir = dir;
    }
}
