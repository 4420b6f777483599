/*
 * Plain record for one scan entry: its type, name, size, status and paths.
 */
package com.os.libclean;

import java.util.ArrayList;

public class ScanItem {
    public ItemType type;
    public String name;
    public long size;
    public int status;
    public ArrayList<String> paths;
}
