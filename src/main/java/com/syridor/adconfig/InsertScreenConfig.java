/*
 * Holds AdConfig entries for the exit, home and finish insert screens, plus newUserNoDisplayDays.
 */
package com.syridor.adconfig;

import com.syridor.common.NotProguard;

@NotProguard
public class InsertScreenConfig {
    public AdConfig exit;
    public AdConfig home;
    public AdConfig finish;
    public int newUserNoDisplayDays;

}
