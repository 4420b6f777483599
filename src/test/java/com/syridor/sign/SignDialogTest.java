/*
 * Runs the real MainActivity and checks when and how it shows SignDialog. openMain waits for
 * RecommendDialog, closes it, then waits until the activity-scoped SignTabViewModel holds sign
 * data and SignDialog is the latest dialog. The clock-in button then switches the main fragment to
 * the sign tab, and the lottery label starts LotteryActivity instead. When today is already
 * signed, no SignDialog appears at all. Server state is set through SignServer before the activity
 * is built, because the activity loads it on start.
 */
package com.syridor.sign;

import static com.syridor.sign.SignServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.syridor.ApiStandIn;
import com.syridor.app.main.MainActivity;
import com.syridor.app.main.RecommendDialog;
import com.syridor.sign.award.LotteryActivity;
import com.syridor.sign.tab.SignFragment;
import com.syridor.sign.tab.SignTabViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The main screen shows the daily sign dialog when today is not signed; it leads to the sign tab or the lottery. */
@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {

    @Rule
    public ApiStandIn api = new ApiStandIn();

    /** Opens the main screen and closes the recommended-template popup, after which the sign data loads. */
    private static MainActivity openMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If the wait times out, the latest dialog may not be a RecommendDialog, so the close
        // click below is guarded and the later waits decide the test.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecommendDialog);
        Dialog recommend = ShadowDialog.getLatestDialog();
        if (recommend instanceof RecommendDialog) {
            recommend.findViewById(R.id.dialog_close).performClick();
        }
        SignTabViewModel model = new ViewModelProvider(activity).get(SignTabViewModel.class);
        waitFor(() -> model.signData.getValue() != null);
        // Returns even if the sign dialog never shows; each test checks the latest dialog itself.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignDialog);
        return activity;
    }

    /**
     * The tabs live in the child manager of the fragment tagged "main", and the shown tab is the
     * first one not hidden. Returns null when every tab is hidden.
     */
    private static Fragment shownTab(MainActivity activity) {
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("main");
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void notSignedTodayDialogLeadsToTheSignTab() throws Exception {
        MainActivity activity = openMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignDialog && dialog.isShowing());
        TextView button = dialog.findViewById(R.id.sign_dialog_clock_in);
        assertEquals("去打卡", button.getText().toString());
        assertEquals("已打卡0天", ((TextView) dialog.findViewById(R.id.sign_dialog_desc)).getText().toString());

        button.performClick();
        // The switch to the sign tab is not immediate here, so the test waits before asserting.
        // The dialog must also have closed.
        waitFor(() -> shownTab(activity) instanceof SignFragment);
        assertFalse(dialog.isShowing());
        assertTrue(shownTab(activity) instanceof SignFragment);
    }

    @Test
    public void sevenDaysSignedDialogOpensTheLottery() throws Exception {
        SignServer.signedDaysBefore(api.server(), 7);
        MainActivity activity = openMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.sign_dialog_clock_in);
        assertEquals("去抽奖", button.getText().toString());

        button.performClick();
        // Drains every queued started intent, since other activities may be started around the
        // click. Each entry records the class name, or an empty string when the intent has no
        // component, and the list becomes the failure message.
        java.util.List<String> started = new java.util.ArrayList<>();
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent() == null ? "" : next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(LotteryActivity.class.getName()));
    }

    @Test
    public void signedTodayShowsNoDialog() throws Exception {
        // Signs in through the server before the activity starts, so the data the model loads
        // already has today signed.
        SignServer.post("/a/sign/signIn");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecommendDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        SignTabViewModel model = new ViewModelProvider(activity).get(SignTabViewModel.class);
        waitFor(() -> model.signData.getValue() != null);
        assertTrue(model.signData.getValue().sign.isTodaySigned());
        // The recommend popup was closed before this point, so a SignDialog shown afterwards would
        // be the latest dialog and fail here.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SignDialog);
    }
}
