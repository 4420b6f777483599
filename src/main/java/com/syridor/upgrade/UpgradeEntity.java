/*
 * Plain fields read from the upgrade answer; filePath is the one field set on the device rather
 * than by the server.
 */
package com.syridor.upgrade;

import com.syridor.common.NotProguard;

/**
 * Answer of /a/base/update. filePath is filled in on the device once the APK is downloaded.
 */
@NotProguard
public class UpgradeEntity {
    /** Whether a newer version than the running one is offered. */
    public boolean update;
    public String new_version;
    public String download_url;
    public String update_log;
    /** A forced update: declining it leaves the app. */
    public boolean constraint;
    public String filePath;
}
