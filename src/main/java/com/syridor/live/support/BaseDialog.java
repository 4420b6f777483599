/*
 * Dialog base that guards show and dismiss with a context validity check and tells an optional
 * DialogListener when it is shown or dismissed. show() notifies onShow after a successful show;
 * dismiss() notifies onDismiss and then drops the listener. Exceptions thrown while showing or
 * dismissing are printed and reported as a dismissal.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.syridor.base.views.DialogController;
import com.syridor.base.views.DialogListener;
import com.syridor.common.AppUtils;

public class BaseDialog extends Dialog implements DialogController {

    protected Context context;
    private  DialogListener listener;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void notifyShown() {
        if (listener != null) {
            listener.onShow(this);
        }
    }

    @Override
    public Context getContext2() {
        return context;
    }

    /**
     * Clearing the listener after notifying keeps a second dismiss, or a failed show after it,
     * from reporting again.
     */
    public void notifyDismissedAndDetach() {
        if (listener != null) {
            listener.onDismiss(this);
            listener = null;
        }
    }

    /**
     * Width is the screen width less 56dp converted to pixels, leaving a margin on the sides;
     * height wraps the content.
     */
    protected ViewGroup.LayoutParams createLayoutParams() {
        int width = ScreenUtils.getScreenWidth() - DensityUtil2.dp2px(getContext(), 56.0F);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public void dismiss2() {
        dismiss();
    }

    @Override
    public void dismiss() {
        try {
            // When the dialog is not showing or the context is no longer valid, nothing is
            // dismissed and no listener is notified.
            if (isShowing() && AppUtils.isContextValid(context)) {
                super.dismiss();
                notifyDismissedAndDetach();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyDismissedAndDetach();
        }
    }

    @Override
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when the dialog was built with a context that is not an Activity.
     */
    protected Activity getActivity() {
        Context context = this.context;
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show3() {
        show();
    }

    @Override
    public void show() {
        try {
            if (AppUtils.isContextValid(context)) {
                super.show();
                notifyShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyDismissedAndDetach();
        }
    }

    @Override
    public boolean isShowing2() {
        // Reports false for an invalid context without asking the window state.
        if (AppUtils.isContextValid(context)) {
            return isShowing();
        }
        return false;
    }
}
