/*
 * Holds the mutable progress of one copy job: the file in flight, its byte counts, the failure
 * details and a done flag.
 */
package com.syridor.live.support;

/**
 * Progress of one FileCopier job: the file being copied, its bytes, and the error code (one of
 * FileCopier's codes) once something failed or the job completed.
 */
public class CopyState {
    public final String id;
    public String currentPath;
    public long totalBytes;
    public long copiedBytes;
    public String errorCode;
    public String errorMessage;
    public boolean finished;

    public CopyState(String id) {
        this.id = id;
    }

    /** Clears the per-file progress before the next file. */
    public void reset() {
        currentPath = null;
        totalBytes = 0;
        copiedBytes = 0;
    }
}
