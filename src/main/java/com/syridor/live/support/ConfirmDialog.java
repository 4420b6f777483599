/*
 * Shows a two-button question dialog that is built step by step. A private Builder collects four
 * texts and resolves each resource id at once. Its terminal setListener or setCallback call
 * creates the dialog and hands it the builder itself. The texts are read only in onCreate, so
 * setter calls made on that same builder after creation, but before the first show, still appear.
 * A button press dismisses the dialog and then reports to the listener. A Callback is adapted into
 * a Listener, so only one listener path exists inside the dialog.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syridor.base.R;

/**
 * A question with two buttons. create(activity) gives a {@link Builder}; its last call, the one
 * that sets the listener, gives the dialog, which the caller then shows. Callers name the parts
 * either title/positive/negative with a {@link Listener}, or content/confirm/cancel with a
 * {@link Callback}.
 */
public class ConfirmDialog extends BaseDialog {

    public interface Listener {
        void onPositiveClick(ConfirmDialog dialog);

        void onNegativeClick(ConfirmDialog dialog);
    }

    public interface Callback {
        void onConfirm(ConfirmDialog dialog);

        void onCancel(ConfirmDialog dialog);
    }

    public static final class Builder {
        private final Activity activity;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(int resId) {
            // The string is looked up now, not at show time, so a later configuration change does
            // not re-read it.
            title = activity.getString(resId);
            return this;
        }

        public Builder setContent(int resId) {
            content = activity.getString(resId);
            return this;
        }

        public Builder setPositiveText(int resId) {
            positiveText = activity.getString(resId);
            return this;
        }

        public Builder setConfirmText(int resId) {
            return setPositiveText(resId);
        }

        public Builder setNegativeText(int resId) {
            negativeText = activity.getString(resId);
            return this;
        }

        public Builder setCancelText(int resId) {
            return setNegativeText(resId);
        }

        /**
         * Terminal step: the dialog keeps a reference to this builder rather than a copy of its
         * fields.
         */
        public ConfirmDialog setListener(Listener listener) {
            return new ConfirmDialog(this, listener);
        }

        public ConfirmDialog setCallback(final Callback callback) {
            // A null callback becomes a null listener, and the dialog's buttons then only dismiss
            // it.
            return setListener(callback == null ? null : new Listener() {
                @Override
                public void onPositiveClick(ConfirmDialog dialog) {
                    callback.onConfirm(dialog);
                }

                @Override
                public void onNegativeClick(ConfirmDialog dialog) {
                    callback.onCancel(dialog);
                }
            });
        }
    }

    private final Builder parts;
    private final Listener listener;

    /**
     * Back presses and taps outside are turned off, so only the two buttons can close the dialog.
     */
    private ConfirmDialog(Builder parts, Listener listener) {
        super(parts.activity, R.style.Base_CustomDialogTransparent);
        this.parts = parts;
        this.listener = listener;
        setCancelable(false);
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
        // A title or content that was never set is hidden rather than shown empty, and the layout
        // collapses around it.
        titleView.setVisibility(parts.title == null ? View.GONE : View.VISIBLE);
        TextView contentView = findViewById(R.id.dialog_content);
        contentView.setText(parts.content);
        contentView.setVisibility(parts.content == null ? View.GONE : View.VISIBLE);
        TextView positive = findViewById(R.id.dialog_positive);
        // Both buttons always stay visible; a button whose text was never set shows blank but can
        // still be clicked.
        positive.setText(parts.positiveText);
        positive.setOnClickListener(v -> onButton(true));
        TextView negative = findViewById(R.id.dialog_negative);
        negative.setText(parts.negativeText);
        negative.setOnClickListener(v -> onButton(false));
    }

    private void onButton(boolean positive) {
        // The dialog is dismissed before the listener runs. With no listener, pressing either
        // button simply closes the dialog.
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
