/*
 * Shows the daily sign-in prompt and sends the user on from there. Once enough days are signed it
 * opens the lottery screen; otherwise it hands control back through an exit listener. Callers
 * build it with create(), call setSignInfo() and optionally setListener(), and only then show it,
 * because onCreate reads the sign info once to fill the text, the button label and the sign view.
 * Showing, closing and pressing the button each log an analytics event, tagged lottery or clockIn
 * by the same canLottery() test.
 */
package com.syridor.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.live.support.BaseDialog;
import com.syridor.live.support.DensityUtil2;
import com.syridor.live.support.ExitListener;
import com.syridor.sign.api.SignInfo;
import com.syridor.sign.award.LotteryActivity;
import com.syridor.sign.tab.SignView;

import java.util.HashMap;

public class SignDialog extends BaseDialog {

    /**
     * Called only when the main button is pressed while the lottery is still locked.
     */
    private ExitListener listener3;

    private TextView descText;
    private TextView clockInButton;
    private SignView signView;
    private ImageView closeButton;

    /**
     * Must be set before the dialog is first shown; when it is null, the dialog dismisses itself
     * during creation.
     */
    private SignInfo signInfo;

    private void onCloseClick(View v) {
        PropEvent event = new PropEvent();
        event.pageName = "homePage";
        event.type = "dakaDialog";
        event.eventId = "close";  // 关闭

        HashMap<String, String>sparseArray = new HashMap<>(2);
        // The type tag is left out when no sign info was supplied, so the event goes out with an
        // empty map.
        if (signInfo != null) {
            sparseArray.put("type", signInfo.canLottery() ? "lottery" : "clockIn");
        }
        CommonStatistics.logEventWithParams(event, sparseArray);

        dismiss();
    }

    public SignDialog(Context context) {
        super(context, R.style.Base_CustomDialogTransparent);
    }

    public static SignDialog create(Context context) {
        SignDialog dialog = new SignDialog(context);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the content width at 320 dp converted to pixels and lets the height follow the
        // layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil2.dp2px(getContext(), 320.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sign_dialog_layout, null);
        setContentView(view, layoutParams);
        initView();

        PropEvent event = new PropEvent();
        event.pageName = "homePage";
        event.type = "dakaDialog";
        event.eventId = "show";
        HashMap<String, String>sparseArray = new HashMap<>(2);

        // Runs after initView, so with null sign info the show event is still logged, only without
        // a type, even though the dialog has already asked to dismiss.
        if (signInfo != null) {
            sparseArray.put("type", signInfo.canLottery() ? "lottery" : "clockIn");
        }
        CommonStatistics.logEventWithParams(event, sparseArray);
    }

    private void initView() {
        descText = findViewById(R.id.sign_dialog_desc);
        clockInButton = findViewById(R.id.sign_dialog_clock_in);
        signView = findViewById(R.id.sign_dialog_sign);
        closeButton = findViewById(R.id.sign_dialog_close);

        // Nothing can be rendered without sign info, and in that case the click listeners below
        // are never attached.
        if (signInfo == null) {
            dismiss();
            return;
        }

        if (TextUtils.isEmpty(signInfo.dialogTitle)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(signInfo.dialogTitle);
        }

        // The lottery unlocks at seven or more signed days: days = 7 labels the button for the
        // draw, and days = 6 labels it for clocking in.
        if (signInfo.canLottery()) {
            clockInButton.setText("去抽奖");
        } else {
            clockInButton.setText("去打卡");
        }

        signView.bindSignInfo(signInfo);

        closeButton.setOnClickListener(this::onCloseClick);

        clockInButton.setOnClickListener(this::onClockInClick);
    }

    private void onClockInClick(View v) {
        // Dismisses first, so every click closes the dialog, even when no sign info is set and
        // nothing else happens.
        dismiss();

        if (signInfo == null) return;

        PropEvent event = new PropEvent();
        event.pageName = "homePage";
        event.type = "dakaDialog";
        event.eventId = "click";  // 点击
        HashMap<String, String>sparseArray = new HashMap<>(2);
        sparseArray.put("type", signInfo.canLottery() ? "lottery" : "clockIn");
        CommonStatistics.logEventWithParams(event, sparseArray);

        //开启抽奖
        if (signInfo.canLottery()) {
            // Unlocked users go straight to LotteryActivity through the dialog's activity, and the
            // exit listener is not called in this branch.
            Intent intent = new Intent(getActivity(), LotteryActivity.class);
            getActivity().startActivity(intent);
        } else {
            if (listener3 != null) {
                listener3.onExit();
            }
        }
    }

    public SignDialog setListener(ExitListener listener) {
        listener3 = listener;
        return this;
    }

    public SignDialog setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
        return this;
    }
}
