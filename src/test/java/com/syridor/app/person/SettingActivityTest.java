/*
 * Two checks on the settings and About screens, each built directly by Robolectric without the
 * main screen: clearing cache files, and the tap counter that opens the debug route.
 */
package com.syridor.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syridor.app.R;
import com.syridor.base.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Settings clears the app's cache; five quick taps on About open the debug page. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void cleanDeletesCacheFiles() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Writes where the clean is expected to look: the external cache when there is one, else
        // the internal cache.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File junk = new File(dir, "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        activity.findViewById(R.id.setting_clean).performClick();
        assertFalse(junk.exists());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveTapsOpenDebugInfo() {
        List<String> routes = new ArrayList<>();
        // Records routed paths so the debug route is seen without opening it.
        Router.getInstance().setInterceptor(request -> routes.add(request.getPath()));
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // a device's uptime is far past the 3 s window; the sandbox clock starts near zero
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(10));
        // Four taps within the window stay below the count of five, so nothing is routed yet.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.showAppDebugInfo).performClick();
        }
        assertTrue(routes.isEmpty());
        // The fifth tap reaches the count and routes to the debug page.
        activity.findViewById(R.id.showAppDebugInfo).performClick();
        assertEquals("[/app/debugInfo]", routes.toString());
    }
}
