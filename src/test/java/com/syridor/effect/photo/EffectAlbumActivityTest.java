/*
 * Runs the album path of an effect end to end. A photo is inserted as a MediaStore row through the
 * media provider that SelectMediaActivityTest registers. The camera screen opened from the tab
 * opens the album, and the album lists that row. Picking it sends the photo through upload and
 * /a/effect/image, and the result screen's intent is checked against the server.
 */
package com.syridor.effect.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.syridor.ApiStandIn;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.effect.EffectFlow;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.finish.EffectFinishActivity;
import com.syridor.effect.make.EffectMakeActivity;
import com.syridor.media.ui.SelectMediaActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The camera screen's album button lists the device's photos; picking one runs it through
 * upload and /a/effect/image and opens the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectAlbumActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Before
    public void setUp() throws Exception {
        // The album queries MediaStore, so the test media provider is registered under that
        // authority before each test.
        Robolectric.setupContentProvider(SelectMediaActivityTest.TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        FileStorageManager.getInstance().clearAll();
    }

    @Test
    public void pickedPhotoIsProcessedAndOpensTheResult() throws Exception {
        File photo = EffectFlow.photo(temp.newFolder("DCIM"), "face.jpg", 400, 600);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.Media.TITLE, "face");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row carries the file path, type, size and dimensions the album reads; 400x600
        // matches the file written above.
        row.put(MediaStore.Images.Media.DATE_TAKEN, 1000L);
        row.put(MediaStore.Images.Media.SIZE, photo.length());
        row.put(MediaStore.Images.Media.WIDTH, 400);
        row.put(MediaStore.Images.Media.HEIGHT, 600);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        // Position 2 is the third effect in the server's list.
        EffectMakeActivity make = EffectFlow.start(EffectFlow.makeIntentFromTab(2));
        make.findViewById(R.id.effect_make_photo).performClick();
        EffectAlbumActivity album = EffectFlow.start(shadowOf(make).getNextStartedActivity());

        RecyclerView grid = album.findViewById(R.id.media_recycleView);
        // the photo rows, without the adapter's load-more footer
        assertTrue(EffectFlow.waitFor(() -> ((PhotoAdapter) grid.getAdapter()).getData().size() == 1));
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Position 0 is the single photo; the click starts processing for the selected effect.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent[] next = new Intent[1];
        assertTrue(EffectFlow.waitFor(() -> (next[0] = shadowOf(album).getNextStartedActivity()) != null));
        assertEquals(EffectFinishActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("漫画风", ((EffectEntity) next[0].getSerializableExtra("effect_entity")).title);
        String effectUrl = next[0].getStringExtra("effect_url");
        // The result object's path starts with the effect type, here 3.
        assertTrue(effectUrl, effectUrl.contains("effect-3-"));
        HttpURLConnection get = (HttpURLConnection) new URL(effectUrl).openConnection();
        // A 200 status shows the processed result really exists on the server.
        assertEquals(200, get.getResponseCode());
        assertTrue("the album closes once the result opens", album.isFinishing());
    }
}
