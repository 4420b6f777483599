package com.syridor.live.support;

import java.util.List;

/**
 * The notification-clean settings page, as its presenter sees it.
 */
public interface SettingsLoadListener {
    void updateList(List<NotificationSettingItem> data);
}
