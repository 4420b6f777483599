/*
 * A name paired with a size stored as a long.
 */
package com.os.libclean.mode;

public class SizeInfo {

	public String name;
	public long size;
}
