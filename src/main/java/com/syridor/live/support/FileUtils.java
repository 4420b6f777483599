/*
 * Static helpers for Android file work. They cover chmod through a child process, reading
 * properties, text and assets, saving bitmaps, copying, moving with name de-duplication,
 * depth-guarded recursive deletion, and publishing images to the gallery. Most methods catch their
 * exceptions and report failure through a false, null or empty-string return instead of throwing.
 * The delete helpers call each other: deleteRecursively and deleteContents handle one directory
 * level, and the private guards recurse into subdirectories while refusing paths deeper than 15
 * segments.
 */
package com.syridor.live.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syridor.common.AppUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 本类提供文件工具类
 */
public class FileUtils {

    /**
     * The parent directory is set to 771, then the file to 775. These are two separate processes,
     * and their exit codes are not checked.
     */
    public static void chmodPath(String path) {
        String dirPermission = "771";
        String filePermission = "775";
        try {
            String cmd = "chmod";
            String[] args = new String[3];
            args[0] = cmd;
            args[1] = dirPermission;
            // The parent is everything before the last slash: for "/a/b/c.txt" it is "/a/b". A
            // path with no slash makes substring throw, and the catch below swallows that before
            // any chmod runs.
            String path1 = path.substring(0, path.lastIndexOf("/"));// 文件上级
            args[2] = path1;
            Process process = Runtime.getRuntime().exec(args);
            process.waitFor();
            process.destroy();
            args = new String[3];
            args[0] = cmd;
            args[1] = filePermission;
            args[2] = path;
            process = Runtime.getRuntime().exec(args);
            process.waitFor();
            process.destroy();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取配置文件的键值对
     */
    public static Properties readProperties(File file) {
        Properties properties = null;
        // A missing file yields null, while a load failure yields a Properties object that may be
        // empty or only partly filled.
        if (fileExists(file)) {
            properties = new Properties();
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                properties.load(fileInputStream);
                fileInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    public static boolean fileExists(final File file) {
        return file != null && file.exists();
    }

    public static boolean saveBitmap(final Bitmap src, final File file) {
        if (isBitmapEmpty(src)) {
            return false;
        } else if (!createFile(file)) {
            return false;
        }
        boolean ret = false;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value has no effect. The source bitmap is recycled
            // after compressing, so callers must not use it afterwards.
            ret = src.compress(Bitmap.CompressFormat.PNG, 100, os);
            if (!src.isRecycled()) {
                src.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private static boolean isBitmapEmpty(final Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * An existing file is deleted and recreated, so saveBitmap always writes to a fresh empty
     * file.
     */
    private static boolean createFile(final File file) {
        if (file == null) {
            return false;
        } else if (file.exists() &&
                !file.delete()) {
            return false;
        } else if (ensureDirectory(file.getParentFile())) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }


    /**
     * Returns true when the directory already exists or is created. It returns false when the path
     * exists as a regular file.
     */
    private static boolean ensureDirectory(final File file) {
        if (file == null) {
            return false;
        } else if (file.exists()) {
            return file.isDirectory();
        } else {
            return file.mkdirs();
        }
    }

    /**
     * 判断Asset文件是否存在
     */
    public static boolean assetExists(Context context, String filePath) {
        if (!AppUtils.isContextValid(context) ||
                TextUtils.isEmpty(filePath)) {
            return false;
        }
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(filePath);
            if (inputStream != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 获取Assets文件内容
     */
    public static String readAssetText(Context context, String fileName) {
        if (!AppUtils.isContextValid(context) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            AssetManager am = context.getAssets();
            br = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String str = null;
            // readLine strips line breaks and the lines are appended without a separator, so
            // multi-line assets come back as a single line.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the partial text is discarded and an empty string is returned, not
            // null.
            sb.delete(0, sb.length());
        }
        String ret = sb.toString().trim();
        return ret;
    }


    /**
     * 读取文件
     */
    public static String readFileText(File file) {
        // 定义读取文件的对象
        FileInputStream fileInputStream = null;
        String ret = null;
        try {
            if (file == null || !file.exists()) {
                return ret;
            }
            fileInputStream = new FileInputStream(file);
            // 获取所有的字节数;
            int length = fileInputStream.available();
            // 把文件的内容读取到数组里面;
            byte[] by1 = new byte[length];
            fileInputStream.read(by1);// 从in把信息读到b数组里面;
            ret = new String(by1, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭流;
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Overwrites destPath if it exists. Any exception, including a missing source, results in
     * false.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        try {
            InputStream is = new FileInputStream(srcPath);
            OutputStream os = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            is.close();
            os.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * Broadcasts a media-scanner request for the file so that the gallery picks it up; nothing is
     * sent for a null or missing file.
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
            // The suffix goes before the last dot. If "a.jpg" is taken the name becomes
            // "a_copy.jpg", then "a_copy_copy.jpg"; "a.tar.gz" becomes "a.tar_copy.gz".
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

            // The source's modified time is set to now before the rename, so the moved file
            // carries the move time.
            if (isNeedStamp) {
                s.setLastModified(System.currentTimeMillis());
            }

            // renameTo does not copy data, so a move across filesystems fails here and an empty
            // string is returned.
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

    /**
     * File scans skip entries whose path has more than 13 segments.
     */
    public static boolean isIgnoredFile(File file) {
        // The split of an absolute path starts with an empty element: "/a/b" gives 3 elements. So
        // a depth over 13 means 13 or more named segments, and files that do not exist are never
        // ignored.
        return hasMinDepth(file, 13);
    }

    public static int getPathDepth(String path) {
        int depth = 0;

        if (!TextUtils.isEmpty(path)) {
            // A relative path has no leading empty element, so "a/b" counts as 2 while "/a/b"
            // counts as 3.
            String[] fileArray = path.split(File.separator);
            depth = fileArray.length;
        }

        return depth;
    }

    private static boolean deleteUnlessDeep(File file) {
        if (file == null) {
            return false;
        }

        // Entries deeper than 15 split elements are left in place and reported as not deleted.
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
            // A subdirectory is emptied and then removed itself; only the top directory passed to
            // deleteContents is kept.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            //delete file
            return file.delete();
        }
    }

    /**
     * Returns false for null or missing files, so callers treat anything that does not exist as
     * shallow.
     */
    public static boolean hasMinDepth(File file, int minDepth) {
        if (file == null || !file.exists()) {
            return false;
        }

        String filepath = file.getAbsolutePath();
        String[] folders = filepath.split(File.separator);

        return (folders != null && folders.length > minDepth);
    }

    private static String queryFilePath(Uri uri, Context context) {
        String filePath = "";
        if (uri == null || context == null) {
            return filePath;
        }

        // Reads the file-system path from the media DATA column of the first row. Any failure,
        // including a null cursor, leaves an empty string.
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
        if (file != null && file.exists()) {
            // Only regular files are deleted; directories return false.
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
            // Both streams are closed on success and failure alike; only IOException is caught
            // here.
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
            // Success is recorded as soon as insertImage returns. A failure in the path lookup or
            // scan broadcast below still leaves the result true.
            result = true;


            Uri uri = Uri.parse(value);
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
