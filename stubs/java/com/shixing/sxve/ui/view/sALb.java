/*
 * Stand-in for the SX "sxve" UI module's template editing view under its shipped (obfuscated) name
 * com.shixing.sxve.ui.view.sALb; it is the TemplateView stand-in.
 */
package com.shixing.sxve.ui.view;

import android.content.Context;

public class sALb extends TemplateView {
    public sALb(Context context) {
        super(context);
    }
}
