/*
 * Static storage helpers with no shared state. One group finds writable external volumes: the
 * StorageManager path goes getExternalStoragePath → getMountedVolumePaths → isMountedVolume →
 * getVolumeState using hidden methods by reflection, while listExternalStorages parses the output
 * of the mount command. Other methods measure, format, copy and delete files, and the async
 * deletes run the recursive delete on TaskRunner. Most failures are caught and turned into 0, "",
 * null, false or a partial list instead of being thrown.
 */
package com.ralrobex.ui.dumpclean.main;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.syridor.live.support.StreamUtil;
import com.syridor.live.support.TaskRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * Looks up the platform's internal status bar dimension by reflection and converts it to
     * pixels; any failure returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field value is the resource id, read back through its string form.
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Counts only the direct entries of a directory, not recursively; null, empty, missing, file
	 * or unlistable paths all give 0.
	 */
	public static int countFiles(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		File f = new File(path);
		if (!f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return 0;
		}
		File[] files = f.listFiles();
        if (files != null) {
            return files.length;
        }
        return 0;
    }

	/**
	 * Calls the hidden StorageManager.getVolumeState by reflection; any Throwable leaves the
	 * initial "", so callers treat a failure as not mounted.
	 */
	private static String getVolumeState(Context context, String point) {
		String state = "";
		try {
			StorageManager storageManager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			if (storageManager == null) {
				return "";
			}

			Method getVolumeStateMethod = storageManager.getClass().getMethod(
					"getVolumeState", String.class);
			if (getVolumeStateMethod == null) {
				return "";
			}

			state = (String) getVolumeStateMethod.invoke(storageManager, point);
		} catch (Throwable throwable) {

		}
		return state;
	}

	private static boolean isMountedVolume(Context context, String path) {
		// A null result from invoke also compares unequal to MEDIA_MOUNTED and counts as not
		// mounted.
		return path != null && Environment.MEDIA_MOUNTED.equals(StorageUtils.getVolumeState(context, path));
	}

	/**
	 * Returns volumes that are not the primary external storage, are writable, and report the
	 * mounted state; errors return whatever was collected.
	 */
	private static ArrayList<String> getMountedVolumePaths(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		try {
			StorageManager storageManager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			if (storageManager == null) {
				return paths;
			}

			Method getVolumePathsMethod = storageManager.getClass()
					.getMethod("getVolumePaths");
			String[] volumes = (String[]) getVolumePathsMethod
					.invoke(storageManager);
			if (volumes == null) {
				return paths;
			}
            String externalPath = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            // Using "" instead of null keeps the equals call below from throwing and excludes
            // nothing when primary storage is unmounted.
            if (externalPath == null) {
                externalPath = "";
            }

			for (String path : volumes) {
				if (path != null && !externalPath.equals(path)
						&& new File(path).canWrite() && isMountedVolume(context, path)) {
					paths.add(path);
				}
			}
		} catch (Throwable throwable) {

		}
		return paths;
	}
	
	/**
	 * Builds a list with the writable primary storage first, then writable mount points taken from
	 * the mount command's output.
	 */
	public static List<String> listExternalStorages() {
		Process process = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		BufferedReader bur = null;
		List<String> paths = new ArrayList<String>();
		try {
			String state = Environment.getExternalStorageState();
			//是否有外置 SDCard
			File file = Environment.getExternalStorageDirectory();
			if (Environment.MEDIA_MOUNTED.equals(state) && file.exists() && file.isDirectory() && file.canWrite()) {
				paths.add(file.getAbsolutePath());
			}
			
			process = Runtime.getRuntime().exec("mount");
			inputStream = process.getInputStream();
			isr = new InputStreamReader(inputStream);
			bur = new BufferedReader(isr);
			String read = null;
			while ((read = bur.readLine()) != null) {
				// Keeps only lines naming fat, fuse or storage, then drops any line containing one
				// of the listed words.
				if (read.contains("fat") || read.contains("fuse") || read.contains("storage")) {
					if (read.contains("secure"))continue;
					if (read.contains("asec"))continue;
					if (read.contains("firmware"))continue;
					if (read.contains("shell"))continue;
					if (read.contains("obb"))continue;
					if (read.contains("legacy"))continue;
					if (read.contains("data")) continue;

					String[] items = read.split(" ");
					
					// Lines with fewer than two space-separated fields have no mount point and are
					// skipped.
					if (1 >= items.length) continue;
					String path = items[1];// 目录
					if (path.contains("/") && !path.contains("data") && !path.contains("Data")) {
						file = new File(path);
						if (!file.exists() || !file.isDirectory() || !file.canWrite())
							continue;
						// The primary directory was already added above, so it is skipped to avoid
						// a duplicate.
						if (path.equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
							continue;
						paths.add(path);
					}
				}
			}
			
			// Waits only after all output is read, so the process is not blocked writing to a full
			// pipe.
			process.waitFor();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.closeQuietly(inputStream);
			StreamUtil.closeQuietly(isr, bur);
		}
		return paths;
	}
	
	/**
	 * Returns the first entry of getMountedVolumePaths, or null when there is none; every branch
	 * below returns that same value.
	 */
	public static String getExternalStoragePath(Context context) {
		List<String> paths = StorageUtils.getMountedVolumePaths(context);
		String oldExternalPath = null;
		if (paths != null && paths.size() > 0) {
			oldExternalPath = paths.get(0);
		}
		//验证内存卡路径是否可用
		String rootPath = StorageUtils.getExternalStorageRoot();
		if (rootPath != null && oldExternalPath != null) {
			if (!rootPath.equals(oldExternalPath)) {
				if (new File(oldExternalPath).exists()) {
					return oldExternalPath;
				} else {
					return oldExternalPath;
				}
			}
		}
		return oldExternalPath;
	}

	public static String getExternalStorageRoot() {
		String state = Environment.getExternalStorageState();
    	// 判断SDCard是否存在
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Sums file lengths depth-first; directory entries add nothing themselves, and a null or
	 * missing file gives 0.
	 */
	public static long getFolderSize(File f) {
		long size = 0;
		if (f != null && f.exists()) {
			if (f.isFile()) {
				size = f.length();
				return size;
			} else if (f.isDirectory()) {
				File[] subs = f.listFiles();
				if (subs != null) {
					for (int i = 0; i < subs.length; i++) {
						size += getFolderSize(subs[i]);
					}
				}
			}
		}
		return size;
	}
	
	/**
	 * For example 2,048,000 bytes is at least 1,024,000, so it prints as 2,048,000 / 1,048,576 =
	 * "1.95MB"; 1,048,576,000 bytes and up switch to GB.
	 */
	public static String formatFileSize(long l) {
		String result;
		DecimalFormat decimalformat = new DecimalFormat("#0.00");
		if (l >= 0x3e800000L)
			result = decimalformat.format(l / 1048576D / 1024D) + "GB";
		else if (l >= 0xfa000L)
			result = decimalformat.format(l / 1048576D) + "MB";
		else
			result = decimalformat.format(l / 1024D) + "KB";
		return result;
	}
	
	/**
	 * Writes to dest/src, so any folders named in src must already exist under dest; any exception
	 * returns false.
	 */
	public static boolean copyAssetFile(Context context, String src, String dest) {
		try {
			InputStream is = context.getAssets().open(src);
			FileOutputStream fos = new FileOutputStream(dest 
					+ File.separator + src);
			byte[] buffer = new byte[1024 * 10];
			int count = 0;
			// Copies in 10 KB chunks until read returns -1 at end of stream.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
     * 用来计算view
     */
    public static void measureView(View view) {
        if (view == null) return;
        // Measuring with UNSPECIFIED in both directions lets the view report its natural size
        // through getMeasuredWidth and getMeasuredHeight.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
    
    public static SpannableString createSizedSpannable(String text) {
    	if (TextUtils.isEmpty(text)) {
    		text = "";
    	}
    	SpannableString ret = new SpannableString(text);
    	// the spans need at least 4 leading and 2 trailing characters
    	if (text.length() < 6) {
    		return ret;
    	}
    	// For a 10-character text, characters 0–4 are 15dp, 4–8 are 22dp and 8–10 are 15dp; with
    	// exactly 6 characters the middle span is empty.
    	ret.setSpan(new AbsoluteSizeSpan(15, true), 0, 4,
    			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	ret.setSpan(
    			new AbsoluteSizeSpan(22, true),
    			4,
    			text.length() - 2,
    			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	ret.setSpan(
    			new AbsoluteSizeSpan(15, true),
    			text.length() - 2,
    			text.length(),
    			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	return ret;
    }

    /**
     * Gives "" when storage is not mounted or the lookup throws, never null.
     */
    public static String getExternalStorageDirOrEmpty() {
    	String result = "";
    	try {
    		if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
    			result = Environment.getExternalStorageDirectory().getAbsolutePath();
    		}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	return result;
    }

	/**
	 * Deletes children before the directory itself, because File.delete fails on a non-empty
	 * directory; exceptions are swallowed, so a failure can leave the tree partly deleted.
	 */
	public static void delete(File f){
		if (f == null) {
			return;
		}
		try {
			if(f.exists()) {
				if (f.isFile()) {
					f.delete();
				} else {
					File[] files = f.listFiles();
					if (files != null && files.length > 0) {
						for(File file: files) {
							delete(file);
						}
					}
					f.delete();
				}
			}
		} catch (Exception ignored){
		}
	}

	/**
	 * Runs on TaskRunner and returns at once; a file target is deleted, but for a directory only
	 * its contents are removed and the directory stays.
	 */
	public static void deleteAsync(final File target) {
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				if (target == null || !target.exists()){
					return;
				}
				if (target.isFile()){
					target.delete();
				} else {
					File[] files = target.listFiles();
					if (files != null) {
						for (File file : files) {
							delete(file);
						}
					}
				}
			}
		});
	}

	/**
	 * Unlike deleteAsync, this also deletes each directory itself after its contents; the list is
	 * not copied, so the worker reads it after this method returns.
	 */
	public static void deleteAllAsync(final List<String> paths){
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				for (String path: paths){
					if (TextUtils.isEmpty(path)){
						continue;
					}
					File f = new File(path);
					if (f.exists()){
						if (f.isFile()){
							f.delete();
						} else {
							File[] files = f.listFiles();
							if (files != null) {
								for (File tf: files){
									delete(tf);
								}
							}
							f.delete();
						}
					}
				}
			}
		});
	}
}
