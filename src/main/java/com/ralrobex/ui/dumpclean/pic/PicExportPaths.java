/*
 * Holds the relative directory used when exporting pictures.
 */
package com.ralrobex.ui.dumpclean.pic;

public interface PicExportPaths {
    /**
     *  图片导出目录（相对路径）
     */
    public static final String EXPORT_DIR = "/DCIM/tpzqexport";
}
