/*
 * The builder's fields are read at different times. cancelable is read in the constructor, the
 * texts when onCreate first runs inside show(), and the listener only when a button is tapped. So
 * setListener still takes effect after show, but the text setters do not. Each button dismisses
 * the dialog and then reports to the listener, if there is one.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.syridor.base.R;

/**
 * The app's two-button prompt (the common dialog's layout), set up through a builder:
 * {@code ShareDialog.with(activity).setTitle(..).setContent(..).setConfirmText(..)
 * .setCancelText(..).setListener(..).show()}. Not cancelable by back or outside taps unless the
 * builder says so.
 */
public class ShareDialog extends BaseDialog {

    public interface ShareDialogListener {
        void onConfirm(ShareDialog dialog);

        void onCancel(ShareDialog dialog);
    }

    private final Builder builder;

    private ShareDialog(Activity activity, Builder builder) {
        super(activity, R.style.Base_CustomDialogTransparent);
        this.builder = builder;
        setCancelable(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the size comes from BaseDialog's createLayoutParams rather
        // than from the layout root's own parameters.
        setContentView(getLayoutInflater().inflate(R.layout.base_dialog_common, null), createLayoutParams());
        ((TextView) findViewById(R.id.dialog_title)).setText(builder.title);
        ((TextView) findViewById(R.id.dialog_content)).setText(builder.content);
        TextView positive = findViewById(R.id.dialog_positive);
        positive.setText(builder.confirmText);
        // The positive and negative buttons share onButton and differ only in the flag.
        positive.setOnClickListener(v -> onButton(true));
        TextView negative = findViewById(R.id.dialog_negative);
        negative.setText(builder.cancelText);
        negative.setOnClickListener(v -> onButton(false));
    }

    private void onButton(boolean confirm) {
        // Dismissal comes first, so the dialog is already closed when onConfirm or onCancel runs.
        // With no listener, a tap only dismisses.
        dismiss();
        if (builder.listener != null) {
            if (confirm) {
                builder.listener.onConfirm(this);
            } else {
                builder.listener.onCancel(this);
            }
        }
    }

    /**
     * with and builder are interchangeable, and each returns a fresh Builder for the activity.
     */
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private CharSequence content;
        private String confirmText;
        private String cancelText;
        private boolean cancelable;
        private ShareDialogListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(ShareDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds and shows the dialog; null when there is no activity to show it on. */
        public ShareDialog show() {
            if (activity == null) {
                return null;
            }
            ShareDialog dialog = new ShareDialog(activity, this);
            dialog.show();
            return dialog;
        }
    }
}
