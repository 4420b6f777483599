package com.syridor.live.support;

import java.io.File;

/**
 * Names one source of data to open or measure: a file.
 */
public final class SourceSpec {

    public final File file;

    public SourceSpec(File file) {
        this.file = file;
    }
}
