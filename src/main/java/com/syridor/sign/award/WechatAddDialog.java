/*
 * Shows a prompt that cannot be cancelled, with a support account id highlighted inside a fixed
 * message, and reports its two buttons to an OnWechatActionListener. Cancel dismisses first and
 * then notifies. Confirm leaves the dialog open and reaches the listener only while getActivity()
 * is non-null and the id is non-empty.
 */
package com.syridor.sign.award;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syridor.live.support.BaseDialog;
import com.syridor.sign.R;

public class WechatAddDialog  extends BaseDialog{
    private View knowButton;
    private View submitButton;
    private String wechatId;
    private TextView infoText;
    private OnWechatActionListener listener;

    public WechatAddDialog(Context context,String wx) {
        super(context, R.style.Base_CustomDialogTransparent);
        this.wechatId = wx;
    }

    private void onCancelClicked(View v){
        dismiss();
        if(listener != null){
            listener.onCancel();
        }
    }

    public static WechatAddDialog create(Context context,String wx){
        return new WechatAddDialog(context,wx);
    }

    private void initViews(){
        knowButton = findViewById(R.id.awardKnow);
        knowButton.setOnClickListener(this::onCancelClicked);
        infoText = findViewById(R.id.award_submit_success_info);
        // With an empty id the dialog dismisses itself before the confirm button is wired, so that
        // button never gets a click listener.
        if(TextUtils.isEmpty(wechatId)){
            dismiss();
            return;
        }
        String info = "已为您复制微信客服号"+wechatId+"，添加后即可领取红包";
        SpannableStringBuilder builder = new SpannableStringBuilder(info);
        // The span starts at 10 because the fixed text before the id is 10 characters long. With
        // the default id servicedesk01 (13 characters) it colors indices 10 to 23, which is
        // exactly the id.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF71337")), 10, 10+wechatId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setText(builder);
        submitButton = findViewById(R.id.awardSubmitPhone);
        submitButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View v){
        // Even after this check passes, the dialog stays open. Closing it is left to the listener
        // or to the cancel button.
        if(getActivity() == null || TextUtils.isEmpty(wechatId)){
            return;
        }
        if(listener != null){
            listener.onConfirm();
        }
    }

    public WechatAddDialog setListener(OnWechatActionListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sign_add_wechat_dialog, null, false);
        setContentView(view, createLayoutParams());
        initViews();
        setCancelable(false);
    }

    public interface OnWechatActionListener{
        void onCancel();
        void onConfirm();
    }
}
