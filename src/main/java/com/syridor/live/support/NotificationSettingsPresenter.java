/*
 * Contract between the settings page and its presenter: init takes a context and the page's
 * arguments, resume takes a context again, and onItemClick and onFinish take nothing.
 */
package com.syridor.live.support;

import android.content.Context;
import android.os.Bundle;

/**
 * Presenter of the notification-clean settings page (the permissions the clean needs).
 */
public interface NotificationSettingsPresenter {
    void init(Context context, Bundle arguments);

    void resume(Context context);

    void onItemClick();

    void onFinish();
}
