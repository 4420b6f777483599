/*
 * Tests VideoFaceActivity with ApiStandIn. A photo already saved in the "videoFace" folder makes
 * the screen show its reuse layout, and using it opens FaceCaptureDialog while FaceFusionViewModel
 * uploads and segments it. Without a photo, the first visit shows CameraTipDialog and then the
 * camera flow. savePhoto must run before open, because the layout is chosen when the activity
 * starts. tearDown clears FileStorageManager after every test, whatever its outcome.
 */
package com.syridor.template.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.syridor.ApiStandIn;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.common.AppUtils;
import com.syridor.common.FileUtils;
import com.syridor.live.support.PrefsUtil;
import com.syridor.template.R;
import com.syridor.template.candy.bean.XsTemplateEntity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Face-fusion capture for a type-3 template, opened with the extras the make-same route passes:
 * the front camera's preview and one-frame shot, and the reused photo going through compress,
 * upload to the stand-in's bucket and /a/segment.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFaceActivityTest {

    @Rule
    public ApiStandIn api = new ApiStandIn();

    @After
    public void tearDown() {
        FileStorageManager.getInstance().clearAll();
    }

    @Test
    public void savedPhotoIsUploadedAndSegmentedForTheTemplate() throws Exception {
        savePhoto();
        VideoFaceActivity activity = open(104);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.has_camera_layout).getVisibility());

        activity.findViewById(R.id.has_camera_use).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The use button shows FaceCaptureDialog while the view model uploads and segments.
        assertTrue(dialog instanceof FaceCaptureDialog);
        FaceFusionViewModel vm = new ViewModelProvider(activity).get(FaceFusionViewModel.class);
        View failure = dialog.findViewById(R.id.tv_failure_tip);
        // The wait ends on either outcome, dialog closed or failure tip shown, so the assertions
        // below tell which happened instead of timing out.
        assertTrue(waitFor(() -> !dialog.isShowing() || failure.getVisibility() == View.VISIBLE));

        assertEquals("url", vm.resultUrl.getValue());
        assertFalse("a recognized face closes the dialog", dialog.isShowing());
        // the stand-in cut the face out of the uploaded picture for template 104
        String uploaded = vm.uploadUrl.getValue();
        // Keeps the uploaded file's name without folder or extension; for instance abc.jpg gives
        // abc, so the segment result is expected at segment-104-abc.png in the bucket's result
        // folder.
        String name = uploaded.substring(uploaded.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
        HttpURLConnection get = (HttpURLConnection) new URL(api.server().baseUrl()
                + "clipapp/app/result/segment-104-" + name + ".png").openConnection();
        assertEquals(200, get.getResponseCode());
    }

    @Test
    public void firstVisitShowsTipThenFrontCameraTakesOneFrame() {
        VideoFaceActivity activity = open(104);
        // With no saved photo, the camera layout is shown and the tip dialog is the latest dialog;
        // tip1 stays hidden until the tip is dismissed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.take_camera_operate).getVisibility());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof CameraTipDialog);
        assertEquals(View.GONE, activity.findViewById(R.id.take_camera_tip1).getVisibility());
        tip.findViewById(R.id.camera_tip_know).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.take_camera_tip1).getVisibility());

        // the system creates the preview surface
        CameraPreView preview = activity.findViewById(R.id.take_camera_view);
        // The fake holder lets the test fire surfaceCreated itself; the callbacks are copied
        // first, so a callback that changes the holder's list does not break the loop.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        // this phone lists its front camera first, so its id is not the facing value
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Id 0 is front and id 1 keeps the default facing, so seeing id 0 opened shows the camera
        // was chosen by its info.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        Camera camera = CameraHelper.getCamera();
        assertNotNull(camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());

        activity.findViewById(R.id.take_camera_btn).performClick();
        // The frame is width times height times 3/2 bytes, one YUV 4:2:0 frame; a 640 by 480
        // preview would give 460,800 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowCamera.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // Idling runs what the shot posted, after which the preview has stopped and the capture
        // dialog is showing.
        ShadowLooper.idleMainLooper();

        assertFalse("the shot stops the preview", shadowCamera.isPreviewing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FaceCaptureDialog);
        assertTrue("the tip is shown on the first visit only", PrefsUtil.getBoolean("app_camera_guide_dialog", false));
    }

    @Test
    public void templateWithoutIdIsNotRecognizedAndPhotoIsDropped() throws Exception {
        savePhoto();
        // Template id 0 goes through the same upload, but no result comes back for it.
        VideoFaceActivity activity = open(0);

        activity.findViewById(R.id.has_camera_use).performClick();
        FaceCaptureDialog dialog = (FaceCaptureDialog) ShadowDialog.getLatestDialog();
        FaceFusionViewModel vm = new ViewModelProvider(activity).get(FaceFusionViewModel.class);
        View failure = dialog.findViewById(R.id.tv_failure_tip);
        assertTrue(waitFor(() -> failure.getVisibility() == View.VISIBLE));

        assertNotNull("the upload itself went through", vm.uploadUrl.getValue());
        assertNull(vm.resultUrl.getValue());
        assertEquals("图片识别失败", ShadowToast.getTextOfLatestToast());
        // The saved photo is deleted on failure, so the folder is missing or empty.
        File[] left = new File(FileUtils.getDirPath(activity, "videoFace")).listFiles();
        assertTrue("the next visit opens the camera", left == null || left.length == 0);
    }

    /** An earlier capture in the screen's photo folder. */
    private static void savePhoto() throws Exception {
        // A filled oval on a plain 300 by 400 RGB image, written as a JPEG with a timestamped name
        // and no extension.
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE0B090));
        g.fillOval(60, 60, 180, 260);
        g.dispose();
        File dir = new File(FileUtils.getDirPath(AppUtils.getApplication(), "videoFace"));
        ImageIO.write(img, "jpg", new File(dir, "camera_" + System.currentTimeMillis()));
    }

    /** As TemplateDetailViewModel routes a type-3 template, plus the plain id extra. */
    private static VideoFaceActivity open(int templateId) {
        // The id goes both into a plain int extra and into the entity extra, with type 3 and a
        // "from" extra, before create, start and resume run.
        XsTemplateEntity template = new XsTemplateEntity();
        template.id = templateId;
        template.type = 3;
        Intent intent = new Intent(AppUtils.getApplication(), VideoFaceActivity.class)
                .putExtra("templateId", templateId)
                .putExtra("TemplateEntity", template)
                .putExtra("from", "LikeDetailActivity");
        return Robolectric.buildActivity(VideoFaceActivity.class, intent).setup().get();
    }

    /**
     * Unlike TemplateMakeSameTest's version, this returns false at the 20-second deadline without
     * a last check.
     */
    private static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
