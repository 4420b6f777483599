/*
 * Opens ProtectionActivity with alerts off and checks the pending-protection count before and
 * after tapping the notification-alert row. It reads the AlertSettings singleton to confirm the
 * row switched alerts on.
 */
package com.ralrobex.ui.home.protect;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrobex.R;
import com.syridor.live.support.AlertSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The protection screen, opened as the home's "realtime protection" row opens it, counts the
 * protections still off; turning on notification alerts takes one off the count.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {

    @Test
    public void countsPendingProtectionsAndTurnsOnAlerts() {
        // AlertSettings is one instance shared across tests, so alerts are switched off first to
        // make the starting count 3 whatever earlier tests did.
        AlertSettings.getInstance().setEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ProtectionActivity screen = Robolectric.buildActivity(ProtectionActivity.class, intent).setup().get();
        TextView pending = screen.findViewById(R.id.tv_need_protect_num);
        // Battery optimisation, notification alerts and the notification listener are all off.
        assertEquals("3", pending.getText().toString());

        screen.findViewById(R.id.ll_notify_p).performClick();
        // Runs the work the click posted on the main looper, so the setting and the count are
        // updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, AlertSettings.getInstance().isEnabled());
        assertEquals("2", pending.getText().toString());
    }
}
