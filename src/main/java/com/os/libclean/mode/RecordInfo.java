/*
 * Plain record of a file name, its path and a count.
 */
package com.os.libclean.mode;

public class RecordInfo {


    public String fileName;
    public String filePath;
    public int count;


}
