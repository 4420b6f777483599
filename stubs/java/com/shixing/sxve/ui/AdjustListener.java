/*
 * Stand-in for the SX "sxve" UI module's adjust callback (com.shixing.sxve.ui.AdjustListener), called when
 * the user moves or scales media in a TemplateView.
 */
package com.shixing.sxve.ui;

public interface AdjustListener {
    void onAdjust();
}
