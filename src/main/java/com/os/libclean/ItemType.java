/*
 * Lists the item kinds that ScanItem.type can hold: TITLE, CACHE, REMAIN and APKFILE.
 */
package com.os.libclean;

public enum ItemType {
    TITLE, CACHE, REMAIN,
    APKFILE

}
