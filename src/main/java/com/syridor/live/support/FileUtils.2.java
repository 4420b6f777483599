package com.syridor.live.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 本类提供文件工具类
 */
public class FileUtils {
    /**
     * Asks the media scanner to index the file. Nothing is sent when the file is missing or the
     * context is null.
     */
    private static void scanMediaFile(File photo, Context context) {
        if (photo != null && photo.exists() && context != null) {
            Intent localIntent = new Intent();
            localIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri localUri = Uri.fromFile(photo);
            localIntent.setData(localUri);
            context.sendBroadcast(localIntent);
        }
    }

    /**
     * 把原始文件移动到新文件，目标已存在时在文件名后追加_copy
     */
    public static String moveFile(String source, String target, boolean isNeedStamp) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target)) {
            return "";
        }

        // Equal paths return target at once, without checking that the file exists.
        if (TextUtils.equals(source, target)) {
            return target;
        }

        try {
            File s = new File(source);
            File t = new File(target);

            if (!s.exists() || !s.isFile()) {
                return "";
            }

            String targetDir = null;
            // Adds _copy before the last dot until the name is free. For example, a.jpg becomes
            // a_copy.jpg, then a_copy_copy.jpg. a.tar.gz becomes a.tar_copy.gz, and a name without
            // a dot becomes a_copy. The directory is taken once, from the first target.
            while (t.exists()) {
                if (targetDir == null) {
                    targetDir = t.getParent();
                }
                String fName = t.getName();
                if (fName == null) {
                    fName = "";
                }
                int idx = fName.lastIndexOf(".");
                if (idx == -1) {
                    t = new File(targetDir + "/" + fName + "_copy");
                } else {
                    fName = fName.substring(0, idx) + "_copy" + fName.substring(idx);
                    t = new File(targetDir + "/" + fName);
                }
            }

            // The source gets the current time before the rename, so the moved file carries it.
            if (isNeedStamp) {
                s.setLastModified(System.currentTimeMillis());
            }

            // There is no copy fallback: when renameTo fails the result is "".
            if (s.renameTo(t)) {
                return t.getPath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    public static boolean deleteFileAtPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return deleteFile(file);
    }

    public static boolean isDeepFile(File file) {
        return hasMinDepth(file, 13);
    }

    /**
     * A leading separator adds an empty first segment. So /a/b gives 3, and an empty path gives 0.
     */
    public static int getPathDepth(String path) {
        int depth = 0;

        if (!TextUtils.isEmpty(path)) {
            String[] fileArray = path.split(File.separator);
            depth = fileArray.length;
        }

        return depth;
    }

    private static boolean deleteUnlessDeep(File file) {
        if (file == null) {
            return false;
        }

        // Entries whose path has more than 15 segments are left in place and give false. This
        // limits how deep both recursive deletes go.
        if (hasMinDepth(file, 15)) {
            return false;
        } else {
            if (file.isDirectory()) {
                deleteRecursively(file);
            }
            //delete file
            return file.delete();
        }
    }

    private static boolean deleteContentsUnlessDeep(File file) {
        if (file == null) {
            return false;
        }

        if (hasMinDepth(file, 15)) {
            return false;
        } else {
            // Nested directories are removed once emptied; only the directory passed to
            // deleteContents is kept.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            //delete file
            return file.delete();
        }
    }

    /**
     * The test is strictly greater, and a missing file never counts. For example, /a/b splits into
     * 3 segments, so it passes for minDepth 2 but not for 3.
     */
    public static boolean hasMinDepth(File file, int minDepth) {
        if (file == null || !file.exists()) {
            return false;
        }

        String filepath = file.getAbsolutePath();
        String[] folders = filepath.split(File.separator);

        return (folders != null && folders.length > minDepth);
    }

    /**
     * Returns the DATA column of the first row, or "" when an input is null or any step throws.
     */
    private static String queryFilePath(Uri uri, Context context) {
        String filePath = "";
        if (uri == null || context == null) {
            return filePath;
        }

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();
            filePath = cursor.getString(column_index);
        } catch (Throwable ex) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ex) {

                }
            }
        }

        return filePath;
    }

    /**
     * 删除文件
     *
     * @param file 待删除的文件
     */
    public static boolean deleteFile(File file) {
        boolean ret = false;
        // Only regular files are deleted. A directory or a missing file gives false.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                ret = file.delete();
            }
        }
        return ret;
    }

    /**
     * 复制文件
     */
    @SuppressLint("RESOURCE_LEAK")
    public static boolean copyFile(File srcFile, File decFile) {
        boolean isSuccess = false;
        FileInputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(srcFile);
            output = new FileOutputStream(decFile);

            // The destination is truncated when opened. After an IOException, a partial copy stays
            // and false is returned.
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) > 0) {
                output.write(buf, 0, len);
            }
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            StreamUtil.closeQuietly(input, output);
        }
        return isSuccess;
    }

    /**
     * 删除所有文件和文件夹
     *
     * @param file 待删除的文件或文件夹
     */
    public static boolean deleteRecursively(File file) {
        try {
            if (file == null || !file.exists()) {
                return false;
            }

            if (file.isFile()) {
                return deleteUnlessDeep(file);
            }

            // The top directory itself is not depth-checked, only its entries.
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                boolean result = true;
                for (File temp : files) {
                    result &= deleteUnlessDeep(temp);
                }
                return result & file.delete();
            } else {
                return file.delete();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除文件夹下的所有文件和文件夹，文件夹本身保留
     *
     * @param file 待删除的文件或文件夹
     */
    public static boolean deleteContents(File file) {
        try {
            if (file == null || !file.exists()) {
                return false;
            }

            if (file.isFile()) {
                return deleteContentsUnlessDeep(file);
            }

            // A plain file passed in is deleted, subject to the depth limit.
            File[] files = file.listFiles();
            boolean result = true;
            if (files != null) {
                for (File temp : files) {
                    result &= deleteContentsUnlessDeep(temp);
                }
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean saveImageToGallery(Context context, File file) {
        boolean result = false;
        if (file == null || context == null) {
            return result;
        }

        try {
            //通过MediaStore 把图片放到系统相册中
            String value = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            // Success is set as soon as insertImage returns. A failed path lookup or scan after
            // this still gives true.
            result = true;


            Uri uri = Uri.parse(value);
            // scanMediaFile sends nothing unless this path names an existing file.
            String filePath = queryFilePath(uri, context);
            /**
             * 发送广播让系统图库刷新存放图片的目录
             */
            scanMediaFile(new File(filePath), context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
