/*
 * Extracts every entry of a zip archive into a target directory, skipping any entry whose resolved
 * path falls outside that directory. Entries are read in archive order: directory entries become
 * folders, and file entries are streamed to disk after their parent folders are created. It
 * returns false only when the archive file is missing, returns true after the loop finishes, and
 * passes other I/O exceptions to the caller after closing the archive.
 */
package com.syridor.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip文件操作工具
 */
public class ZipUtils {

    /**
     * 将zip文件解压到指定目录
     * @param zipPath       需要解压的zip文件绝对路径
     * @param descDir       解压的目标目录
     */
    @SuppressWarnings("rawtypes")
    public static boolean unzip(String zipPath, String descDir) throws Exception {
        File zipFile = new File(zipPath);
        // A missing archive is reported by the return value rather than an exception, but an
        // unreadable or corrupt archive still throws from the ZipFile constructor.
        if (!zipFile.exists()) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            // The trailing separator keeps the prefix check exact: with a target of /data/out, an
            // entry resolving to /data/out2/x starts with "/data/out" but not with "/data/out/",
            // so it is skipped.
            String descDirCanonical = new File(descDir).getCanonicalPath() + File.separator;
            for (Enumeration entries = zip.entries(); entries
                    .hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                // 跳过解压后会落在目标目录之外的条目
                if (!new File(descDir + File.separator + zipEntryName).getCanonicalPath().startsWith(descDirCanonical)) {
                    // An entry such as "../evil.txt" resolves above the target directory and is
                    // skipped here without writing anything.
                    continue;
                }
                if (entry.isDirectory()) { // 文件夹
                    // 创建空文件夹
                    String dirPath = descDir + File.separator + zipEntryName;
                    File file = new File(dirPath);
                    // mkdirs creates any missing ancestors too, so the archive need not list
                    // parent directories before their children.
                    file.mkdirs();
                    continue;
                } else {
                    // 创建对应文件夹
                    File file = new File(descDir + File.separator + zipEntryName);
                    // The parent is created on demand because file entries may appear before, or
                    // without, their directory entry.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // createNewFile does nothing if the file already exists, and the
                    // FileOutputStream below truncates it, so existing files are overwritten.
                    file.createNewFile();

                    InputStream is = zip.getInputStream(entry);
                    FileOutputStream fos = new FileOutputStream(file);

                    // 将zip文件写入到磁盘
                    byte[] b = new byte[1024 * 4];
                    // read fills up to the 4 KB buffer and returns -1 at the end of the entry;
                    // only the len bytes actually read are written.
                    for (int len; (len = is.read(b)) != -1;) {
                        // 读写
                        fos.write(b, 0, len);
                    }
                    fos.close();
                    is.close();
                }
            }
        } finally {
            if (zip != null)
                try {
                    // Errors on closing the archive are printed and swallowed, so they never
                    // replace an exception thrown from the try block.
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return true;
    }
}
