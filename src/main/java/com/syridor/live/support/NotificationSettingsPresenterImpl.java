/*
 * Builds a single-row permission list for the notification settings page and hands it to the view.
 * init stores a context, and resume refreshes that context and rebuilds the row. Because the row
 * is rebuilt each time, its state follows whether notification listener access is enabled at that
 * moment.
 */
package com.syridor.live.support;

import android.content.Context;
import android.os.Bundle;

import com.ralrobex.R;
import com.ralrobex.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists what the notification clean needs: notification access (an item with iconRes 2 opens the
 * system page). Each resume rebuilds the list from the system's current state.
 */
public class NotificationSettingsPresenterImpl implements NotificationSettingsPresenter {

    private final SettingsLoadListener view;
    private Context context;

    public NotificationSettingsPresenterImpl(SettingsLoadListener view) {
        this.view = view;
    }

    @Override
    public void init(Context context, Bundle arguments) {
        // Only the application context is kept, so a presenter that outlives the page holds no
        // activity; a null context stays null, and buildItems then reports access as off.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void resume(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        view.updateList(buildItems());
    }

    List<NotificationSettingItem> buildItems() {
        List<NotificationSettingItem> items = new ArrayList<>();
        NotificationSettingItem access = new NotificationSettingItem();
        access.iconRes = NotificationSettingItem.TYPE_TWO;
        access.titleRes = R.string.notification_access_title;
        access.contentRes = R.string.notification_access_content;
        // Without a context the row always shows as not selected. With access enabled, the button
        // reads notification_access_on and the mode is MODE_ONE; otherwise it reads
        // notification_access_go with LEVEL_TWO.
        access.selected = context != null && AppUtils2.isNotificationListenerEnabled(context);
        access.buttonRes = access.selected ? R.string.notification_access_on : R.string.notification_access_go;
        access.mode = access.selected ? NotificationSettingItem.MODE_ONE : NotificationSettingItem.LEVEL_TWO;
        items.add(access);
        return items;
    }

    @Override
    public void onItemClick() {
        // The list is refreshed on the next resume, when the user comes back from the system page.
    }

    @Override
    public void onFinish() {
    }
}
