/*
 * Root path and directory name, with a list of paths and their count.
 */
package com.os.libclean.mode;

import java.util.ArrayList;

public class PathBundle {

    public String rootPath;
    public int fileCount;
    public ArrayList<String> paths;
    public String dirName;
}
