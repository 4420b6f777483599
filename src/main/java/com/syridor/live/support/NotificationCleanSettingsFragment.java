/*
 * Shows a list of notification setting items, with the loading handed to a presenter that is
 * created in onCreate, asked to refresh on every resume and reports back through updateList.
 * Clicking an item whose iconRes equals 2 opens the system notification settings, posts a change
 * event and tells the presenter. On destroy it stops any app-ops mode watching that was set up.
 */
package com.syridor.live.support;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrobex.R;
import com.ralrobex.ui.settings.SettingActivity;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.ralrobex.util.AppUtils2;

import java.util.List;

public class NotificationCleanSettingsFragment extends LazyFragment
        implements SettingsLoadListener, View.OnClickListener, SettingActivity.FinishCallback {
    private NotificationSettingsPresenter presenter;
    private NotificationSettingsAdapter adapter;
    private boolean initialized;

    private AppOpsManager.OnOpChangedListener opChangedListener;

    /**
     * Unregisters opChangedListener only if one is set; when the system service is not an
     * AppOpsManager there is nothing to stop, and any failure from stopWatchingMode is printed
     * rather than thrown so teardown goes on.
     */
    @TargetApi(19)
    private void stopOpWatching() {
        if (opChangedListener != null) {
            Object service = getContext().getSystemService("appops");
            if (!(service instanceof AppOpsManager)) {
                return;
            }
            AppOpsManager appOps = (AppOpsManager) service;
            try {
                appOps.stopWatchingMode(opChangedListener);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when AppUtils2 reports the screen unavailable; otherwise it opens the screen
     * and posts NotificationSettingsChangedEvent on the default EventBus.
     */
    private void jumpToPermissionSettings() {
        if (AppUtils2.isNotificationSettingsAvailable(getContext())) {

            AppUtils2.openNotificationSettings(getActivity());
            org.greenrobot.eventbus.EventBus.getDefault().post(new NotificationSettingsChangedEvent());
        }
    }

    public static NotificationCleanSettingsFragment newInstance() {
        NotificationCleanSettingsFragment f = new NotificationCleanSettingsFragment();
        return f;
    }

    /**
     * Results that arrive while the fragment is not attached are dropped, so a late presenter
     * callback does not touch the adapter.
     */
    @Override
    public void updateList(List<NotificationSettingItem> data) {
        if (isAdded()) {
            adapter.setItems(data);
        }
    }

    @Override
    public void onClick(View v) {
        // Items are recognised by a NotificationSettingItem set as the view's tag; other tags, and
        // items with any other iconRes, are ignored.
        Object tag = v.getTag();
        if (tag instanceof NotificationSettingItem) {
            if (((NotificationSettingItem) tag).iconRes == 2) {
                jumpToPermissionSettings();
                presenter.onItemClick();
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any view exists and given the fragment arguments; the fragment itself is
        // the SettingsLoadListener it reports to.
        presenter = new NotificationSettingsPresenterImpl(this);
        presenter.init(getContext(), getArguments());

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // A new adapter per view creation, with this fragment as click listener, so item clicks
        // reach onClick.
        adapter = new NotificationSettingsAdapter(this);
        View view = inflater.inflate(R.layout.fragment_notification_clean_settings,
                container, false);
        RecyclerViewPlus recyclerView = (RecyclerViewPlus) view.findViewById(R.id.settings_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopOpWatching();
    }

    @Override
    public void onFinish() {
        // SettingActivity's finish callback is passed straight on to the presenter.
        presenter.onFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on each resume, the presenter can re-check state when the user
        // returns, for example from the screen opened in jumpToPermissionSettings.
        presenter.resume(getContext());
    }

}
