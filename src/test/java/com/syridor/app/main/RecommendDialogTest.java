/*
 * Runs the main screen against the local API server and polls the main looper until the dialog
 * produced by the server's guide answer appears. The second test first marks every template as
 * used through the server, so its guide answer names an effect. It then follows the effect guide's
 * confirm to the effect camera, which is started for a result, and feeds a result back. Both tests
 * stop the server in finally, so the fixed port is free for the next test.
 */
package com.syridor.app.main;

import static com.syridor.effect.EffectFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.syridor.app.R;
import com.syridor.effect.make.EffectMakeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.ApiServer;

/**
 * The main screen asks /a/template/guide and shows the recommended template; an answer with an
 * effect shows the effect guide, whose confirm opens that effect's camera from the effect tab, and
 * the return from it shows the home guide.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendDialogTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void guideTemplatePopsRecommendDialog() throws Exception {
        // Each test gives the server a new empty folder from the rule.
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Up to ten seconds of 50 ms sleeps, idling the main looper each time so the
            // response's callback can show the dialog.
            long end = System.currentTimeMillis() + 10_000;
            while (!(ShadowDialog.getLatestDialog() instanceof RecommendDialog) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof RecommendDialog);
            assertTrue(dialog.isShowing());
            // The make button's label shows that the dialog's own content is bound.
            assertEquals("立即制作", ((android.widget.TextView) dialog.findViewById(R.id.dialog_make_button)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void effectAnswerLeadsToEffectCameraThenHomeGuide() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            // every template used once: the server recommends an effect instead
            for (int id = 101; id <= 104; id++) {
                // Templates 101 to 104 are each posted as used; each request must answer 200 or
                // the test stops here.
                post("/a/template/use", "templateId=" + id);
            }
            // Granted up front so opening the camera screen is not held up by a permission
            // request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof EffectGuideDialog);
            assertTrue(ShadowDialog.getLatestDialog() instanceof EffectGuideDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_make_button).performClick();

            // The camera screen is started for a result, so it is looked for in the for-result
            // queue, and the next call consumes it.
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult make = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(EffectMakeActivity.class.getName(), make.intent.getComponent().getClassName());
            // Returning RESULT_OK for that request is what leads the main screen to show the home
            // guide.
            shadowOf(activity).receiveResult(make.intent, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The guide is added on top of the content view, so it is expected as the last child.
            assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof TemplateGuideView);
        } finally {
            server.stop();
        }
    }

    /**
     * Sends a form body by POST to the local server and requires a 200; closing the input stream
     * ends the exchange before the next request.
     */
    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
