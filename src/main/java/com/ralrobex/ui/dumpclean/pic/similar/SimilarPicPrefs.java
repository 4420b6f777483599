/*
 * Reads and stores, through PrefsUtil, whether the similar-photo screen keeps each group's best
 * photo out of the automatic selection.
 */
package com.ralrobex.ui.dumpclean.pic.similar;

import com.syridor.live.support.PrefsUtil;

/**
 *  描述:相似图片设置存取工具类
 */
public class SimilarPicPrefs {
    private final static String KEY_KEEP_BEST_PIC = "key_retaion_the_best_pic";//是否保留最佳相似照片，即自动排除最佳图

    /**
     * 是否自动排除最佳相似照片
     * @return true表示需要保留只删除删除其他同组图
     */
    public static boolean isKeepBestEnabled() {
        // Defaults to true when no value has been stored yet.
        return PrefsUtil.getBoolean(KEY_KEEP_BEST_PIC,true);
    }
    public static void setKeepBestEnabled(boolean enable) {
        PrefsUtil.putBoolean(KEY_KEEP_BEST_PIC,enable);
    }
}
