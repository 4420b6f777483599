/*
 * Describes one file found by a scan: type code, name, path, MIME type, extension, modification
 * time, size, URI, description, summary and flags.
 */
package com.os.libclean.mode;

import android.net.Uri;

public class FileInfo {

	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;// 重复

	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;


	public int type;

	/**
	 * String fields default to empty strings rather than null; CacheStore builds its keys from
	 * name, flags and summary.
	 */
	public String name = "";

	public String path = "";

	public String mimeType = "";

	public String extension = "";

	public long lastModified;

	public long size;

	public Uri uri;

	public CharSequence description = "";

	public String summary = "";

	public int flags;

}
