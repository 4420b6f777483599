/*
 * Tests DouYinShare and DouYinEntryActivity. Every outcome goes to a ShareListener that appends
 * one line to events, so each test compares the whole list and also catches extra or missing
 * callbacks. Sharing refuses a missing file and reports a missing Douyin app, each with its own
 * error code. With Douyin's package and share activity registered in ShadowPackageManager, the
 * finish page's Douyin button starts an ACTION_SHARE intent whose video list holds a FileProvider
 * content URI. answer feeds DouYinEntryActivity a response bundle the way Douyin's reply arrives,
 * and the entry page maps it to result, cancel or error before finishing.
 */
package com.syridor.videoclip.douyinapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.syridor.base.service.AppServiceHelper;
import com.syridor.live.support.ApiService;
import com.syridor.live.support.ShareContract;
import com.syridor.live.support.ShareListener;
import com.syridor.template.publish.WorkFinishActivity;
import com.syridor.template.works.WorkManager;
import com.syridor.video.ui.VideoPathHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Sharing a render to Douyin from the finish page, without the Douyin app, and Douyin's answer. */
@RunWith(RobolectricTestRunner.class)
public class DouYinShareTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * JUnit creates a new test instance for each test method, so every test starts with an empty
     * events list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback records its kind and the first int, which is 6 in every expectation below.
     * onError also records the code and the throwable's message.
     */
    private final ShareListener listener = new ShareListener() {
        public void onStart(int p) { events.add("start " + p); }
        public void onResult(int p) { events.add("result " + p); }
        public void onCancel(int p) { events.add("cancel " + p); }
        public void onError(int p, int code, Throwable t) { events.add("error " + p + " " + code + " " + t.getMessage()); }
    };

    @Test
    public void shareWithoutDouyinAppReportsNotInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = temp.newFile("work.mp4");
        // The file exists but no Douyin package is installed, which gives code 1. In the
        // missing-file case below Douyin is also absent, yet the code is 0, so the file check runs
        // before the install check.
        DouYinShare.getInstance().shareVideo(activity, video.getPath(), null, listener);
        assertEquals(List.of("error 6 1 未安装抖音"), events);
    }

    @Test
    public void missingFileIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DouYinShare.getInstance().shareVideo(activity, new File(temp.getRoot(), "none.mp4").getPath(), null, listener);
        assertEquals(List.of("error 6 0 待分享的文件不存在"), events);
    }

    @Test
    public void douyinButtonOfTheFinishPageHandsDouyinTheRenderAsContentUri() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo douyin = new PackageInfo(); // Douyin is installed, with its share page
        douyin.packageName = ApiService.DOUYIN_PACKAGE;
        pm.installPackage(douyin);
        ComponentName sharePage = new ComponentName(ApiService.DOUYIN_PACKAGE, "com.ss.android.ugc.aweme.share.SystemShareActivity");
        pm.addActivityIfNotPresent(sharePage);
        // Registering the activity with an ACTION_SHARE filter lets an intent for that action
        // resolve to Douyin's share page under the shadow package manager.
        pm.addIntentFilterForActivity(sharePage, new IntentFilter(ApiService.ACTION_SHARE));
        WorkManager.getInstance().clearAll();
        WorkManager.getInstance().clear();
        // FileProvider keeps the roots it resolved for an earlier test's application (its own temp dirs)
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        roots.set(null, new HashMap<>());
        // The render is written at the app's new-video path rather than in the temporary folder,
        // because the URI asserted below is resolved through a FileProvider root under
        // dcim/Camera.
        File render = new File(VideoPathHelper.INSTANCE.newVideoPath()); // where a render is written
        Files.write(render.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        File cover = temp.newFile("work.jpg");

        FragmentActivity renderPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Unlike the publish test, the template json is null here, and the finish page still opens
        // with the render and the cover.
        AppServiceHelper.openVideoFragment(renderPage, render.getPath(), cover.getPath(), 102, "动感卡点", null);
        WorkFinishActivity page = Robolectric.buildActivity(WorkFinishActivity.class, shadowOf(renderPage).getNextStartedActivity()).setup().get();
        page.findViewById(com.syridor.template.R.id.finish_icon_dou_yin).performClick();

        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ApiService.ACTION_SHARE, share.getAction());
        // The extra carries content URIs rather than file paths; the expected one ends with the
        // render's file name under the provider's dcim/Camera root.
        assertEquals(List.of("content://com.example.clipapp.fileprovider/dcim/Camera/" + render.getName()),
                share.getStringArrayListExtra("douyin_params_video_paths"));
    }

    /**
     * Builds a ShareContract.Response with the given codes and the message "failed", puts its
     * bundle into an intent, and only creates DouYinEntryActivity with it. The listener is set
     * through DouYinShareTestAccess first, so the entry page reports to this test.
     */
    private ActivityController<DouYinEntryActivity> answer(int errorCode, int subCode) {
        DouYinShareTestAccess.setListener(listener);
        ShareContract.Response response = new ShareContract.Response();
        response.errorCode = errorCode;
        response.subErrorCode = subCode;
        response.errorMsg = "failed";
        Intent intent = new Intent().putExtras(response.toBundle());
        return Robolectric.buildActivity(DouYinEntryActivity.class, intent).create();
    }

    @Test
    public void douyinAnswersSuccessCancelAndError() {
        // The codes trace to the callbacks: 0 gives result and the page finishes, -2 with sub code
        // 20013 gives cancel, and -1 gives an error with code 0 and the response's message.
        assertTrue(answer(0, 0).get().isFinishing());
        answer(-2, 20013);
        answer(-1, 0);
        assertEquals(List.of("result 6", "cancel 6", "error 6 0 failed"), events);
    }

    @Test
    public void anIntentThatIsNotDouyinsIsAnError() {
        DouYinShareTestAccess.setListener(listener);
        // An intent with no response bundle makes the entry page report an error with code 0 and
        // finish.
        DouYinEntryActivity a = Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()).create().get();
        assertTrue(a.isFinishing());
        assertEquals(List.of("error 6 0 dou yin intent error"), events);
    }
}
