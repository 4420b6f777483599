/*
 * Shows an editor for a TextAssetModel. setupWith binds the model, fills the counter field and
 * raises the soft keyboard, and a text watcher writes each edit back into the model. A global
 * layout listener on the activity's content view measures the keyboard once it appears, switches
 * the window to adjust-nothing mode, stretches a placeholder view to the keyboard height and then
 * unregisters itself. Tapping the confirm button or the edit panel hides the keyboard and the
 * whole view. release removes the listener if it has not already removed itself.
 */
package com.syridor.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.shixing.sxve.ui.view.CounterEditText;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.AssetConfig;
import com.syridor.live.support.StatusBarUtils;
import com.syridor.live.support.TextAssetModel;
import com.syridor.ve.R;

import java.util.ArrayList;

public class AssetEditLayout extends FrameLayout {
    private CounterEditText editText;
    /**
     * Reused on every layout pass to receive the visible window area, so no Rect is allocated per
     * callback.
     */
    private final Rect visibleFrame = new Rect();
    /**
     * Set by casting the constructor's Context, so the view must be created with an Activity
     * context or the cast throws ClassCastException.
     */
    private final Activity activity;
    private TextAssetModel assetModel;
    private final InputMethodManager inputMethodManager;
    /**
     * Measured once in the constructor and never refreshed, so every later keyboard calculation
     * uses the size read at that moment.
     */
    private final int screenHeight;
    private final int statusBarHeight;
    /**
     * Stays null when the asset config has no font list; getFirstFontFile checks for that.
     */
    private ArrayList<java.io.File> fontItems;
    private static final String TAG = "TestAssetEditLayout";

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(!AppUtils.isContextValid(activity)) {
                return;
            }
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            // Whatever the screen loses below the visible frame counts as keyboard, plus the
            // status bar height. For example, screenHeight 2340, visible bottom 1500 and status
            // bar 80 give 920. With no keyboard the bottom is near 2340, the result is about the
            // status bar height, and the 200 px threshold filters it out.
            int keypadHeight = screenHeight - visibleFrame.bottom + statusBarHeight;
            if (keypadHeight > 200) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Stops the window from resizing or panning for the keyboard; the placeholder
                // sized next takes up that space instead.
                lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
                activity.getWindow().setAttributes(lp);
                View placeholder = findViewById(R.id.placeholder);
                ViewGroup.LayoutParams ph = placeholder.getLayoutParams();
                ph.height = keypadHeight;
                placeholder.setLayoutParams(ph);
                // Only the first reading above the threshold is applied. After removal, later
                // keyboard size changes no longer resize the placeholder.
                ViewTreeObserver vto = activity.findViewById(android.R.id.content).getViewTreeObserver();
                //移除
                vto.removeOnGlobalLayoutListener(this);
            }
        }
    };


    private void initEditText() {
        editText = findViewById(R.id.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Does nothing until setupWith has supplied a model.
                if(assetModel != null && s != null && !s.toString().equals(assetModel.getContent())) {
                    assetModel.setContent(s.toString());
                }
            }
        });
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showKeyboard() {
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * Copies the configured font entries into a new list. When the config returns null, the field
     * is left as it was.
     */
    private void loadFonts() {
        AssetConfig.Holder instance = AssetConfig.instance;
        if(instance.getFontModels() != null) {
            fontItems = new ArrayList<>();
            fontItems.addAll(instance.getFontModels());
        }
    }

    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public AssetEditLayout(Context context) {
        this(context, null);
    }

    public AssetEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before initEditText and the click wiring, because both look up
     * child views by id.
     */
    public AssetEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (Activity)context;
        this.screenHeight = getScreenHeight();
        this.statusBarHeight = StatusBarUtils.getStatusBarHeight((activity));
        LayoutInflater.from(context).inflate(R.layout.xs_text_asset_edit,this, true);
        initEditText();
        loadFonts();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ViewTreeObserver vto = activity.findViewById(android.R.id.content).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(layoutListener);
        findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        findViewById(R.id.edit_panel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Any exception, such as one from a missing content view, is printed and swallowed, so callers
     * need not guard the call.
     */
    public void release() {
        try {
            if(activity != null) {
                Logger.printObjectTagged(TAG,"release");
                ViewTreeObserver vto = activity.findViewById(android.R.id.content).getViewTreeObserver();
                vto.removeOnGlobalLayoutListener(layoutListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by both click handlers. It leaves assetModel bound and does not clear the text.
     */
    public void  hide() {
        hideKeyboard();
        setVisibility(View.GONE);
    }

    /**
     * Returns the path of the first loaded font, or an empty string when no list was loaded or the
     * list is empty.
     */
    public String getFirstFontFile() {
        if(fontItems != null && fontItems.size() > 0) {
            return fontItems.get(0).getPath();
        }
        return "";
    }

    /**
     * assetModel must not be null. The field is filled with the model's current text, so the
     * watcher sees no change and the model keeps its content.
     */
    public void setupWith(TextAssetModel assetModel) {
        this.assetModel = assetModel;
        editText.setMaxLength(assetModel.getMaxCount());
        editText.setText(assetModel.getContent());
        showKeyboard();
    }
}
