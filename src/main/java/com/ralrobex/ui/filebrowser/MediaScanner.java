/*
 * Counts and sizes media and files on external storage by category, and groups images into named
 * albums. scanAll zeroes every category, then runs MediaStore aggregate queries for video and
 * audio and loads the images into folderMap and folderNames. It then calls notifyChanged(0), walks
 * the storage trees for apk, archive and document files, and finishes with notifyChanged(2). A
 * single instance keeps every result in fields that the scan writes and the getters return as live
 * objects. mediaReady is set only by scanAllAsync, so the media queries do nothing unless the scan
 * is started that way.
 */
package com.ralrobex.ui.filebrowser;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralrobex.ui.dumpclean.main.StorageUtils;
import com.ralrobex.ui.filebrowser.FileQueryBuilder.FileCategory;
import com.syridor.live.support.FileInfo;
import com.syridor.live.support.TaskRunner;
import com.syridor.live.support.EventObservable;
import com.syridor.live.support.FileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaScanner extends EventObservable {

	/**
	 * Holds the count and total byte size of one category; updateStat and decrementStat create
	 * entries lazily and then mutate them in place, so a map returned by getCategoryStats reflects
	 * later updates.
	 */
	public class CategoryStat {
		public long size;
		public long count;
	}

	private Context appContext;
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly
	 * constructed object.
	 */
	private static volatile MediaScanner instance = null;
	private HashMap<FileCategory, CategoryStat> categoryStats = new HashMap<FileCategory, CategoryStat>();
	/**
	 * Set true only in scanAllAsync and false in reset; while false, queryMediaStats and
	 * queryImageStats return false before querying, leaving the video, music and picture stats at
	 * zero.
	 */
	private boolean mediaReady = false;
	private boolean scanning = false;

	/**
	 * Checked by the loadPictures cursor loop and by scanImageDir, not by scanFiles; only
	 * setStopped and reset change it.
	 */
	private boolean stopped = false; // 用户停止扫描

	/**
	 * Keys are the fixed album names for camera, screenshot, QQ and WeChat images, or else the
	 * MediaStore bucket display name; loadPictures rebuilds it.
	 */
	private HashMap<String, ArrayList<FileInfo>> folderMap; // 图片按文件夹分类
	/**
	 * Display order of the folderMap keys; the fixed albums are moved to the front after the
	 * cursor loop.
	 */
	private ArrayList<String> folderNames;

	/**
	 * The categories that scanAll zeroes before a scan; Other is only ever set to zero here.
	 */
	public static FileCategory[] categories = {
			FileCategory.Picture, FileCategory.Music, FileCategory.Video,
			FileCategory.Doc, FileCategory.Apk, FileCategory.Zip,
			FileCategory.Other, };

	/**
	 * pictureCount and pictureSize accumulate over both the MediaStore rows and the WeChat
	 * directory walk, and loadPictures zeroes them first.
	 */
	private int pictureCount;
	private long pictureSize;

	// 文件搜索
	private long zipSize;
	/**
	 * Number of matched files since the last progress notification; it is not zeroed when a new
	 * scan starts.
	 */
	private long scanCounter;
	private ArrayList<FileInfo> apkFiles;

	private ArrayList<FileInfo> docFiles;
	private ArrayList<FileInfo> zipFiles;
	private long docSize;
	private long apkSize;

	private FileQueryBuilder queryBuilder;

	private MediaScanner(Context con) {
		appContext = con;
		queryBuilder = new FileQueryBuilder(con);
	}

	/**
	 * 查询视频和音频统计信息
	 *
	 * @param category
	 * @param uri
	 *            视频或者音频的uri
	 * @return boolean
	 */
	private boolean queryMediaStats(final FileCategory category, Uri uri) {

		// Runs one aggregate query, COUNT(*) and SUM(_size) over the rows selected for the
		// category, so one row carries both totals; for example, three videos of 10, 20 and 30
		// bytes give the row (3, 60).
		if (!mediaReady) {
			return false;
		}

		if (queryBuilder == null) {
			return false;
		}

		ContentResolver cr = appContext.getContentResolver();

		String[] projection = null;
		Cursor cursor = null;

		projection = new String[] { "COUNT(*)", "SUM(_size)" };

		try {
			cursor = cr.query(uri, projection, queryBuilder.getSelection(category), null, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// A query that threw or returned null gives false and leaves the stat at the zero written
		// by scanAll.
		if (cursor == null) {
			return false;
		}

		if (cursor.moveToNext()) {
			long count = cursor.getLong(0);
			long size = cursor.getLong(1);
			updateStat(category, count, size);
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	/**
	 * 查询图片统计信息
	 *
	 * @param category FileCategory
	 * @param uri      Uri
	 * @return return
	 */
	private boolean queryImageStats(final FileCategory category, Uri uri) {
		// The uri argument is not used; the totals come from a full loadPictures pass sorted by
		// date, and the result is false in every case.
		if (!mediaReady) {
			return false;
		}

		if (queryBuilder == null) {
			return false;
		}

		loadPictures(appContext, FileSorter.SortMethod.date);
		if (folderMap != null) {
			// loadPictures has already stored these same totals when its cursor had rows; this
			// repeats them whenever folderMap exists.
			updateStat(category, pictureCount, pictureSize);
		}

		return false;
	}

	private FileInfo buildFileItem(String fPath) {

		// A null or empty path yields null, and callers skip that entry.
		if (fPath == null || fPath.equals("")) {
			return null;
		}

		FileInfo fileInfo = FileBrowserUtils.buildFileInfo(fPath, 0);

		return fileInfo;
	}

	public void scanAll(Context con) {
		scanning = true;

		// Zeroing first keeps stale values from an earlier scan from showing while this one runs.
		for (FileCategory fc : categories) {
			updateStat(fc, 0, 0);
		}

		Uri uri = MediaStore.Video.Media.getContentUri("external");
		queryMediaStats(FileCategory.Video, uri);

		uri = MediaStore.Audio.Media.getContentUri("external");
		queryMediaStats(FileCategory.Music, uri);

		uri = MediaStore.Images.Media.getContentUri("external");
		queryImageStats(FileCategory.Picture, uri);

		// The MediaStore totals are published with code 0 before the slower directory walk starts.
		markChanged();
		notifyChanged(0);

		scanStorage(con);
		scanning = false;

		// Code 2 marks the end of the whole scan, after scanning has been cleared.
		markChanged();
		notifyChanged(2);
	}

	/**
	 * 扫描存储卡
	 * @param con context
	 * @return boolean
	 */
	private boolean scanStorage(Context con) {

		// 扫描文件
		if (docFiles == null) {
			docFiles = new ArrayList<FileInfo>();
		} else {
			// The same list objects are emptied and refilled, so a list that getDocFiles returned
			// earlier changes along with the scan.
			docFiles.clear();
			docSize = 0;
		}

		if (apkFiles == null) {
			apkFiles = new ArrayList<FileInfo>();
		} else {
			apkFiles.clear();
			apkSize = 0;
		}

		if (zipFiles == null) {
			zipFiles = new ArrayList<FileInfo>();
		} else {
			zipFiles.clear();
			zipSize = 0;
		}

		// 搜索存储根目录
		File root = Environment.getExternalStorageDirectory();
		// Walks the primary storage root first, then the path from StorageUtils if it is non-empty
		// and exists.
		scanFiles(root);
		// 搜索另一存储路径
		String extSD = StorageUtils.getExternalStoragePath(con);
		if (!TextUtils.isEmpty(extSD)) {
			root = new File(extSD);
			if (root.exists()) {
				scanFiles(root);
			}
		}
		// Final totals: scanFiles only publishes after every 50 matches, so the last partial batch
		// is written here.
		updateStat(FileCategory.Doc, docFiles.size(), docSize);
		updateStat(FileCategory.Apk, apkFiles.size(), apkSize);
		updateStat(FileCategory.Zip, zipFiles.size(), zipSize);
		return false;
	}

	public HashMap<FileCategory, CategoryStat> getCategoryStats() {
		return categoryStats;
	}

	public ArrayList<FileInfo> getApkFiles(FileSorter.SortMethod fc) {
		// Returns the live list filled by the last scanStorage, not a sorted copy.
		return apkFiles;
	}

	public ArrayList<FileInfo> getZipFiles(FileSorter.SortMethod fc) {
		return zipFiles;
	}

	public ArrayList<FileInfo> getDocFiles(FileSorter.SortMethod fc) {
		return docFiles;
	}

	public boolean isScanning() {
		return scanning;
	}

	/**
	 * 获取实例
	 *
	 * @param con
	 *            上下文
	 * @return 返回实例
	 */
	public static MediaScanner getInstance(Context con) {
		// The context from the first call is kept for as long as this instance lives.
		if (instance == null) {
			synchronized (MediaScanner.class) {
				if (instance == null) {
					instance = new MediaScanner(con);
				}
			}
		}

		return instance;
	}

	/**
	 * Subtracts and clamps at zero; for example, a count of 5 minus 7 gives 0. A category with no
	 * entry gets a zeroed one and nothing is subtracted. Listeners are notified with code 3 in
	 * either case.
	 */
	public void decrementStat(FileCategory category, int count, long size) {
		if (categoryStats != null) {
			CategoryStat stat = categoryStats.get(category);
			if (stat == null) {
				stat = new CategoryStat();
				categoryStats.put(category, stat);
			} else {
				stat.count -= count;
				stat.size -= size;
				if (stat.count < 0) {
					stat.count = 0;
				}

				if (stat.size < 0) {
					stat.size = 0;
				}
			}

			markChanged();
			notifyChanged(3);
		}
	}

	/**
	 * Overwrites rather than adds and does not notify; callers follow it with markChanged and
	 * notifyChanged when they want listeners told.
	 */
	public void updateStat(FileCategory category, long count, long size) {
		if (categoryStats != null) {
			CategoryStat stat = categoryStats.get(category);
			if (stat == null) {
				stat = new CategoryStat();
				categoryStats.put(category, stat);
			}

			stat.count = count;
			stat.size = size;
		}
	}

	/**
	 * Only image extensions count. The WeChat album is created on the first image and inserted
	 * right after the QQ album, else after the screenshot album, else after the camera album. With
	 * none present the index is -1, so it goes to position 0. For example, [相机, 屏幕截图, Download]
	 * gives index 1 and then [相机, 屏幕截图, 微信, Download].
	 */
	private void addWeChatImage(final String path) {
		String ext = FileBrowserUtils.getExtension(path);
		boolean isImg = FileBrowserUtils.isImage(ext);
		if (isImg) {
			FileInfo fInfo = buildFileItem(path);
			if (fInfo != null) {
				ArrayList<FileInfo> list = folderMap.get("微信");
				if (list == null) {
					list = new ArrayList<FileInfo>();
					folderMap.put("微信", list);

					int index = folderNames.indexOf("QQ接收图片");
					if (index == -1) {
						index = folderNames.indexOf("屏幕截图");
						if (index == -1) {
							index = folderNames.indexOf("相机");
						}
					}
					folderNames.add(index + 1, "微信");
				}
				// WeChat images add to the same picture totals as the MediaStore rows.
				pictureCount++;
				pictureSize += fInfo.size;
				list.add(fInfo);
			}
		}
	}

	/**
	 * Synchronized because the scan thread and the lazy getters can both reach it. A null context
	 * returns at once, leaving folderMap and folderNames as they were, possibly null.
	 */
	private synchronized void loadPictures(Context con, FileSorter.SortMethod fc) {
		if (con == null) {
			return;
		}

		if (folderMap == null) {
			folderMap = new HashMap<String, ArrayList<FileInfo>>();
		}

		if (folderNames == null) {
			folderNames = new ArrayList<String>();
		}

		// Clears instead of reallocating, so collections handed out earlier are refilled in place.
		folderMap.clear();
		folderNames.clear();
		pictureCount = 0;
		pictureSize = 0;
		// The sort order decides the order of items within each album and the first-seen order of
		// the ordinary bucket names.
		String order = queryBuilder.getSortOrder(fc);

		String[] projection = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.DATE_MODIFIED,
				MediaStore.Images.Media.MIME_TYPE };

		Cursor cursor = null;
		try {
			cursor = con.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
					null, order);
		} catch (Exception e1) {
			e1.printStackTrace();
			cursor = null;
		}

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int bucketIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
				int titleIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.TITLE);
				int mimeTypeIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

				// Rewinds before the first row so that the moveToNext loop visits every row.
				cursor.moveToPosition(-1);
				// Setting stopped ends the loop early; the partial totals are still stored below.
				while (cursor.moveToNext() && !stopped) {
					String bucketName = cursor.getString(bucketIndex);
					String filePath = cursor.getString(dataIndex);
					int id = cursor.getInt(idIndex);
					long size = cursor.getLong(sizeIndex);
					String title = cursor.getString(titleIndex);
					String mimeType = cursor.getString(mimeTypeIndex);
					// Rows with no path, or whose file no longer exists, are skipped and not
					// counted.
					if (TextUtils.isEmpty(filePath)) {
						continue;
					}

					File f = new File(filePath);
					if (!f.exists()) {
						continue;
					}

					// The relative folder path is used only to pick a special album; ordinary
					// images are keyed by the raw bucket name.
					String folderPath = getFolderName(con, filePath, bucketName);

					FileInfo fItem = new FileInfo();
					fItem.id = id;
					fItem.name = title;
					fItem.size = size;
					fItem.path = filePath;
					fItem.mimeType = mimeType;

					pictureCount++;
					pictureSize += size;

					if (FolderClassifier.isCameraFolder(folderPath)) {
						// 相机目录
						ArrayList<FileInfo> list = folderMap.get("相机");
						if (list == null) {
							list = new ArrayList<FileInfo>();
							folderMap.put("相机", list);
						}
						list.add(fItem);
					} else if (FolderClassifier.isScreenshotFolder(folderPath)) {
						//DCIM/Screenshot 目录
						ArrayList<FileInfo> list = folderMap.get("屏幕截图");
						if (list == null) {
							list = new ArrayList<FileInfo>();
							folderMap.put("屏幕截图", list);
						}
						list.add(fItem);
					} else if (FolderClassifier.isQQImageFolder(folderPath)) {
						//QQ接收图片
						ArrayList<FileInfo> list = folderMap.get("QQ接收图片");
						if (list == null) {
							list = new ArrayList<FileInfo>();
							folderMap.put("QQ接收图片", list);
						}
						list.add(fItem);
					} else {
						// A first-seen bucket name is appended to folderNames. A null bucket name
						// is a valid HashMap key, so such images share one album under null.
						ArrayList<FileInfo> list = folderMap.get(bucketName);
						if (list == null) {
							list = new ArrayList<FileInfo>();
							folderMap.put(bucketName, list);
							folderNames.add(bucketName);
						}
						list.add(fItem);
					}
				}

				// 按标准相册名称的顺序排序
				ArrayList<FileInfo> list = folderMap.get("QQ接收图片");
				if (list != null) {
					folderNames.add(0, "QQ接收图片");
				}

				list = folderMap.get("屏幕截图");
				if (list != null) {
					folderNames.add(0, "屏幕截图");
				}

				list = folderMap.get("相机");
				if (list != null) {
					folderNames.add(0, "相机");
				}

				// Reached only when the cursor had rows; an empty result leaves the Picture stat
				// for the WeChat step or the caller.
				updateStat(FileCategory.Picture, pictureCount, pictureSize);
			}
			cursor.close();
		}

		// 微信图片
		// 判断微信目录是否存在
		String wxPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
				File.separator + FolderClassifier.getWeChatDir();
		// The WeChat tree is searched for its first image2 directory, and every image below it is
		// added.
		File f = findImageDir(new File(wxPath));
		if (f != null) {
			// 微信目录存在
			if (f.exists()) {
				scanImageDir(f);
				updateStat(FileCategory.Picture, pictureCount, pictureSize);
			}
		}
	}

	/**
	 * 扫描微信图片目录
	 * @param root
	 */
	private void scanImageDir(File root) {
		// Recurses depth-first and returns as soon as stopped is set. Any Throwable, such as one
		// from very deep nesting, ends the walk and keeps what was added so far.
		try {
			if (root == null || !root.exists()) {
				return;
			}

			if (root.isDirectory()) {
				File[] children = root.listFiles();
				if (children != null) {
					for (File file : children) {

						if (stopped) {
							return;
						}

						if (file.isDirectory()) {
							scanImageDir(file);
						} else {
							// 文件
							String path = file.getPath();
							addWeChatImage(path);
						}
					}
				}
			} else {
				// 文件
				addWeChatImage(root.getPath());
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Classifies files by extension into apk, archive (zip, rar, iso, 7z) or document lists. Sizes
	 * come from File.length. A Throwable in one directory abandons only that directory, since each
	 * recursive call catches its own.
	 */
	private void scanFiles(File root) {

		if (root == null) {
			return;
		}

		try {
			File[] childList = root.listFiles();
			if (childList != null) {
				int size = childList.length;
				for (int i = 0; i < size; i++) {

					// 排除被忽略的文件和目录
					if (FileUtils.isIgnoredFile(childList[i])) {
						continue;
					}

					if (childList[i].isDirectory()) {
						// 排除符号链接
						String cannonicalPath = childList[i].getCanonicalPath();
						String absolutePath = childList[i].getAbsolutePath();
						if (cannonicalPath.equals(absolutePath)) {
							scanFiles(childList[i]);
						}
						continue;
					}

					String fileName = childList[i].getName();
					String ext = FileBrowserUtils.getExtension(fileName);

					FileInfo fItem = buildFileItem(childList[i].getPath());

					if (fItem == null) {
						continue;
					}

					if (ext.equals("apk")) {
						apkFiles.add(fItem);
						apkSize += childList[i].length();
						scanCounter++;
					} else if (ext.equals("zip") || ext.equals("rar")
							|| ext.equals("iso") || ext.equals("7z")) {
						zipFiles.add(fItem);
						zipSize += childList[i].length();
						scanCounter++;
					} else if (FileBrowserUtils.isDocument(ext)) {
						docFiles.add(fItem);
						docSize += childList[i].length();
						scanCounter++;
					}

					// 每50个文件更新一次状态
					if (scanCounter >= 50) {
						updateStat(FileCategory.Doc, docFiles.size(), docSize);
						updateStat(FileCategory.Apk, apkFiles.size(), apkSize);
						updateStat(FileCategory.Zip, zipFiles.size(), zipSize);
						markChanged();
						notifyChanged(1);
						scanCounter = 0;
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private String getFolderName(Context con, String fPath, String bucketName) {
		if (con == null || TextUtils.isEmpty(fPath)
				|| TextUtils.isEmpty(bucketName)) {
			// Every case that cannot be resolved falls back to the fixed name "sdcard".
			return "sdcard";
		}

		try {
			// 获取 sd卡目录
			String sd = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			if (TextUtils.isEmpty(sd)) {
				return "sdcard";
			} else {
				// 二者相等,不用递归转换
				if (bucketName.equals(sd)) {
					return "sdcard";
				}
			}

			// 定位路径中sd卡根目录的位置
			int lastIndexOfSD = fPath.lastIndexOf(sd + "/");
			// Asks StorageManager through reflection for all volume paths and uses the first
			// volume that the path lies under; any failure leaves the index at -1 and the result
			// "sdcard".
			if (lastIndexOfSD == -1) {
				// 查找其他可用盘符
				try {
					// 通过反射获取所有存储卷路径
					StorageManager mStorageManager = (StorageManager) con
							.getSystemService(Context.STORAGE_SERVICE);
					Method getVolumePathsMethod = mStorageManager.getClass()
							.getMethod("getVolumePaths");
					String[] paths = (String[]) getVolumePathsMethod
							.invoke(mStorageManager);
					if (paths != null && paths.length > 0) {
						for (int i = 0; i < paths.length; i++) {
							lastIndexOfSD = fPath.lastIndexOf(paths[i] + "/");
							if (lastIndexOfSD != -1) {
								sd = paths[i];
								break;
							}
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

				if (lastIndexOfSD == -1) {
					return "sdcard";
				}
			}

			// 获取文件图片目标桶路径
			int lastIndexOfBucket = fPath.lastIndexOf(bucketName + "/");
			if (lastIndexOfBucket == -1) {
				return bucketName;
			}

			// 处理 sd卡根目录上的文件
			if (lastIndexOfBucket == lastIndexOfSD + 2 + sd.length()) {
				return bucketName;
			}

			// Returns the bucket path relative to the root. With root /storage/emulated/0 (19
			// characters), path /storage/emulated/0/DCIM/Camera/a.jpg and bucket Camera, the
			// indexes are 0 and 25, and substring(20, 25) gives "DCIM/" plus "Camera", that is
			// "DCIM/Camera".
			return fPath.substring(lastIndexOfSD + 1 + sd.length(),
					lastIndexOfBucket) + bucketName;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return "sdcard";
	}

	// 搜索 image2文件夹
	private File findImageDir(File root) {
		try {
			// Depth-first search that checks each child directory before descending into it. A
			// match deep under an earlier sibling wins over a later sibling, and any name ending
			// in image2 matches.
			if (root == null || !root.exists() || !root.isDirectory()) {
				return null;
			}

			File[] childList = root.listFiles();
			if (childList != null) {
				int size = childList.length;
				for (int i = 0; i < size; i++) {
					if (childList[i].isDirectory()) {
						String cannonicalPath = childList[i].getAbsolutePath();
						if (cannonicalPath.endsWith("image2")) {
							return childList[i];
						}
						File ret = findImageDir(childList[i]);
						if (ret != null) {
							return ret;
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressLint("NULL_DEREFERENCE")
	public HashMap<String, ArrayList<FileInfo>> getFolderMap() {
		// Loads the pictures lazily on first access, using the context kept by the instance and
		// sorting by date.
		if (folderMap == null) {
			loadPictures(appContext, FileSorter.SortMethod.date);
		}
		return folderMap;
	}

	public ArrayList<String> getFolderNames() {
		if (folderNames == null) {
			loadPictures(appContext, FileSorter.SortMethod.date);
		}
		return folderNames;
	}

	public void setStopped(boolean stop) {
		// Nothing clears the flag when a scan starts, so once set, later picture loops end
		// immediately until setStopped(false) or reset.
		stopped = stop;
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * 查询音频文件
	 * @param con
	 * @param fc
	 * @return
	 */
	public ArrayList<FileInfo> queryAudios(Context con, FileSorter.SortMethod fc) {
		// Builds a new list on every call; a null context or a failed query gives an empty list.
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		if (con == null) {
			return list;
		}

		String order = queryBuilder.getSortOrder(fc);

		String[] projection = new String[] { MediaStore.Audio.AudioColumns.DATA,
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.AudioColumns.MIME_TYPE,
				MediaStore.Audio.Media.TITLE };

		Cursor cursor = null;
		try {
			cursor = con.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null,
					null, order);
		} catch (Exception e1) {
			e1.printStackTrace();
			cursor = null;
		}
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				int idIndex = cursor
						.getColumnIndex(MediaStore.Audio.Media._ID);
				int nameIndex = cursor
						.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
				int titleIndex = cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int durationIndex = cursor
						.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int sizeIndex = cursor
						.getColumnIndex(MediaStore.Audio.Media.SIZE);
				int mimeTypeIndex = cursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.MIME_TYPE);

				int dataIndex = cursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);

				while (cursor.moveToNext()) {
					String filePath = cursor.getString(dataIndex);
					// Rows with a null path or a missing file are dropped.
					if (filePath == null) {
						continue;
					}
					
					File f = new File(filePath);
					if (!f.exists()) {
						continue;
					}
					
					FileInfo fItem = new FileInfo();
					fItem.id = cursor.getInt(idIndex);
					
					fItem.name = cursor.getString(nameIndex);
					// Falls back to the title column when the display name is empty.
					if (TextUtils.isEmpty(fItem.name)) {
						fItem.name = cursor.getString(titleIndex);
					}

					// MediaStore reports duration in milliseconds; the int cast holds values up to
					// about 24 days.
					fItem.duration = (int) cursor.getLong(durationIndex);
					fItem.size = cursor.getLong(sizeIndex);
					fItem.mimeType = cursor.getString(mimeTypeIndex);
					fItem.path = filePath;

					list.add(fItem);
				}
			}

			try {
				cursor.close();
			} catch (Exception e) {
				// 忽略关闭异常
			}
		}

		return list;
	}

	/**
	 *
	 * 查询视频文件
	 * @param con
	 * @param fc
	 * @return	list
	 */
	public ArrayList<FileInfo> queryVideos(Context con,
										   FileSorter.SortMethod fc) {
		// Unlike queryAudios, it keeps every row without checking that the path exists or is
		// non-null.
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();

		if (con == null) {
			return list;
		}

		String order = queryBuilder.getSortOrder(fc);

		String[] projection = new String[] { MediaStore.Video.VideoColumns.DATA,
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
				MediaStore.Video.VideoColumns.MIME_TYPE };

		Cursor cursor = null;
		try {
			cursor = con.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
					null, order);
		} catch (Exception e1) {
			e1.printStackTrace();
			cursor = null;
		}
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				int idIndex = cursor
						.getColumnIndex(MediaStore.Video.Media._ID);
				int nameIndex = cursor
						.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
				int durationIndex = cursor
						.getColumnIndex(MediaStore.Video.Media.DURATION);
				int sizeIndex = cursor
						.getColumnIndex(MediaStore.Video.Media.SIZE);
				int mimeTypeIndex = cursor
						.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
				int dataIndex = cursor
						.getColumnIndex(MediaStore.Video.VideoColumns.DATA);

				while (cursor.moveToNext()) {
					FileInfo fItem = new FileInfo();
					fItem.id = cursor.getInt(idIndex);
					fItem.name = cursor.getString(nameIndex);
					fItem.duration = (int) cursor.getLong(durationIndex);
					fItem.size = cursor.getLong(sizeIndex);
					fItem.mimeType = cursor.getString(mimeTypeIndex);
					fItem.path = cursor.getString(dataIndex);
					list.add(fItem);
				}
			}

			cursor.close();
		}

		return list;
	}

	/**
	 * Clears the flags and listeners and drops the singleton, so the next getInstance builds a
	 * fresh object with empty stats; anyone still holding this object keeps its data.
	 */
	public void reset() {
		mediaReady = false;
		stopped = false;
		removeAllListeners();
		instance = null;
	}

	public void scanAllAsync(final Context con) {
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				// Set on the worker thread right before scanning, which lets the MediaStore
				// queries in scanAll run.
				mediaReady = true;
				scanAll(con);
			}
		});	
	}
}
