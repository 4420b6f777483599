/*
 * Runs the cut-out editor CropTemplateEditActivity end to end against ApiStandIn. A generated
 * photo is uploaded and segmented, and the test checks that the replacement json given to
 * VideoRenderActivity uses the returned cut-out path and not the photo. The template folder gets
 * template 103's config.json from the server data, and the entity is filled in as the picker would
 * hand it over. waitFor comes from EffectFlow and returns whether its condition became true, so
 * each wait is asserted. tearDown empties the shared FileStorageManager.
 */
package com.syridor.video.ui.editor;

import static com.syridor.effect.EffectFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.syridor.ApiStandIn;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.common.AppUtils;
import com.syridor.live.support.CutoutViewModel;
import com.syridor.live.support.MediaItem;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.ve.R;
import com.syridor.video.bean.CutOutResult;
import com.syridor.video.ui.VideoRenderActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * V2 the cut-out editor, opened as the picker opens it for a cut-out template (the stand-in's 103):
 * the photo goes through upload and /a/segment, and the cut-out it gets back is what the slot and
 * the replacement json handed to the render page carry.
 */
@RunWith(RobolectricTestRunner.class)
public class CropTemplateEditActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * ApiStandIn is declared as a rule, so its setup and cleanup wrap each test without a
     * try/finally.
     */
    @Rule
    public ApiStandIn api = new ApiStandIn();

    @After
    public void tearDown() {
        FileStorageManager.getInstance().clearAll();
    }

    @Test
    public void renderGetsTheCutOutNotThePhoto() throws Exception {
        File template = temp.newFolder("103");
        Files.copy(new File("stubs/server/data/templates/103/config.json").toPath(), new File(template, "config.json").toPath());
        // A 300 by 400 image with a single filled oval on the default black background is written
        // as JPEG, so the editor receives an ordinary photo file to upload.
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE0B090));
        g.fillOval(60, 60, 180, 260);
        g.dispose();
        File photo = temp.newFile("photo.jpg");
        ImageIO.write(img, "jpg", photo);

        // what MediaViewModel hands the editor after the picker's single pick
        XsTemplateEntity entity = new XsTemplateEntity();
        // id, type and segmentType are set as MediaViewModel sets them; the selection list points
        // slot 0 at the single picked item.
        entity.id = 103;
        entity.type = 2;
        entity.segmentType = 1;
        entity.setTemplatePath(template.getAbsolutePath());
        MediaItem item = new MediaItem();
        item.setPath(photo.getAbsolutePath());
        entity.setMediaList(new ArrayList<>(List.of(item)));
        entity.setSelectPositionList(new ArrayList<>(List.of(0)));
        Intent intent = new Intent(AppUtils.getApplication(), CropTemplateEditActivity.class).putExtra("TemplateEntity", entity);
        CropTemplateEditActivity activity = Robolectric.buildActivity(CropTemplateEditActivity.class, intent).setup().get();

        CutoutViewModel vm = new ViewModelProvider(activity).get(CutoutViewModel.class);
        // The wait ends at any status above 1. The test then requires exactly 2 and a result path
        // different from the photo's, which shows that a new cut-out file came back.
        assertTrue(waitFor(() -> vm.getResult().getValue() != null && vm.getResult().getValue().getStatus() > 1));
        CutOutResult result = vm.getResult().getValue();
        assertEquals(2, result.getStatus());
        assertNotEquals(photo.getAbsolutePath(), result.getResultPath());

        // "next" prepares the preview, then "render" opens the render page with the replacement json
        activity.findViewById(R.id.btn_render).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.surface_container).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.btn_render).performClick();
        Intent render = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoRenderActivity.class.getName(), render.getComponent().getClassName());
        // The json extra holds a file path, not the json itself. The file is read and its first
        // asset's path must equal the cut-out result.
        JSONObject replace = new JSONObject(new String(Files.readAllBytes(new File(render.getStringExtra("json")).toPath()), StandardCharsets.UTF_8));
        assertEquals(result.getResultPath(), replace.getJSONArray("assets").getJSONObject(0).getString("path"));
    }
}
