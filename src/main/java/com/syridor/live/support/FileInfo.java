/*
 * Holds the public fields of one listed file with no logic of its own; being Serializable, it can
 * be passed around as a whole object.
 */
package com.syridor.live.support;

import java.io.Serializable;

/**
 * One file the file browser lists: where it is, what it is and how big.
 */
public class FileInfo implements Serializable {
    /** MediaStore row id, 0 for files found on disk. */
    public int id;
    public String name;
    public String path;
    public long size;
    public String mimeType;
    /** Play length in ms (music and video). */
    public int duration;
    /** The picture folder the file was grouped under, when known. */
    public String folderName;
    /** Last modified time in ms. */
    public long modifiedDate;
}
