/*
 * Text view that renders an HTML string given in the htmlText XML attribute: the constructor reads
 * the attribute once and passes it to setHtml, which parses it with Html.fromHtml.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralrobex.R;

public class HtmlTextView extends AppCompatTextView {
    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = null;
        String htmlText;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.HtmlTextView);
            htmlText = a.getString(R.styleable.HtmlTextView_htmlText);
        } catch (Exception e) {
            // Any failure while reading the attribute falls back to an empty string, which setHtml
            // treats as nothing to render; errors from recycle are ignored.
            htmlText = "";
        } finally {
            if (a != null) {
                try {
                    a.recycle();
                } catch (Exception e) {
                }
            }
        }
        setHtml(htmlText);
    }

    /**
     * Changes the text in the TextView to render the given HTML string.
     */
    private void setHtml(String text) {
        // Null or empty input leaves any text already set, such as android:text, unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // API 24 added the flags overload, and legacy mode there matches the older single-argument
        // parsing.
        if (Build.VERSION.SDK_INT >= 24) {
            setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            setText(Html.fromHtml(text));
        }
    }
}
