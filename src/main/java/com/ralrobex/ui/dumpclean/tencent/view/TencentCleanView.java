/*
 * Extends CleanEntry with calls for refreshing the list, select-all and clean-button state, and
 * scanning, progress and completion display.
 */
package com.ralrobex.ui.dumpclean.tencent.view;

import com.ralrobex.ui.dumpclean.CleanEntry;

public interface TencentCleanView extends CleanEntry {

    void refreshList();

    void setSelectAll(boolean selectAll);

    void showCleanComplete();

    void setCleanEnabled(boolean enabled);

    void hideProgress();

    void showScanning();
}
