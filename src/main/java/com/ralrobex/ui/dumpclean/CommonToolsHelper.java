/*
 * Static helpers that store a display-type number through CleanPreferences and check whether one
 * fixed package id is installed. Six display-type constants, numbered 1 to 6, are defined next to
 * the setter.
 */
package com.ralrobex.ui.dumpclean;

import android.content.Context;

import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.AppUtils;

public class CommonToolsHelper {

    private static final String COMMON_FUNCTIONS_NAME = "commonFunctions";

    public static final int DISPLAY_TYPE_1 = 1;
    public static final int DISPLAY_TYPE_2 = 2;
    public static final int DISPLAY_TYPE_3 = 3;

    public static final int DISPLAY_TYPE_4 = 4;
    public static final int DISPLAY_TYPE_5 = 5;
    public static final int DISPLAY_TYPE_6 = 6;


    private static int getCommonToolsDisplay() {
        return CleanPreferences.getCommonFunctionsLimitNum();
    }

    /**
     * Stores the given value as it is. Nothing limits it to the DISPLAY_TYPE_1 to DISPLAY_TYPE_6
     * values.
     */
    public static void setCommonToolsDisplay(int type) {
        CleanPreferences.setCommonFunctionsLimitNum(type);
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWeChatInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.tencent.mm");
    }
}
