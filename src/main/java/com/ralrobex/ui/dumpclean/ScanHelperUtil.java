/*
 * Stops a scan on the given ScanHelper, or on ScanHelper.getInstance() when null, then calls
 * CleanAlertScheduler.ensureMainThread.
 */
package com.ralrobex.ui.dumpclean;

import com.os.libclean.ScanHelper;
import com.syridor.live.support.CleanAlertScheduler;

public class ScanHelperUtil {
    public static void stopScan(ScanHelper scanHelp) {
        if (scanHelp == null) {
            scanHelp = ScanHelper.getInstance();
        }
        scanHelp.stopScan();
        CleanAlertScheduler.ensureMainThread();
    }
}
