package com.yanzhenjie.permission;

/**
 * The share provider whose authority is packageName + ".file.path.share" (see sALb.wOH2). Its own
 * class, so that it can sit in the manifest next to the app's androidx FileProvider entry.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
