/*
 * Shows a transparent loading dialog with an optional message and an optional close icon. The
 * text, its visibility and whether the icon is shown are stored in fields by the setters and
 * applied to the views only in initViews, which onCreate runs after inflating the layout. So these
 * settings must be made before the dialog is first shown, apart from setLoadingText, which also
 * updates the text view once it exists. A requested window type is applied in onCreate only when
 * it falls within the application window range.
 */
package com.syridor.base.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syridor.base.R;
import com.syridor.live.support.BaseDialog;

public class LoadingDialog extends BaseDialog {

    /**
     * Null until onCreate inflates the layout.
     */
    private TextView loadingTextView;
    private String loadingText;
    /**
     * Read only in initViews, so changing it after the dialog is created has no effect.
     */
    private boolean showLoadingText = true;
    /**
     * Defaults to TYPE_APPLICATION; only createWithWindowType supplies a different value.
     */
    private int windowType = WindowManager.LayoutParams.TYPE_APPLICATION;
    /**
     * Mirrors the last setCancelable call and decides whether the close icon is shown.
     */
    private boolean isShowCloseIcon = false;

    private LoadingDialog(@NonNull Context context) {
        super(context,R.style.Base_CustomDialogTransparent);
        // Stores the context in the field inherited from the superclass.
        this.context = context;
    }

    private LoadingDialog(@NonNull Context context, int theme) {
        super(context,theme);
        this.context = context;
    }

    private LoadingDialog(@NonNull Context context, int theme, int windowType) {
        super(context,theme);
        this.context = context;
        this.windowType = windowType;
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * Cancelling rather than dismissing lets any cancel listener run, just as a back press would.
     */
    private void onCloseClick(View v) {
        cancel();
    }

    public static LoadingDialog createWithWindowType(Context context, int windowType) {
        final LoadingDialog dialog = new LoadingDialog(context, R.style.Base_CustomDialogTransparent, windowType);
        return dialog;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        if (loadingTextView != null) {
            loadingTextView.setText(loadingText);
        }
    }

    /**
     * Only stores the values; the view is not touched, so call this before the dialog is shown.
     */
    public LoadingDialog setLoadingTextAndVisible(@Nullable String loadingText, boolean visible) {
        this.loadingText = loadingText;
        this.showLoadingText = visible;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflating with a null parent drops the root layout's own size attributes, so the
        // WRAP_CONTENT params passed to setContentView decide the size.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.base_dialog_loading,null);
        setContentView(rootView,params);
        Window window = getWindow();
        if (window != null) {
            // setType can throw on some platforms; the failure is printed and the dialog keeps its
            // default window type.
            try {
                // only application window types are applied
                if (windowType >= WindowManager.LayoutParams.TYPE_APPLICATION && windowType <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
                    window.setType(windowType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initViews();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Only the icon's visibility is set from this flag in initViews, so calling it after
        // creation changes cancel behaviour but not the icon.
        isShowCloseIcon = flag;
    }

    private void initViews() {
        loadingTextView = findViewById(R.id.loading_text_view);
        if (!showLoadingText) {
            loadingTextView.setVisibility(View.GONE);
        } else {
            // An empty or null message keeps whatever text the layout defines.
            if (!TextUtils.isEmpty(loadingText)) {
                loadingTextView.setText(loadingText);
            }
        }
        View closeIcon = findViewById(R.id.icon_close);
        closeIcon.setVisibility(isShowCloseIcon ? View.VISIBLE : View.GONE);
        closeIcon.setOnClickListener(this::onCloseClick);
    }
}
