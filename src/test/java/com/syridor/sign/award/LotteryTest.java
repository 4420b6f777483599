/*
 * Exercises LotteryActivity as the sign tab's banner opens it. openFromBanner hosts SignFragment,
 * waits for its content, clicks the banner, builds LotteryActivity from the started intent and
 * waits for AwardViewModel's lottery data. From there the tests draw and play the wheel animation
 * to its end. They then follow the result dialog to PhoneInputDialog and on to WechatAddDialog,
 * and check that too few signed days gives a tip dialog instead. Signed days, or a draw already
 * made, are arranged through SignServer before the page opens.
 */
package com.syridor.sign.award;

import static com.syridor.sign.SignServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.syridor.ApiStandIn;
import com.syridor.sign.tab.SignFragment;
import com.syridor.sign.R;
import com.syridor.sign.SignServer;
import com.syridor.sign.api.LotteryEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The lottery page (banner of the sign tab): draw, result, phone number and the WeChat step. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Rule
    public ApiStandIn api = new ApiStandIn();

    /** Taps the sign tab's banner and opens the lottery page it starts. */
    private static LotteryActivity openFromBanner() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the main screen's sign_tab, as MainFragment creates it
        Fragment tab = SignFragment.newInstance(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Waits until the loaded content is visible, so the banner click hits a tab that has its
        // data.
        waitFor(() -> tab.getView().findViewById(R.id.sign_content_layout).getVisibility() == View.VISIBLE);
        tab.getView().findViewById(R.id.sign_banner_image).performClick();
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the page's full lifecycle, which starts its data load; the wait below covers
        // that load.
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class, next).setup().get();
        AwardViewModel model = new ViewModelProvider(lottery).get(AwardViewModel.class);
        waitFor(() -> model.lotteryData.getValue() != null);
        return lottery;
    }

    /** Plays the wheel's spin to its last frame, as the renderer would over its 3 s. */
    private static void playSpin(LotteryActivity activity) {
        // The first idle moves the clock 2.1 s. If the wheel's animation has not ended,
        // getTransformation is called by hand at the current animation time. The first call fixes
        // its start time, and after 3.1 s more the second call lands past its end, so the
        // animation finishes and the code waiting on it can run.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Animation spin = activity.findViewById(R.id.id_lucky_turntable).getAnimation();
        if (spin != null && !spin.hasEnded()) {
            spin.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
            spin.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sevenDaysDrawShowsThePrizeThenAsksForThePhone() throws Exception {
        SignServer.signedDaysBefore(api.server(), 7);
        LotteryActivity activity = openFromBanner();
        AwardViewModel model = new ViewModelProvider(activity).get(AwardViewModel.class);
        // With seven days signed, the lottery data must carry lotteryProcess 1 before the draw.
        assertEquals(1, model.lotteryData.getValue().lotteryProcess);

        activity.findViewById(R.id.id_start_btn).performClick();
        // The prize arrives from the server before the spin is played. Its money is later compared
        // with the text in the result dialog.
        waitFor(() -> model.prizeData.getValue() != null);
        LotteryEntity prize = model.prizeData.getValue();
        assertNotNull(prize);
        playSpin(activity);

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof LotteryResultDialog);
        assertEquals(prize.money, ((TextView) result.findViewById(R.id.awardMoneyResult)).getText().toString());
        // The status view on the result dialog leads on to phone input.
        result.findViewById(R.id.lottery_result_status).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhoneInputDialog);
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedAValidOneLeadsToWechat() throws Exception {
        SignServer.signedDaysBefore(api.server(), 7);
        // Posting the lottery path marks the draw as already made, so the page opens the result
        // dialog without a click.
        SignServer.post("/a/sign/lottery");
        LotteryActivity activity = openFromBanner();
        // already drawn: the result dialog opens by itself
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LotteryResultDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.lottery_result_status).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(phone instanceof PhoneInputDialog);
        EditText input = phone.findViewById(R.id.awardPhoneNumber);
        View submit = phone.findViewById(R.id.awardSubmitPhone);

        // An empty string, ten digits, and eleven digits starting with 2 are each refused with the
        // same toast, and the dialog stays open.
        for (String bad : new String[]{"", "1381234567", "23812345678"}) {
            input.setText(bad);
            submit.performClick();
            assertEquals("输入手机号格式错误", ShadowToast.getTextOfLatestToast());
            assertTrue(phone.isShowing());
        }

        input.setText("13812345678");
        submit.performClick();
        // A valid number closes the dialog at once, and the next dialog is waited for because it
        // comes after the submission returns.
        assertFalse(phone.isShowing());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WechatAddDialog);
        Dialog wechat = ShadowDialog.getLatestDialog();
        assertTrue(wechat instanceof WechatAddDialog);
        String info = ((TextView) wechat.findViewById(R.id.award_submit_success_info)).getText().toString();
        assertTrue(info, info.contains("clipapp_service"));
    }

    @Test
    public void phoneTheServerRefusesShowsItsMessage() throws Exception {
        SignServer.signedDaysBefore(api.server(), 7);
        SignServer.post("/a/sign/lottery");
        openFromBanner();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LotteryResultDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.lottery_result_status).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.awardPhoneNumber)).setText("11012345678");
        phone.findViewById(R.id.awardSubmitPhone).performClick();
        // String.valueOf turns a missing toast into "null", so the comparison still works before
        // any toast exists.
        waitFor(() -> "手机号格式不正确".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof WechatAddDialog);
    }

    @Test
    public void fewerThanSevenDaysTapGivesTheServersTip() throws Exception {
        SignServer.signedDaysBefore(api.server(), 2);
        LotteryActivity activity = openFromBanner();
        // With two days the click shows the tip dialog at once, without waiting for the server.
        activity.findViewById(R.id.id_start_btn).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof com.syridor.live.support.ShareDialog);
        assertTrue(tip.isShowing());
    }

    @Test
    public void prizePositionTurnsIntoTheWheelSector() {
        LotteryEntity e = new LotteryEntity();
        // Position p maps to (3 − p) mod 6: p = 0 gives 3, p = 3 gives 0, p = 4 gives 5 and p = 5
        // gives 4.
        int[] expected = {3, 2, 1, 0, 5, 4};
        for (int p = 0; p < 6; p++) {
            e.position = p;
            assertEquals(expected[p], e.getTargetPosition());
        }
    }
}
