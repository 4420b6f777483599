/*
 * Opens TemplateDetailActivity for channel 1 and template 101 against a local ApiServer with an
 * empty state folder. The test then taps the like icon on the feed's first item and reads the
 * server's liked list over HTTP until it names content 101. TemplateCache and the LocalCache
 * singleton are both cleared before the activity starts. waitFor is EffectFlow's.
 */
package com.syridor.template.detail.video;

import static com.syridor.effect.EffectFlow.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.syridor.common.AppUtils;
import com.syridor.live.support.TemplateCache;
import com.syridor.template.R;
import com.syridor.template.persistence.LocalCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.ApiServer;

/** A like on the detail feed (as a channel grid's tap opens it) reaches the server's liked list. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDetailLikeTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void likeOnTheFeedIsSentToTheServer() throws Exception {
        TemplateCache.getInstance().clear();
        // a process-wide singleton bound to an earlier test's application
        Field cache = LocalCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        // Setting the static instance field to null drops the store an earlier test left.
        cache.set(null, null);
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            Intent intent = new Intent(AppUtils.getApplication(), TemplateDetailActivity.class)
                    .putExtra("channel_id", 1).putExtra("template_id", 101);
            TemplateDetailActivity activity = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup().get();
            RecyclerView feed = activity.findViewById(R.id.recycler_detail_template);
            // The feed fills asynchronously; position 0 has a holder only once the adapter has
            // data and the list has laid it out.
            waitFor(() -> feed.findViewHolderForAdapterPosition(0) != null);
            feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeIcon).performClick();

            // The like reaches the server in the background, so the list is polled until content
            // 101 appears; the next checks then require exactly one liked item.
            waitFor(() -> likeList().contains("\"contentId\":101"));
            assertTrue(likeList().contains("\"totalCount\":1,"));
            assertTrue(likeList().contains("\"contentId\":101"));
        } finally {
            server.stop();
        }
    }

    /**
     * Posts page=1 to /a/template/likeList on the default port and returns the raw body. Any
     * failure is rethrown as an AssertionError, which fails the test and lets the waitFor lambda
     * call it without a checked exception.
     */
    private static String likeList() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/a/template/likeList").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write("page=1".getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
