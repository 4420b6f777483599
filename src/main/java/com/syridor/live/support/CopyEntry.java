/*
 * Pairs a source path with the directory the copy lands in. Both fields are public and stay
 * mutable after construction.
 */
package com.syridor.live.support;

/**
 * One file or folder FileCopier copies, into targetDir.
 */
public class CopyEntry {
    public String sourcePath;
    public String targetDir;

    public CopyEntry(String sourcePath, String targetDir) {
        this.sourcePath = sourcePath;
        this.targetDir = targetDir;
    }
}
