/*
 * Builds a dialog step by step with an optional title, content, one button or a pair of buttons.
 * Each setter stores its text and listener. Before onCreate the ViewStubs are null, so setters
 * only record values. onCreate finds the stubs and calls the same setters again, and calls made
 * after that update the views directly. A stub is inflated only when its text is non-null. Content
 * is either a View or a layout id, and whichever was set last wins. Extra click listeners are
 * bound by view id at the end of onCreate.
 */
package com.ralrobex.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.syridor.live.support.DensityUtils;

/**
 * Description: 基础自定义Dialog，同普通Dialog的使用方法一致。<br>
 */
public class MarketBaseDialog extends Dialog {

    /**
     * These padding values are in dp and are converted to pixels in setContentText.
     * CONTENT_TEXT_SIZE is in sp because TextView.setTextSize(float) uses sp.
     */
    private static final float PADDING_BOTTOM = 24;
    private static final float PADDING_HORIZONTAL = 20;
    private static final float LINE_SPACING_MULTIPLIER = 1.5F;
    private static final float CONTENT_TEXT_SIZE = 14;
    /**
     * Used to resolve string resources and to inflate the content layout.
     */
    private Activity activity;
    private CharSequence titleText;
    private CharSequence leftText;
    private CharSequence rightText;
    private CharSequence singleText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener singleListener;

    /**
     * contentView and contentLayoutId exclude each other. Each content setter clears the other
     * field.
     */
    private View contentView;
    private OnInflateListener inflateListener;

    private int contentLayoutId;
    /**
     * These stubs stay null until onCreate calls setContentView.
     */
    private ViewStub titleStub;
    private ViewStub singleButtonStub;
    private ViewStub doubleButtonStub;
    private SparseArrayCompat<View.OnClickListener> extraClickListeners;

    public MarketBaseDialog(Activity context) {
        super(context, R.style.dialog);
        activity = context;
    }

    public MarketBaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;
    }

    /**
     * 设置自定义内容视图
     * 与setContentLayout互相覆盖，后调用的设置有效
     */
    public MarketBaseDialog setContent(View contentView) {
        this.contentView = contentView;
        this.contentLayoutId = 0;
        return this;
    }

    /**
     * 设置自定义内容视图，可以通过setOnInflateListener来获取该布局
     * 与setContent互相覆盖，后调用的设置有效
     */
    public MarketBaseDialog setContentLayout(@LayoutRes int layoutId) {
        this.contentLayoutId = layoutId;
        this.contentView = null;
        return this;
    }

    public MarketBaseDialog setContentText(CharSequence contentText) {
        if (contentText == null) {
            return this;
        }
        // Builds a full-width TextView: 20dp left and right padding, no top padding, 24dp bottom
        // padding, and 1.5x line spacing. It goes through setContent, so it replaces any layout id
        // set earlier. A null text leaves the current content as it is.
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(DensityUtils.dp2px(getContext(), PADDING_HORIZONTAL), 0, DensityUtils.dp2px(getContext(), PADDING_HORIZONTAL), DensityUtils.dp2px(getContext(), PADDING_BOTTOM));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.market_dialog_content_txt_color));
        textView.setTextSize(CONTENT_TEXT_SIZE);
        textView.setLineSpacing(0f, LINE_SPACING_MULTIPLIER);
        textView.setText(contentText);
        setContent(textView);
        return this;
    }

    public MarketBaseDialog setContentRes(@StringRes int contentResId) {
        // If the resource id is missing, getString throws NotFoundException. contentText then
        // stays null and setContentText does nothing.
        String contentText = null;
        try {
            contentText = activity.getString(contentResId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setContentText(contentText);
    }

    public MarketBaseDialog setTitleRes(@StringRes int titleRes) {
        String titleString = null;
        try {
            titleString = activity.getString(titleRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setTitleText(titleString);
    }

    public MarketBaseDialog setTitleText(CharSequence titleText) {
        // The value is stored before the null check so onCreate can apply it again. A null title
        // does not hide a title that is already inflated.
        this.titleText = titleText;
        if (titleText == null) {
            return this;
        }
        TextView titleView = null;
        // titleStub is never cleared; once inflated it has no parent, so later calls only look up
        // the title view again.
        if (titleStub != null) {
            if (titleStub.getParent() != null) {
                titleStub.inflate();
            }
            // The inflated title layout must have a TextView with id tv_dialog_title. Otherwise
            // this cast fails.
            titleView = (TextView) findViewById(R.id.tv_dialog_title);
        }
        if (titleView == null) {
            return this;
        }
        titleView.setText(this.titleText);
        return this;
    }

    public MarketBaseDialog setSingleButtonRes(@StringRes int singleRes, View.OnClickListener singleListener) {
        String singleString = null;
        try {
            singleString = activity.getString(singleRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setSingleButton(singleString, singleListener);
    }

    /**
     * A null listener is not set, so it never clears an earlier one. A null text stores the values
     * and stops there.
     */
    public MarketBaseDialog setSingleButton(CharSequence singleText, View.OnClickListener singleListener) {
        this.singleText = singleText;
        this.singleListener = singleListener;
        if (singleText == null) {
            return this;
        }

        Button singleBtn = null;
        if (singleButtonStub != null) {
            if (singleButtonStub.getParent() != null) {
                singleButtonStub.inflate();
            }
            singleBtn = (Button) findViewById(R.id.btn_dialog_single);
        }
        if (singleBtn != null) {
            singleBtn.setText(this.singleText);
            if (this.singleListener != null) {
                singleBtn.setOnClickListener(this.singleListener);
            }
        }
        return this;
    }

    /**
     * Each label is resolved on its own. If either one is missing, it becomes null and
     * setDoubleButtons inflates nothing.
     */
    public MarketBaseDialog setDoubleButtonsRes(@StringRes int leftRes, View.OnClickListener leftListener, @StringRes int rightRes, View.OnClickListener rightListener) {
        String leftString = null, rightString = null;
        try {
            leftString = activity.getString(leftRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            rightString = activity.getString(rightRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setDoubleButtons(leftString, leftListener, rightString, rightListener);
    }

    public MarketBaseDialog setDoubleButtons(CharSequence leftText, View.OnClickListener leftListener, CharSequence rightText, View.OnClickListener rightListener) {
        this.leftText = leftText;
        this.leftListener = leftListener;
        this.rightText = rightText;
        this.rightListener = rightListener;
        // Both labels are needed. If either is null, the stored values are kept but no buttons are
        // shown.
        if (leftText == null || rightText == null) {
            return this;
        }
        Button leftBtn = null, rightBtn = null;
        if (doubleButtonStub != null) {
            if (doubleButtonStub.getParent() != null) {
                doubleButtonStub.inflate();
            }
            leftBtn = findViewById(R.id.btn_dialog_double_left);
            rightBtn = findViewById(R.id.btn_dialog_double_right);
        }
        if (leftBtn == null || rightBtn == null) {
            return this;
        }
        leftBtn.setText(this.leftText);
        rightBtn.setText(this.rightText);
        if (this.leftListener != null) {
            leftBtn.setOnClickListener(this.leftListener);
        }
        if (this.rightListener != null) {
            rightBtn.setOnClickListener(this.rightListener);
        }
        return this;
    }

    /**
     * Listeners are applied only in onCreate. An id that isn't in the dialog's layout at that
     * point (such as one in a stub left uninflated) is skipped. Registering the same id again
     * replaces the earlier listener. Null is ignored and does not remove one.
     */
    public MarketBaseDialog setButtonClickListener(int buttonId, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            if (extraClickListeners == null) {
                extraClickListeners = new SparseArrayCompat<>();
            }
            extraClickListeners.put(buttonId, onClickListener);
        }
        return this;
    }

    public MarketBaseDialog setOnInflateListener(OnInflateListener inflateListener) {
        this.inflateListener = inflateListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the findViewById calls below, because the stubs and the content
        // container live in this layout.
        setContentView(R.layout.dialog_market_base);
        //使用ViewStub来延时加载标题和按钮对应的布局
        titleStub = findViewById(R.id.vs_title);
        singleButtonStub = findViewById(R.id.vs_single_button);
        doubleButtonStub = findViewById(R.id.vs_double_button);
        LinearLayout contentLayout = findViewById(R.id.ll_dialog_content);

        //此处统一做初始化
        setTitleText(titleText);
        setSingleButton(singleText, singleListener);
        setDoubleButtons(leftText, leftListener, rightText, rightListener);

        if (contentLayoutId != 0) {
            // The container is passed so the inflated root gets LinearLayout params. attachToRoot
            // is false because the view is added in the next step.
            contentView = LayoutInflater.from(activity).inflate(contentLayoutId, contentLayout, false);
        }
        if (contentView != null) {
            contentLayout.addView(contentView);
        }
        // The listener gets null if no content was set.
        if (inflateListener != null) {
            inflateListener.onInflate(contentView);
        }
        // These run last, so they can reach views inside stubs inflated just above. Because
        // setOnClickListener replaces the previous listener, they also override listeners the
        // button setters attached to the same id.
        if (extraClickListeners != null) {
            for (int i = 0; i < extraClickListeners.size(); i++) {
                View button = findViewById(extraClickListeners.keyAt(i));
                if (button != null) {
                    button.setOnClickListener(extraClickListeners.valueAt(i));
                }
            }
        }
    }

    /**
     * 不要使用此方法来设置提示文本，自定义Dialog使用setTitleText/setTitleRes来设置Dialog的标题
     */
    @Deprecated
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    /**
     * 不要使用此方法来设置提示文本，自定义Dialog使用setTitleText/setTitleRes来设置Dialog的标题
     */
    @Deprecated
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public interface OnInflateListener {

        void onInflate(View contentView);
    }
}
