/*
 * Shows a won amount with a status button and reports back through an exit listener. Money and
 * status are read only in onCreate, so setMoney() and setStatus() must be called before the dialog
 * is first shown. Status -1, the default, shows a receive button with an image background; 0 shows
 * a payout-pending label, and any other value shows a received label. Back presses and outside
 * touches cannot cancel it, so it closes only through its close icon or the status button, and
 * only the status button notifies the listener.
 */
package com.syridor.sign.award;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syridor.live.support.BaseDialog;
import com.syridor.live.support.ExitListener;
import com.syridor.sign.R;

public class LotteryResultDialog extends BaseDialog {

    private ExitListener listener4;

    private TextView moneyText;
    private TextView statusText;
    private ImageView closeButton;

    private String money;
    /**
     * -1 is the not-yet-received state; initView handles the other values.
     */
    private int status = -1;

    private void onCloseClick(View v) {
        dismiss();
    }

    public LotteryResultDialog(Context context) {
        super(context, R.style.Base_CustomDialogTransparent);
    }

    public static LotteryResultDialog create(Context context) {
        LotteryResultDialog dialog = new LotteryResultDialog(context);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sign_lottery_result_dialog, null, false);
        setContentView(view, createLayoutParams());
        initView();
        setCancelable(false);
    }

    private void initView() {
        moneyText = findViewById(R.id.awardMoneyResult);

        // With no money set, the layout's own text stays.
        if (!TextUtils.isEmpty(money)) {
            moneyText.setText(money);
        }

        closeButton = findViewById(R.id.lottery_dialog_close);
        closeButton.setOnClickListener(this::onCloseClick);

        statusText = findViewById(R.id.lottery_result_status);

        if (status == -1) {
            // 去领取状态
            statusText.setText("");
            statusText.setBackgroundResource(R.drawable.lottery_award_receive_btn);
        } else {
            statusText.setBackgroundResource(R.drawable.sign_signed_bg);
            if (status == 0) {
                statusText.setText("奖金发放中");
            } else {
                statusText.setText("已领取");
            }
        }
        // In every state, including the already-received one, tapping the status button closes the
        // dialog and notifies the listener.
        statusText.setOnClickListener(this::onReceiveClick);
    }

    private void onReceiveClick(View view) {
        dismiss();

        if (listener4 != null) {
            listener4.onExit();
        }
    }

    public LotteryResultDialog setListener(ExitListener listener) {
        this.listener4 = listener;
        return this;
    }

    public LotteryResultDialog setStatus(int status) {
        this.status = status;
        return this;
    }

    public LotteryResultDialog setMoney(String money) {
        this.money = money;
        return this;
    }
}
