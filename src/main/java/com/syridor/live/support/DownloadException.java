/*
 * A checked exception that carries an integer status next to its message, with constructors for a
 * message, a cause, or both. getStatus returns the status unchanged so callers can branch on it.
 */
package com.syridor.live.support;

/**
 * A download that stopped, with the download manager's status code (e.g. 492 file error, 489
 * cannot resume, 495 HTTP data error).
 */
public class DownloadException extends Exception {
    /**
     * Set once in every constructor and never changed.
     */
    private final int status;

    public DownloadException(int status, String message) {
        super(message);
        this.status = status;
    }

    public DownloadException(int status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    public DownloadException(int status, Throwable cause) {
        super(cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
