/*
 * Checks that VideoRenderActivity, started the way the editor starts it, reports a failed render
 * when the video engine refuses its licence. License.init is given the key string the app passes.
 * VideoRenderActivity.startActivity builds the intent from an empty-asset replacement json, the
 * KOUKOU render type and an entity that points at an empty folder. After one main-looper idle, the
 * page must show a TipsDialog with the render-failure text, keep its progress at 0% and start no
 * result page. Tapping the dialog's positive button must finish the page.
 */
package com.syridor.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.shixing.sxvideoengine.License;
import com.syridor.live.support.TipsDialog;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.ve.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * V4: the editor hands its replacement json to the render page (VideoRenderActivity.startActivity,
 * as CropTemplateEditActivity does); the engine's licence, set up by the app with its placeholder
 * key, is refused, so the render ends failed and the page says so instead of opening a result.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRenderActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void renderStopsAtTheRefusedLicenceAndReportsFailure() throws Exception {
        // the key the app passes in AppInitializer.initVideoEngine
        License.init("YOUR_SX_LICENSE_KEY");
        XsTemplateEntity entity = new XsTemplateEntity();
        // The template folder is empty; the expected outcome is the licence failure, so no
        // template content is supplied.
        entity.setTemplatePath(temp.newFolder("template").getAbsolutePath());

        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoRenderActivity.startActivity(editor, "{\"assets\":[]}", VideoComposeViewModel.KOUKOU_RENDER_TYPE, entity);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoRenderActivity.class.getName(), intent.getComponent().getClassName());

        VideoRenderActivity page = Robolectric.buildActivity(VideoRenderActivity.class, intent).setup().get();
        // One idle lets the failure that was posted to the main thread show its dialog before the
        // assertions look for it.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipsDialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(com.syridor.base.R.id.dialog_content);
        assertEquals(page.getString(R.string.xs_render_fail), message.getText().toString());
        // The progress text never left 0%, so nothing was rendered.
        assertEquals("0%", ((TextView) page.findViewById(R.id.down_percent_tv)).getText().toString());
        assertNull("no result page without a rendered video", shadowOf(page).getNextStartedActivity());

        // The dialog's positive button closes the page as well as the dialog.
        dialog.findViewById(com.syridor.base.R.id.dialog_positive).performClick();
        assertTrue(page.isFinishing());
    }
}
