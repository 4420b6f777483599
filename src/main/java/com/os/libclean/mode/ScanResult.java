/*
 * Cache row extended with the scanned path and its list of CacheMetadata.
 */
package com.os.libclean.mode;

import com.syridor.live.support.CacheMetadata;

import java.util.List;

public class ScanResult extends CacheItem {
	public String scanPath;
	public List<CacheMetadata> cacheFiles;
}
