/*
 * Keeps a process-wide list of text asset models with no duplicates; register is synchronized so
 * several threads can add to it.
 */
package com.syridor.live.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the text layers placed on an editing page, whose text is written out as files when the
 * template is saved.
 */
public final class FileDataManager {
    private static final List<TextAssetModel> TEXT_ASSETS = new ArrayList<>();

    private FileDataManager() {
    }

    public static synchronized void register(TextAssetModel asset) {
        // A null asset, or one equal to an entry already listed, is skipped.
        if (asset != null && !TEXT_ASSETS.contains(asset)) {
            TEXT_ASSETS.add(asset);
        }
    }
}
