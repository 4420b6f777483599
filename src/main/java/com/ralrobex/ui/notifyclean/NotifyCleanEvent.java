package com.ralrobex.ui.notifyclean;

/**
 * 清理事件
 */

public class NotifyCleanEvent {
    /**
     * 通知移除条目数
     */
    public int removedCount = 0;
}
