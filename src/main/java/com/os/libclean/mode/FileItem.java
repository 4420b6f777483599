/*
 * Selectable row wrapping a single FileInfo.
 */
package com.os.libclean.mode;

public class FileItem extends SelectItem {

	public FileInfo fileInfo;
}
