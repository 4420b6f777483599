/*
 * Contract for a clean screen that exposes its Context, its action string and a state refresh.
 */
package com.ralrobex.ui.dumpclean;

import android.content.Context;

public interface CleanEntry {
    String QQ_CLEAN_ACTION = "clean_qq";
    String WECHAT_CLEAN_ACTION = "clean_wechat";
    String PIC_CLEAN_ACTION = "clean_pic";

    Context getContext();

    String getAction();

    void refreshState();
}
