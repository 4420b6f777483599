/*
 * Hosts one settings fragment chosen by the launching intent's action: notification cleaning,
 * specific authorities, auto scan or a default page. In the first three modes the fragment is also
 * held in pageFinisher as a FinishCallback. That callback is called on back press and on title
 * taps before the activity closes. After recreation the restored fragment is looked up again so
 * that pageFinisher points at the live instance.
 */
package com.ralrobex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.navigation.AdStateChecker;
import com.ralrobex.ui.widget.TitleBar;
import com.syridor.live.support.AutoScanSettingsFragment;
import com.syridor.live.support.CleanNotificationFragment;
import com.syridor.live.support.FragmentFactory;
import com.syridor.live.support.LazyFragment;
import com.syridor.live.support.NotificationCleanSettingsFragment;

public class SettingActivity extends ImmersiveActivity implements AdStateChecker {
    public static final String ACTION_OPEN_SCAN = "action_open_scan_settings";
    public static final String ACTION_SPECIFIC_AUTHORITIES = "action_specific_authorities_settings";

    /**
     * Kept private; other code reaches this mode through startNotificationClean.
     */
    private static final String ACTION_NOTIFICATION_CLEAN = "action_notification_clean_settings";

    private String action;
    private FinishCallback pageFinisher;
    /**
     * Ring of the last ten title-bar tap times on the default page, with the oldest at index 0.
     */
    private long[] clickTimes = new long[10];

    public interface FinishCallback {
        void onFinish();
    }

    public static void startNotificationClean(final Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.setAction(ACTION_NOTIFICATION_CLEAN);
            // NEW_TASK lets a context that is not an activity start this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startSpecificAuthorities(final Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.setAction(ACTION_SPECIFIC_AUTHORITIES);
            // CLEAR_TOP also closes the activities above an existing instance of this screen in
            // the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean isAdReady() {
        // Reports ready only in specific-authorities mode; onCreate sets action from the intent.
        return ACTION_SPECIFIC_AUTHORITIES.equals(action);
    }

    @Override
    public void onBackPressed() {
        // The fragment's finish hook runs before the default back handling closes the page.
        if (pageFinisher != null) {
            pageFinisher.onFinish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.settings_layout);

        // The default fragment stays when the intent is null or its action matches none of the
        // modes.
        LazyFragment fragment = FragmentFactory.createDefault();

        Intent intent = super.getIntent();
        if (intent != null) {
            action = intent.getAction();
            TitleBar titleBar = findViewById(R.id.title_bar);
            if (ACTION_NOTIFICATION_CLEAN.equals(action)) {
                CleanNotificationFragment notiFragment = CleanNotificationFragment.newInstance();
                fragment = notiFragment;
                pageFinisher = notiFragment;

            } else if (ACTION_SPECIFIC_AUTHORITIES.equals(action)) {
                titleBar.setTitle(R.string.specific_authorities_title);
                NotificationCleanSettingsFragment switchFragment = NotificationCleanSettingsFragment.newInstance();
                fragment = switchFragment;
                // Only this mode forwards the launch extras to its fragment.
                fragment.setArguments(intent.getExtras());
                pageFinisher = switchFragment;

            } else if (ACTION_OPEN_SCAN.equals(action)) {
                titleBar.setTitle(getString(R.string.auto_scan));
                AutoScanSettingsFragment scanFragment = AutoScanSettingsFragment.newInstance();
                fragment = scanFragment;
                pageFinisher = scanFragment;
            } else {
                titleBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shifts the times one slot left and writes the newest at the end; after
                        // eleven taps the first tap has dropped out.
                        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                    }
                });
            }

            // current Fragment is callback, override default on click listener
            if (pageFinisher != null) {
                // A title tap runs the hook and then closes directly without going through
                // onBackPressed, so the hook is called once.
                titleBar.setOnTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pageFinisher != null) {
                            pageFinisher.onFinish();
                        }
                        SettingActivity.super.finish();
                    }
                });
            }
        }

        // On first creation the chosen fragment is added. On recreation the fragment manager
        // restores the old one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            super.getSupportFragmentManager().beginTransaction().add(R.id.settings_container, fragment).commit();
        } else if (pageFinisher != null) {
            // The fragment created above is never attached in this case, so pageFinisher is
            // pointed at the restored fragment, or set to null if that fragment does not implement
            // FinishCallback.
            Object restored = super.getSupportFragmentManager().findFragmentById(R.id.settings_container);
            pageFinisher = restored instanceof FinishCallback ? (FinishCallback) restored : null;
        }

    }

}
