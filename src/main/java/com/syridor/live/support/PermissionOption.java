/*
 * Each accessor returns the builder for one kind of permission request made from the same
 * PermissionSource.
 */
package com.syridor.live.support;

/**
 * The options of one PermissionSource, built by com.yanzhenjie.permission.aq0L.
 */
public interface PermissionOption {

    RequestOption YSyw();

    SourceOption fGW6();

    /** Installing an APK, with the install-sources permission where the system has one. */
    PermissionHandler aq0L();

    /** Drawing over other apps. */
    OptionRequest wOH2();

    RuntimeOption sALb();
}
