/*
 * Collects texts and a listener through chained setters, and applies them only when the dialog is
 * created. So all setters must be called before the dialog is first shown. The dialog cannot be
 * cancelled, so it ends only through one of the two buttons. Each button dismisses it and then
 * calls the listener.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.syridor.base.R;

/**
 * Title, text and two buttons; built with with(activity) and the setters, then shown.
 */
public class CommonDialog extends BaseDialog {

    public interface OnButtonClickListener {
        void onPositiveClick(CommonDialog dialog);

        void onNegativeClick(CommonDialog dialog);
    }

    private CharSequence title;
    private CharSequence content;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private OnButtonClickListener listener;

    private CommonDialog(Activity activity) {
        super(activity, R.style.Base_CustomDialogTransparent);
        // Back press and outside taps do not close it, so one of the buttons always decides.
        setCancelable(false);
    }

    public static CommonDialog with(Activity activity) {
        return new CommonDialog(activity);
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public CommonDialog setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public CommonDialog setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public CommonDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.base_dialog_common, null), createLayoutParams());
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        TextView contentView = findViewById(R.id.dialog_content);
        contentView.setText(content);
        // the content may carry clickable links (privacy policy, agreement)
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView positive = findViewById(R.id.dialog_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(v -> onButton(true));
        TextView negative = findViewById(R.id.dialog_negative);
        negative.setText(negativeText);
        negative.setOnClickListener(v -> onButton(false));
    }

    /**
     * Dismisses before calling back, so a listener may open another dialog without this one still
     * showing.
     */
    private void onButton(boolean positive) {
        dismiss();
        if (listener != null) {
            if (positive) {
                listener.onPositiveClick(this);
            } else {
                listener.onNegativeClick(this);
            }
        }
    }
}
