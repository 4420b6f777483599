/*
 * Callbacks the presenter uses to push item states, pending counts, dialogs and polling requests
 * into the protection screen.
 */
package com.ralrobex.ui.home.protect;

public interface ProtectionView {
    /**
     * 等待用户访问
     */
    void waitForUsageAccess();

    /**
     * 显示待开启的防护项数量
     */
    void showScanProgress(int filedItem);

    void waitForNotificationAccess();

    /**
     * 设置是否忽略电池功能
     */
    void setIgnorePowerState(boolean isIgnore);

    void setNotificationManageState(boolean isOpen);

    void showDetainDialog();

    /**
     * 设置通知栏状态
     */
    void setNotifyState(boolean isOpen);

    /**
     * Called below Android M, where the battery item does not apply.
     */
    void hideIgnorePowerItem();

    void showCompletedTip();

}
