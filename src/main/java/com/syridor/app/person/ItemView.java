/*
 * Builds a reusable settings-style row with an icon, a title, optional extra text and an arrow,
 * inflated from one layout into this LinearLayout. Both constructors route to initAttributes,
 * which reads the custom ItemView XML attributes once and applies defaults for any that are
 * missing. The public setters change the title, extra text and icon afterwards.
 */
package com.syridor.app.person;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syridor.app.R;
import com.syridor.live.support.ImageLoader;

public class ItemView extends LinearLayout {
    private TextView titleText;
    private TextView extraText;
    private LinearLayout backgroundLayout;
    private ImageView arrowView;
    private ImageView iconView;
    private Context context;

    public ItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Inflating with this as the root attaches the row layout's views to this ItemView, so the
     * findViewById calls below search its new children.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_item, this);
        iconView = view.findViewById(R.id.iv_icon);
        titleText = view.findViewById(R.id.tv_title);
        extraText = view.findViewById(R.id.tv_extra);
        backgroundLayout = view.findViewById(R.id.ll_bg);
        arrowView = view.findViewById(R.id.iv_arrow);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        boolean hasIcon = attributes.getBoolean(R.styleable.ItemView_has_icon, true);
        // -1 marks a missing icon attribute; the two sizes below use -1 the same way to mean keep
        // the layout's own text size.
        int iconId = attributes.getResourceId(R.styleable.ItemView_item_icon, -1);
        String title = attributes.getString(R.styleable.ItemView_item_title);
        boolean hasExtra = attributes.getBoolean(R.styleable.ItemView_has_extra, false);
        String extraTxt = attributes.getString(R.styleable.ItemView_extra_txt);
        // Fixed default colors apply when the extra and title color attributes are absent.
        int extraColor = attributes.getColor(R.styleable.ItemView_extra_txt_color, Color.parseColor("#888888"));
        int titleColor = attributes.getColor(R.styleable.ItemView_title_txt_color, Color.parseColor("#1a1a1a"));
        int titleSize = attributes.getDimensionPixelOffset(R.styleable.ItemView_title_txt_size, -1);
        int extraSize = attributes.getDimensionPixelOffset(R.styleable.ItemView_extra_txt_size, -1);
        //是否展示图标
        iconView.setVisibility(hasIcon ? VISIBLE : GONE);
        if (iconId != -1) {
            iconView.setImageResource(iconId);
        } else {
            iconView.setVisibility(GONE);
        }
        titleText.setText(title);
        titleText.setTextColor(titleColor);
        //标题字体大小
        if (titleSize != -1) {
            // The size was read in pixels, so it is applied in pixel units and not scaled a second
            // time.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        //是否展示extra
        extraText.setVisibility(hasExtra ? VISIBLE : GONE);
        extraText.setText(extraTxt);
        extraText.setTextColor(extraColor);
        //extra 字体大小
        if (extraSize != -1) {
            extraText.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraSize);
        }
        // Recycled only after every attribute has been read, since a TypedArray may not be read
        // after recycle.
        attributes.recycle();
    }

    public void setExtraContent(String showExtra) {
        extraText.setText(showExtra);
    }

    public void setExtraTxtColor(int color) {
        extraText.setTextColor(color);
    }

    public void setExtraVisibility(int visibility) {
        extraText.setVisibility(visibility);
    }

    /**
     * Forces the icon visible even when has_icon was false or no icon was set in XML, then loads
     * the URL with the default placeholder options.
     */
    public void setIcon(String iconUrl) {
        iconView.setVisibility(VISIBLE);
        ImageLoader.loadUrlWithOptions(getContext(), iconUrl, iconView, ImageLoader.defaultPlaceholderOptions());
    }

    public void setTvTitle(String s) {
        titleText.setText(s);
    }

    /**
     * The overloads taking an int treat it as a string resource id, which TextView resolves.
     */
    public void setExtraContent(int resId) {
        extraText.setText(resId);
    }

    public void setTvTitle(int resId) {
        titleText.setText(resId);
    }
}
