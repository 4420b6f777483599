/*
 * Renders a seven-day check-in strip from a SignInfo, giving each day a label and an icon that
 * marks it as signed or not. The day views are collected in layout order, so list index i maps to
 * day i+1. bindSignInfo expects exactly seven entries in each list.
 */
package com.syridor.sign.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syridor.sign.R;
import com.syridor.sign.api.SignInfo;

import java.util.ArrayList;
import java.util.List;

public class SignView extends FrameLayout {
    private List<ImageView> dayImages = new ArrayList<>();
    private List<TextView> dayTexts = new ArrayList<>();

    public SignView(@NonNull Context context) {
        this(context, null);
    }

    public SignView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.sign_view_layout, this);
        dayTexts.add(view.findViewById(R.id.sign_txt_day1));
        dayTexts.add(view.findViewById(R.id.sign_txt_day2));
        dayTexts.add(view.findViewById(R.id.sign_txt_day3));
        dayTexts.add(view.findViewById(R.id.sign_txt_day4));
        dayTexts.add(view.findViewById(R.id.sign_txt_day5));
        dayTexts.add(view.findViewById(R.id.sign_txt_day6));
        dayTexts.add(view.findViewById(R.id.sign_txt_day7));

        dayImages.add(view.findViewById(R.id.sign_img_day1));
        dayImages.add(view.findViewById(R.id.sign_img_day2));
        dayImages.add(view.findViewById(R.id.sign_img_day3));
        dayImages.add(view.findViewById(R.id.sign_img_day4));
        dayImages.add(view.findViewById(R.id.sign_img_day5));
        dayImages.add(view.findViewById(R.id.sign_img_day6));
        dayImages.add(view.findViewById(R.id.sign_img_day7));
    }

    /**
     * Days before info.days are grey with the signed icon, and the last of them reads 已打卡 when
     * today is signed and no lottery is available. The remaining days are dark with the unsigned
     * icon, except day seven, which shows the reward icon and 抽奖. For example, days = 3 with today
     * signed and no lottery gives grey 1天, 2天 and 已打卡, then unsigned 4天 to 6天, and 抽奖 on day
     * seven. A null info leaves the views untouched.
     */
    public void bindSignInfo(SignInfo info) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < 7; i++) {
            // Each label is reset first, so rebinding clears an earlier 已打卡 or 抽奖 text.
            dayTexts.get(i).setText((i + 1) + "天");
            // A days value of 7 or more marks all seven days as signed, while zero or a negative
            // value leaves all of them unsigned.
            if (i < info.days) {
                dayTexts.get(i).setTextColor(Color.parseColor("#b0b0b0"));
                if (i == info.days - 1 && info.isTodaySigned() && !info.canLottery()) {
                    dayTexts.get(i).setText("已打卡");
                }
                dayImages.get(i).setImageResource(R.mipmap.sign_icon_signed);
            } else {
                dayTexts.get(i).setTextColor(Color.parseColor("#222222"));
                // Day seven becomes the lottery slot only while it is not yet reached. Once it is
                // reached, it shows the signed icon like the other days.
                if (i == 6) {
                    dayImages.get(i).setImageResource(R.mipmap.sign_icon_reward);
                    dayTexts.get(i).setText("抽奖");
                } else {
                    dayTexts.get(i).setText((i + 1) + "天");
                    dayImages.get(i).setImageResource(R.mipmap.sign_icon_unsign);
                }
            }
        }
    }
}
