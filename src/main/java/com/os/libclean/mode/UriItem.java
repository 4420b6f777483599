/*
 * Selectable cache row for a URI, plus a list of extra related paths.
 */
package com.os.libclean.mode;

import android.net.Uri;

import java.util.List;

/**
 * URI缓存
 */
public class UriItem extends SelectItem {

	public Uri uri;

	public List<String> extraPaths;
}
