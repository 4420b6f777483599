package com.syridor.app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.syridor.app.R;
import com.syridor.base.application.RealApplicationLike;
import com.syridor.base.router.Router;
import com.syridor.live.support.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** S1, S2: the launch screen asks for consent on a fresh install; agree and decline. */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    private final List<String> routes = new ArrayList<>();

    private ActivityController<AppStartActivity> launch() throws Exception {
        // the application's statics outlive one test in Robolectric's sandbox
        Field field = RealApplicationLike.class.getDeclaredField("initialized");
        field.setAccessible(true);
        field.setBoolean(null, false);
        Router.getInstance().setInterceptor(request -> routes.add(request.getPath()));
        return Robolectric.buildActivity(AppStartActivity.class).setup();
    }

    private static Dialog click(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static boolean initialized() throws Exception {
        Field field = RealApplicationLike.class.getDeclaredField("initialized");
        field.setAccessible(true);
        return field.getBoolean(null);
    }

    @Test
    public void freshInstallShowsPrivacyDialog() throws Exception {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(0, PrefsUtil.getInt("privacy_status", 0));
        assertFalse(initialized());
    }

    @Test
    public void agreeStoresConsentInitsAndOpensMain() throws Exception {
        ActivityController<AppStartActivity> controller = launch();
        click(R.id.dialog_positive);
        assertEquals(1, PrefsUtil.getInt("privacy_status", 0));
        assertTrue(initialized());
        assertEquals("[/app/main]", routes.toString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void declineShowsWarningThenLeaves() throws Exception {
        ActivityController<AppStartActivity> controller = launch();
        Dialog privacy = click(R.id.dialog_negative);
        assertFalse(controller.get().isFinishing());
        Dialog warning = click(R.id.dialog_negative);
        assertNotSame(privacy, warning);
        assertTrue(controller.get().isFinishing());
        assertEquals(0, PrefsUtil.getInt("privacy_status", 0));
        assertTrue(routes.isEmpty());
    }
}
