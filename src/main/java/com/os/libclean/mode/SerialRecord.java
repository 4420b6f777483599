/*
 * Serializable pair of a package name and its version code.
 */
package com.os.libclean.mode;

import java.io.Serializable;

public class SerialRecord implements Serializable {
    public String packageName;
    public int versionCode;
}
