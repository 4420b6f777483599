/*
 * Builder for an APK install: give the file and a denial callback, then call start; the setters
 * return PermissionHandler so they chain.
 */
package com.syridor.live.support;

import java.io.File;

/**
 * Installs an APK once the app may install packages.
 */
public interface PermissionHandler {

    PermissionHandler file(File apk);

    /** Run when the user leaves the install-sources page without allowing it. */
    PermissionHandler onDenied(Runnable denied);

    void start();
}
