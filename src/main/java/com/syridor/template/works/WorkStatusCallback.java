/*
 * Single-method listener, so it can be a lambda; each call reports one work by its device-side
 * localId.
 */
package com.syridor.template.works;

/**
 * Upload status of one work, as WorkManager reports it: 0 started, 1 transferring, 2 failed,
 * 3 bound on the server (workId is then the server's id).
 */
public interface WorkStatusCallback {
    void onStatusChanged(int localId, String workId, int status);
}
