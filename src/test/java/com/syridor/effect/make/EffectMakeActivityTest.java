/*
 * Runs the camera screen as the effect tab opens it. NATIVE graphics mode together with the
 * JpegYuvImage shadow make the shot frame really decode and crop, so the first test can follow one
 * preview frame through the capture button to a saved square picture. That picture and the same
 * effect are passed to the scan screen. The second test checks that the album button forwards the
 * effect it was opened with.
 */
package com.syridor.effect.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.syridor.ApiStandIn;
import com.syridor.effect.EffectFlow;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.effect.photo.EffectAlbumActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.ArrayList;

/** Tapping an effect on the effect tab opens the camera; a shot goes on to the scan screen. */
/* real pictures: the shot frame is converted and cropped as on a device */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JpegYuvImage.class)
@RunWith(RobolectricTestRunner.class)
public class EffectMakeActivityTest {

    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Test
    public void shotOfTheFrontCameraGoesToTheScanScreen() throws Exception {
        // Position 0 on the tab opens the camera screen for the first effect in the server's list.
        Intent make = EffectFlow.makeIntentFromTab(0);
        assertEquals(EffectMakeActivity.class.getName(), make.getComponent().getClassName());
        EffectMakeActivity activity = EffectFlow.start(make);

        // the system lays out the screen and creates the preview surface
        EffectFlow.waitFor(() -> activity.findViewById(R.id.effect_camera_rect).getHeight() > 0);
        CameraPreView preview = activity.findViewById(R.id.effect_camera_view);
        // Robolectric never creates a real surface, so the test calls the preview's surface
        // callbacks itself.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        // this phone lists its front camera first, so its id is not the facing value
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is the front camera and id 1 keeps CameraInfo's default facing, which is
        // back (0); asking for id 0 below proves the screen looks cameras up by facing and does
        // not use CAMERA_FACING_FRONT (1) as an id.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        // Iterates over a copy, so a callback that adds or removes callbacks does not break the
        // loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        // surfaceCreated should have opened the camera and started the preview through
        // CameraHelper.
        Camera camera = CameraHelper.getCamera();
        assertNotNull(camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());

        activity.findViewById(R.id.effect_make_take_camera).performClick();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One NV21 frame is width*height*3/2 bytes, for example 460800 for 640x480; the all-zero
        // bytes become the frame the screen captures.
        shadowCamera.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // Runs the save and start work that the preview callback posted to the main looper.
        ShadowLooper.idleMainLooper();

        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectScanActivity.class.getName(), scan.getComponent().getClassName());
        EffectEntity effect = (EffectEntity) scan.getSerializableExtra("effect_entity");
        assertEquals("黑白照片", effect.title);
        MediaEntity shot = (MediaEntity) scan.getSerializableExtra("media_entity");
        File saved = new File(shot.originalPath);
        assertTrue("the cropped face is saved in the effect folder", saved.isFile());
        // The crop of the face area is square, so its width and height are equal.
        assertEquals(shot.height, shot.width);
    }

    @Test
    public void albumButtonOpensTheAlbumForTheSameEffect() throws Exception {
        // Position 1 is the second effect in the server's list.
        EffectMakeActivity activity = EffectFlow.start(EffectFlow.makeIntentFromTab(1));
        activity.findViewById(R.id.effect_make_photo).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album screen gets the same effect_entity the camera screen was opened with.
        assertEquals("复古胶片", ((EffectEntity) album.getSerializableExtra("effect_entity")).title);
    }
}
