/*
 * Builds SignDialog by itself, without the main screen. show loads sign data through
 * SignTabViewModel, waits for it, then hands the dialog its SignInfo and an ExitListener. The
 * button's label and action depend on the signed days. With none, it closes the dialog and
 * notifies the listener. With seven days signed before today, it starts LotteryActivity and the
 * listener stays silent.
 */
package com.syridor.sign;

import static com.syridor.sign.SignServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.syridor.ApiStandIn;
import com.syridor.live.support.ExitListener;
import com.syridor.sign.api.SignInfo;
import com.syridor.sign.award.LotteryActivity;
import com.syridor.sign.tab.SignTabViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Rules: the daily dialog as MainFragment builds it from the server's sign data. */
@RunWith(RobolectricTestRunner.class)
public class SignDialogRulesTest {

    @Rule
    public ApiStandIn api = new ApiStandIn();
    /**
     * Collects listener calls. It stays empty when the button goes to the lottery.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * The model is scoped to the activity, so this is the same instance any other code in that
     * activity gets.
     */
    private SignDialog show(FragmentActivity activity) throws Exception {
        SignTabViewModel model = new ViewModelProvider(activity).get(SignTabViewModel.class);
        model.loadSignData();
        // waitFor gives up after about 10 s without failing. A value still null there makes the
        // next line throw.
        waitFor(() -> model.signData.getValue() != null);
        SignInfo info = model.signData.getValue().sign;
        SignDialog dialog = SignDialog.create(activity).setSignInfo(info).setListener(new ExitListener() {
            @Override
            public void onConfirmed() {
                heard.add("confirmed");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void clockInClosesAndTellsTheMainScreen() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignDialog dialog = show(activity);
        TextView button = dialog.findViewById(R.id.sign_dialog_clock_in);
        assertEquals("去打卡", button.getText().toString());
        // A fresh server has no signed days, so the description shows zero.
        assertEquals("已打卡0天", ((TextView) dialog.findViewById(R.id.sign_dialog_desc)).getText().toString());
        button.performClick();
        // The dialog is dismissed inside the click itself, with no looper idle in between.
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirmed"), heard);
    }

    @Test
    public void sevenDaysOpensTheLotteryInstead() throws Exception {
        // Must run before show, because the dialog reads the sign state once, when it loads.
        SignServer.signedDaysBefore(api.server(), 7);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignDialog dialog = show(activity);
        TextView button = dialog.findViewById(R.id.sign_dialog_clock_in);
        assertEquals("去抽奖", button.getText().toString());
        button.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(heard.isEmpty());
    }
}
