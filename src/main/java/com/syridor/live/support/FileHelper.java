/*
 * Thin wrappers that read a file's length and existence, or build a File from a path string.
 */
package com.syridor.live.support;

import java.io.File;

class FileHelper {

    public long getFileSize(File file) {
        return file.length();
    }

    public boolean fileExists(File file) {
        return file.exists();
    }

    public File toFile(String path) {
        return new File(path);
    }
}
