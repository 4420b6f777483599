/*
 * A one-button notice assembled by a Builder whose setOnConfirmListener call creates the dialog.
 * The dialog keeps that Builder by reference and reads its texts only in onCreate, so Builder
 * changes made after creation still show if they happen before the dialog is first shown. A null
 * listener makes the button simply dismiss.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syridor.base.R;

/**
 * A notice with one button. create(activity) gives a {@link Builder}; its last call, the one
 * that sets the confirm listener, gives the dialog. The listener decides what the button does
 * (callers dismiss).
 */
public class TipsDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm(TipsDialog dialog);
    }

    public static final class Builder {
        private final Activity activity;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(int resId) {
            // The resource is resolved at once through the activity; the Builder never stores the
            // id.
            title = activity.getString(resId);
            return this;
        }

        public Builder setTitle(CharSequence text) {
            title = text;
            return this;
        }

        public Builder setMessage(CharSequence text) {
            message = text;
            return this;
        }

        public Builder setConfirmText(int resId) {
            return setConfirmText(activity.getString(resId));
        }

        public Builder setConfirmText(CharSequence text) {
            confirmText = text;
            return this;
        }

        /**
         * Ends the chain. Passing null still builds a dialog whose button dismisses it.
         */
        public TipsDialog setOnConfirmListener(OnConfirmListener listener) {
            return new TipsDialog(this, listener);
        }
    }

    private final Builder parts;
    private final OnConfirmListener onConfirmListener;

    private TipsDialog(Builder parts, OnConfirmListener listener) {
        // Uses the Base_CustomDialogTransparent theme from the base module's resources.
        super(parts.activity, R.style.Base_CustomDialogTransparent);
        this.parts = parts;
        this.onConfirmListener = listener;
    }

    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_common);
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setText(parts.title);
        // Only a null title hides the view; an empty title stays visible with no text.
        titleView.setVisibility(parts.title == null ? View.GONE : View.VISIBLE);
        TextView messageView = findViewById(R.id.dialog_content);
        messageView.setText(parts.message);
        messageView.setVisibility(parts.message == null ? View.GONE : View.VISIBLE);
        // The negative button in base_dialog_common is always hidden, which gives the dialog one
        // button.
        findViewById(R.id.dialog_negative).setVisibility(View.GONE);
        TextView confirm = findViewById(R.id.dialog_positive);
        // A null confirm text replaces whatever text the layout gave the button.
        confirm.setText(parts.confirmText);
        confirm.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                // With a listener, the dialog stays open unless the listener dismisses it.
                onConfirmListener.onConfirm(this);
            } else {
                dismiss();
            }
        });
    }
}
