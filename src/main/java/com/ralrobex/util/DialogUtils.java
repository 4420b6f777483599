/*
 * Builds dialogs from layout resources, gives each a shared window animation and returns it
 * unshown for the caller to display. Most factories use R.style.dialog as the theme;
 * createStyledDialog takes the theme from the caller, and createListDialog leaves construction to
 * ListDialog. The factories that take a layout set it as the content view before any view lookup,
 * because the ids exist only once the layout is inflated. CommonDialog adds chainable setters that
 * find views by id and quietly skip a missing view, so one dialog can be configured in a single
 * chain.
 */
package com.ralrobex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.ListDialog;

/**
 * dialog辅助工具
 * 
 * 
 */
public class DialogUtils {

	/**
     * 带标题带内容带按钮的弹出框
     *
     * @return CommonDialog
     */
    public static CommonDialog showSingleButtonDialog(Context context, int titleId, int contentId, int buttonTextId, View.OnClickListener listener) {
        CommonDialog d = new CommonDialog(context, R.style.dialog);
        d.setContentView(R.layout.dialog_title_text_single_button);

        // These lookups depend on setContentView having run first. Before that, the ids resolve to
        // nothing, and the setters would silently do nothing.
        d.setTextResource(R.id.dialog_title, titleId)
                .setTextResource(R.id.dialog_message, contentId)
                .setTextResource(R.id.dialog_btn0, buttonTextId)
                .setClickListener(R.id.dialog_btn0, listener)
                ;
        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;
        return d;
    }
 

    public static CommonDialog createStyledDialog(Context context, int layoutResID, int style) {
        CommonDialog d = new CommonDialog(context, style);
        d.setContentView(layoutResID);
        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;
        return d;
    }
    

    /**
     * @param layoutId 如果是 R.layout.dialog_filedelete 会设置下面的文字和回调
     * @param positiveText dialog_btn0 的文字
     * @param negativeText dialog_btn1 的文字
     * @param positiveBtnClickListener dialog_btn0 的回调，null 表示不设置
     * @param negativeBtnClickListener dialog_btn1 的回调，null 表示不设置
     */
	public static Dialog createTwoButtonDialog(Context context, int layoutId,
                                               String bTitle, String bMessage, String positiveText, String negativeText,
                                               final View.OnClickListener positiveBtnClickListener, final View.OnClickListener negativeBtnClickListener) {

        // Only the file-delete layout gets the title, message, button texts and listeners. For any
        // other layout id those arguments are ignored, and a bare dialog with that layout is
        // returned.
        if (R.layout.dialog_filedelete == layoutId) {
            Dialog dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(layoutId);


            // These views are cast and used without null checks, so the file-delete layout must
            // contain all four ids or setText throws a NullPointerException.
            TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            Button btnOK = (Button) dialog.findViewById(R.id.dialog_btn0);
            Button btnNO = (Button) dialog.findViewById(R.id.dialog_btn1);
            tvTitle.setText(bTitle);
            tvMessage.setText(bMessage);
            btnOK.setText(positiveText);
            btnNO.setText(negativeText);
            // A null listener leaves that button with no click handler at all.
            if (positiveBtnClickListener != null) {
                btnOK.setOnClickListener(positiveBtnClickListener);
            }
            if (negativeBtnClickListener != null) {
                btnNO.setOnClickListener(negativeBtnClickListener);
            }
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;

            return dialog;
        } else {
            Dialog dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(layoutId);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;

            return dialog;
        }
    }

    public static CommonDialog createLayoutDialog(Context context, int layoutId) {
        CommonDialog dialog = new CommonDialog(context, R.style.dialog);
        dialog.setContentView(layoutId);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;
        return dialog;
    }

    public static ListDialog createListDialog(Context context,BaseAdapter adapter, AdapterView.OnItemClickListener l){
    	ListDialog listDialog = new ListDialog(context, adapter, l);
    	listDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;
    	return listDialog;
    }

    public static class CommonDialog extends Dialog {

        public CommonDialog(Context context) {
            super(context);
        }

        protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public CommonDialog(Context context, int themeResId) {
            super(context, themeResId);
        }


        /**
         * 设置指定 TextView 的值为 text
         * @param componentId id
         * @param text 要设置的文本
         */
        public CommonDialog setTextById(int componentId, CharSequence text) {
            TextView tv = (TextView) this.findViewById(componentId);
            // Null or empty text leaves the view's existing text, such as the layout's default,
            // untouched, and a missing view is ignored.
            if (tv != null && !TextUtils.isEmpty(text)) {
                tv.setText(text);
            }
            return this;
        }

        public CommonDialog setTextResource(int componentId, int resid) {
            // getString throws Resources.NotFoundException for an unknown string id, and this
            // method does not catch it.
            return setTextById(componentId, this.getContext().getString(resid));
        }

        public CommonDialog setFormattedText(int componentId, int resid, Object... formatArgs) {
            // The string resource is formatted with formatArgs, then passes through the empty-text
            // rule of setTextById.
            return setTextById(componentId, this.getContext().getString(resid, formatArgs));
        }

        public CommonDialog setClickListener(int componentId, View.OnClickListener listener) {
            View v = this.findViewById(componentId);
            // A null listener keeps whatever listener the view already has instead of clearing it.
            if (v != null && listener != null) {
                v.setOnClickListener(listener);
            }
            return this;

        }

        public CommonDialog setHeight(int height) {
            Window w = getWindow();
            if (w != null) {
                // The height can be in pixels or a LayoutParams constant such as MATCH_PARENT. It
                // is written back with setAttributes so that a window already on screen is updated
                // too.
                WindowManager.LayoutParams p = w.getAttributes();
                if (p != null) {
                    p.height = height;
                    w.setAttributes(p);
                }
            }
            return this;
        }

        public CommonDialog setWidth(int width) {
            Window w = getWindow();
            if (w != null) {
                WindowManager.LayoutParams p = w.getAttributes();
                if (p != null) {
                    // Works like setHeight, but for the width.
                    p.width = width;
                    w.setAttributes(p);
                }
            }
            return this;
        }

        public CommonDialog setCheckBox(int componentId, boolean visible, CharSequence text) {
            // Always resets the check box to unchecked.
            return setCheckBoxState(componentId, visible, text, false);
        }

        public CommonDialog setCheckBoxState(int componentId, boolean visible, CharSequence text, boolean checked) {
            // The view at componentId must be a CheckBox, or the cast throws a ClassCastException.
            CheckBox cb = (CheckBox)this.findViewById(componentId);
            if (cb != null) {
                // A hidden check box uses GONE, so it takes no layout space. Its checked state and
                // text are still applied while it is hidden.
                if (visible) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }
                cb.setChecked(checked);
                cb.setText(text);
            }
            return this;
        }

        public boolean isCheckBoxChecked(int componentId) {
            CheckBox cb = (CheckBox)this.findViewById(componentId);
            // A missing check box reads as unchecked.
            return cb != null && cb.isChecked();
        }
    }
}
