/*
 * Callbacks from a recycle-bin page that report selection batches and whether its list is empty.
 */
package com.ralrobex.ui.recyclebin;

import java.io.File;
import java.util.List;

public interface SelectionListener {
    void onSelectionChanged(List<File> files, boolean added);

    void onEmptyStateChanged(boolean empty);
}
