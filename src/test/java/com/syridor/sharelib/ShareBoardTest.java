/*
 * Drives the share dialog from a tapped item to the reported result. openBoard builds a
 * ShareDialog whose click callback sends a fixed text ShareContent to ShareManager.share. pick
 * finds a board item by its label and clicks it, and runChannel checks the next activity the
 * screen started, then creates it. Each outcome reaches the events list through the
 * ChainedShareCallback, so each test asserts both the toast and the exact list of results. With no
 * channel app installed, WXChannelActivity and QQChannelActivity report failure and finish, while
 * copy-link succeeds and fills the clipboard.
 */
package com.syridor.sharelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.syridor.sharelib.channel.qq.QQChannelActivity;
import com.syridor.sharelib.channel.wx.WXChannelActivity;
import com.syridor.sharelib.views.ChainedShareCallback;
import com.syridor.sharelib.views.ShareBuilder;
import com.syridor.sharelib.views.ShareContent;
import com.syridor.sharelib.views.ShareDialog;
import com.syridor.sharelib.views.ShareItemView;
import com.syridor.sharelib.views.ShareManager;
import com.syridor.sharelib.views.ShareMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The share board as a screen's share button opens it (TemplateDetailActivity.showShareDialog),
 * and the picked channel on a device without WeChat or QQ.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBoardTest {

    private Activity screen;
    /**
     * Holds "failed X" or "success X" in call order. JUnit makes a new instance for each test
     * method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The board as TemplateDetailActivity builds it; a pick shares the template's link. */
    private ShareDialog openBoard() {
        // The callback runs only when an item is picked. Each pick builds new content with the
        // same URL that the copy-link test later reads back from the clipboard.
        ShareDialog dialog = new ShareBuilder().setActivity(screen)
                .setClickCallback(type -> ShareManager.share(type, new ShareContent().setActivity(screen)
                        .setTitle("模板").setContent("一键做同款").setUrl("http://127.0.0.1/t/1")
                        .setShareType(ShareContent.TYPE_TEXT)
                        .setCallback(new ChainedShareCallback() {
                            @Override
                            public void onShareFailed(ShareMedia media) {
                                events.add("failed " + media);
                            }

                            @Override
                            public void onShareSuccess(ShareMedia media) {
                                events.add("success " + media);
                            }
                        })))
                .build();
        assertNotNull(dialog);
        // The dialog must report share targets, or pick would find no items to click.
        assertTrue(dialog.hasShareTargets());
        dialog.show();
        return dialog;
    }

    private void pick(ShareDialog dialog, String name) {
        View item = find(dialog.getWindow().getDecorView(), name);
        assertNotNull("no board item " + name, item);
        item.performClick();
        // Runs the work posted to the main looper, so the effects of the click have happened
        // before the caller asserts: a started channel activity, the clipboard write and the
        // callback.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches the view tree depth first and returns the first ShareItemView whose text equals
     * name. contentEquals compares against the CharSequence directly. Returns null when nothing
     * matches, and pick turns that into a failure message naming the item.
     */
    private static View find(View view, String name) {
        if (view instanceof ShareItemView && name.contentEquals(((ShareItemView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void runChannel(Class<? extends Activity> expected) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // Only create is run, not start or resume. Idling the looper then lets the channel finish
        // its work, and it must have called finish by then.
        Activity channel = Robolectric.buildActivity(expected, started).create().get();
        ShadowLooper.idleMainLooper();
        assertTrue(channel.isFinishing());
    }

    @Test
    public void wechatWithoutWeChatInstalledReportsIt() {
        pick(openBoard(), "微信");
        runChannel(WXChannelActivity.class);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Exactly one entry, so the failure is reported once and is never followed by a success.
        assertEquals(List.of("failed WECHAT"), events);
    }

    @Test
    public void qqWithoutQQInstalledReportsIt() {
        pick(openBoard(), "QQ");
        runChannel(QQChannelActivity.class);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("failed QQ"), events);
    }

    @Test
    public void copyLinkPutsTheUrlOnTheClipboard() {
        pick(openBoard(), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip, which must be the content's URL
        // unchanged.
        assertEquals("http://127.0.0.1/t/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of("success COPY_LINK"), events);
    }
}
