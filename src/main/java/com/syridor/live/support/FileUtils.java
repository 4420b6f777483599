package com.syridor.live.support;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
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

public class FileUtils {

    /**
     * The parent directory is set to 771, then the file to 777. These are two separate processes,
     * and their exit codes are not checked.
     */
    public static void chmodPath(String path) {
        String dirPermission = "771";
        String filePermission = "777";
        try {
            String cmd = "chmod";
            String[] args = new String[3];
            args[0] = cmd;
            args[1] = dirPermission;
            // A path without "/" makes substring throw. The catch prints it and neither chmod
            // runs.
            String path1 = path.substring(0, path.lastIndexOf("/"));// 文件上级
            args[2] = path1;
            // The array form of exec passes the path as one argument, so spaces in it are not
            // split.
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
        // Returns null when the file is missing. If loading fails, it returns an empty or partly
        // filled Properties.
        Properties properties = null;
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
            // The quality value is ignored for lossless PNG.
            ret = src.compress(Bitmap.CompressFormat.PNG, 100, os);
            // The source bitmap is recycled after compressing, so callers must not draw it
            // afterwards.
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
     * An existing file is deleted first so createNewFile can return true. It returns false if that
     * delete fails or the parent directory cannot be made.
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


    private static boolean ensureDirectory(final File file) {
        if (file == null) {
            return false;
        } else if (file.exists()) {
            // A path that exists as a plain file counts as failure.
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
            // Opening the asset is the existence check. Any exception means it is absent.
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
        // Returns null only for invalid input. A read error yields an empty string.
        if (!AppUtils.isContextValid(context) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            AssetManager am = context.getAssets();
            br = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String str = null;
            while ((str = br.readLine()) != null) {
                // Lines are joined without separators, so "a\nb" becomes "ab".
                sb.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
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
        // Stays null when the file is missing or reading fails. Content is decoded as UTF-8.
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
     * The destination is overwritten. Any exception, including a missing source, returns false.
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
        // An empty or null path is ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * Children are deleted first because a non-empty directory cannot be deleted. listFiles
     * returns null on an unreadable directory, and the directory delete then fails without being
     * reported.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

}
