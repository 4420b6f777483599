/*
 * Declares one check that reports whether an ad is ready to show.
 */
package com.ralrobex.ui.navigation;

public interface AdStateChecker {

    boolean isAdReady();

}
