/*
 * Builds a plain Dialog with a progress layout, sizes its window to half the screen width and
 * fills in the message.
 */
package com.syridor.base.views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.syridor.base.R;

public class ProgressDialogs {

    public static Dialog createProgressDialog(final Context activity, String msg, boolean cancelable) {
        Dialog progressDialog = new Dialog(activity, R.style.dialog);
        progressDialog.setContentView(R.layout.xs_progress_dialog);
        // Only touch-outside cancelling follows the flag; setCancelable is not called, so the back
        // key keeps the Dialog default.
        progressDialog.setCanceledOnTouchOutside(cancelable);
        WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Uses half the default display's pixel width, e.g. 1080 px gives 540; the attributes
        // object from getAttributes is changed in place.
        layoutParams.width = (int) (0.5 * dm.widthPixels);
        TextView tv_load = (TextView) progressDialog.findViewById(R.id.tv_load);
        // A null or empty message clears any text the layout defines.
        if (msg == null || msg.length() == 0) {
            tv_load.setText("");
        } else {
            tv_load.setText(msg);
        }
        return progressDialog;
    }
}
