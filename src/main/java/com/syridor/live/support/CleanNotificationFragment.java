/*
 * Shows one switch backed by CleanPreferences. A tap flips the stored value and the icon at once,
 * and turning it off clears the current notifications. onFinish, called when the settings page
 * closes, compares the stored value with the one read when the view was made and posts an event
 * only if they differ.
 */
package com.syridor.live.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.ui.notifyclean.NotifyCleanManager;
import com.ralrobex.ui.settings.SettingActivity;
import com.ralrobex.util.CleanPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * The notification-clean switch. Turning it off stops the listener from taking notifications and
 * (through NotificationSwitchEvent) closes the clean screen; the choice is announced when the page
 * closes.
 */
public class CleanNotificationFragment extends LazyFragment implements SettingActivity.FinishCallback, View.OnClickListener {

    private ImageView switchView;
    /**
     * The stored value when the view was created; onFinish compares against it.
     */
    private boolean initialState;

    public static CleanNotificationFragment newInstance() {
        return new CleanNotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_setting, container, false);
        ((TextView) view.findViewById(R.id.tv_switch_title)).setText(R.string.notification_clean_switch_title);
        switchView = view.findViewById(R.id.iv_switch);
        initialState = CleanPreferences.isEnableCleanNotificationOn();
        switchView.setSelected(initialState);
        view.findViewById(R.id.ll_switch_content).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The new value comes from the icon's selected state, which was set from preferences in
        // onCreateView.
        boolean enabled = !switchView.isSelected();
        CleanPreferences.setEnableCleanNotification(enabled);
        switchView.setSelected(enabled);
        // Only turning the switch off clears notifications, and only while the fragment is still
        // attached.
        if (!enabled && getContext() != null) {
            NotifyCleanManager.getInstance().clearNotifications(getContext(), false);
        }
    }

    @Override
    public void onFinish() {
        boolean enabled = CleanPreferences.isEnableCleanNotificationOn();
        // Turning the switch off and on again before leaving posts nothing.
        if (enabled != initialState) {
            EventBus.getDefault().post(new NotificationSwitchEvent(enabled));
        }
    }
}
