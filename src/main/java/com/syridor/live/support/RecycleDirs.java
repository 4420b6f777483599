/*
 * Constant paths for the picture recycle bin and the restore folder. Both are built once, when the
 * class loads, from the external storage root: a root of /storage/emulated/0 gives
 * /storage/emulated/0/.recyclebin/. A later change of the root is not seen.
 */
package com.syridor.live.support;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the picture recycle bin on shared storage. Both end with a separator, because
 * {@link RecyclePresenter} appends file names to them directly.
 */
public final class RecycleDirs {

    /** Recycled pictures, hidden from the gallery. */
    public static final String RECYCLE_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + ".recyclebin" + File.separator;

    /** Where restored pictures land before they go back into the gallery. */
    public static final String RESTORE_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Restore" + File.separator;

    private RecycleDirs() {
    }
}
