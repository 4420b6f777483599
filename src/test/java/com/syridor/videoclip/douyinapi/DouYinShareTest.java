package com.syridor.videoclip.douyinapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syridor.live.support.ShareContract;
import com.syridor.live.support.ShareListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** G5: sharing a video to Douyin on a device without the Douyin app, and Douyin's answer. */
@RunWith(RobolectricTestRunner.class)
public class DouYinShareTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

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
        DouYinShare.getInstance().shareVideo(activity, video.getPath(), null, listener);
        assertEquals(List.of("error 6 1 未安装抖音"), events);
    }

    @Test
    public void missingFileIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DouYinShare.getInstance().shareVideo(activity, new File(temp.getRoot(), "none.mp4").getPath(), null, listener);
        assertEquals(List.of("error 6 0 待分享的文件不存在"), events);
    }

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
        assertTrue(answer(0, 0).get().isFinishing());
        answer(-2, 20013);
        answer(-1, 0);
        assertEquals(List.of("result 6", "cancel 6", "error 6 0 failed"), events);
    }

    @Test
    public void anIntentThatIsNotDouyinsIsAnError() {
        DouYinShareTestAccess.setListener(listener);
        DouYinEntryActivity a = Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()).create().get();
        assertTrue(a.isFinishing());
        assertEquals(List.of("error 6 0 dou yin intent error"), events);
    }
}
