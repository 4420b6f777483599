/*
 * Collects a phone number in a dialog that cannot be cancelled and passes it to an
 * OnPhoneSubmitListener once it passes a format check. The layout is inflated and the buttons are
 * wired in onCreate, so the views exist only after show(). The close button just dismisses and
 * never calls the listener.
 */
package com.syridor.sign.award;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syridor.live.support.BaseDialog;
import com.syridor.live.support.ToastUtil;
import com.syridor.sign.R;

/**
 * 签到上报手机号码对话框
 */
public class PhoneInputDialog extends BaseDialog{
    private View knowButton;
    private View submitButton;
    private EditText phoneInput;
    private OnPhoneSubmitListener listener;

    public PhoneInputDialog(Context context) {
        super(context, R.style.Base_CustomDialogTransparent);
    }

    private void onKnowClicked(View v){
        dismiss();
    }

    public static PhoneInputDialog create(Context context){
        return new PhoneInputDialog(context);
    }

    private void initViews(){
        knowButton = findViewById(R.id.awardKnow);
        submitButton = findViewById(R.id.awardSubmitPhone);

        // Both buttons are wired before phoneInput is looked up, but they can only fire after
        // onCreate finishes, so onSubmitClicked always sees a found input view.
        knowButton.setOnClickListener(this::onKnowClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);

        phoneInput = findViewById(R.id.awardPhoneNumber);
    }

    /**
     * Any text of exactly 11 characters that starts with "1" is accepted; for example, "1"
     * followed by ten more characters passes and "2…" fails. The dialog is dismissed before the
     * listener runs, and invalid input keeps it open with a toast.
     */
    private void onSubmitClicked(View v){
        String phone = phoneInput.getText().toString();
        if(phone != null && phone.startsWith("1") && phone.length() == 11){
            dismiss();
            if(listener != null){
                listener.onSubmit(phone);
            }
        }else{
            ToastUtil.show(getContext(), "输入手机号格式错误");
        }
    }

    public PhoneInputDialog setListener(OnPhoneSubmitListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sign_enter_phone_dialog, null, false);
        setContentView(view, createLayoutParams());
        initViews();
        // Back presses and outside taps cannot close it, so the two buttons are the only way out.
        setCancelable(false);
    }

    public interface OnPhoneSubmitListener{
        void onSubmit(String phone);
    }
}
