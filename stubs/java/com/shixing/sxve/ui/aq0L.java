/*
 * Stand-in for the SX "sxve" UI module's adjust callback under its shipped (obfuscated) name
 * com.shixing.sxve.ui.aq0L; fGW6() is onAdjust().
 */
package com.shixing.sxve.ui;

public interface aq0L {
    void fGW6();
}
