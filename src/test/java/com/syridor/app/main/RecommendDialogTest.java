package com.syridor.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.syridor.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/** M2: the main screen asks /a/template/guide and shows the recommended template. */
@RunWith(RobolectricTestRunner.class)
public class RecommendDialogTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void guideTemplatePopsRecommendDialog() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            long end = System.currentTimeMillis() + 10_000;
            while (!(ShadowDialog.getLatestDialog() instanceof RecommendDialog) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof RecommendDialog);
            assertTrue(dialog.isShowing());
            assertEquals("立即制作", ((android.widget.TextView) dialog.findViewById(R.id.dialog_make_button)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
