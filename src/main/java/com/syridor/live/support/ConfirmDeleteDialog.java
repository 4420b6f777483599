/*
 * Shows a confirmation dialog with cancel and delete buttons and a description line. Text passed
 * to setContent before the dialog is created is kept in a field and applied in onCreate, once the
 * description view exists. Pressing delete calls the registered listener, if any, and then
 * dismisses the dialog. Cancel only dismisses it.
 */
package com.syridor.live.support;

import com.syridor.live.support.ScreenUtils;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrobex.R;

public class ConfirmDeleteDialog extends Dialog {
    private CharSequence content;
    private OnDeleteListener deleteListener;
    private Context context;
    private TextView descView;

    public ConfirmDeleteDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * Changes the width through the window's layout attributes. It returns without effect if the
     * window or its attributes are missing.
     */
    private void setDialogWidth(int width) {
        Window w = getWindow();
        if (w == null) {
            return;
        }
        WindowManager.LayoutParams p = w.getAttributes();
        if (p == null) {
            return;
        }
        p.width = width;
        w.setAttributes(p);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_confirm);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and the dialog still closes.
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
                dismiss();
            }
        });
        descView = findViewById(R.id.tv_desc);
        // Replays text set before onCreate, when descView was still null.
        setContent(content);
        // The width is 86.1% of ScreenUtils.get320dpWidth(); for example 1000 px gives 861 px.
        setDialogWidth((int) (ScreenUtils.get320dpWidth() * 0.861));
    }

    public void setContent(CharSequence content) {
        this.content = content;
        // Before onCreate the text is only stored, and onCreate applies it later.
        if (descView != null) {
            descView.setText(content);
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
