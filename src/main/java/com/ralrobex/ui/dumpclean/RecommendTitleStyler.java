/*
 * Maps a recommendation tag code to the text and background of a small tag label, and hides the
 * label for any code it does not know.
 */
package com.ralrobex.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.ralrobex.R;

/**
 * Handles styling of recommendation category tags.
 */
public class RecommendTitleStyler {
    /**
     * A null view is ignored. Codes 1, 2, 4, 5 and 6 each set text and background and show the
     * label; code 3 and every other value reach the default branch.
     */
    public static void applyRecommendTag(int recomIco, TextView recommendTagView) {
        if (recommendTagView == null) {
            return;
        }
        switch (recomIco) {
            case 1:
                recommendTagView.setText("新品");
                recommendTagView.setBackgroundResource(R.drawable.new_title);
                recommendTagView.setVisibility(View.VISIBLE);
                break;
            case 2:
                recommendTagView.setText("首发");
                recommendTagView.setBackgroundResource(R.drawable.first_title);
                recommendTagView.setVisibility(View.VISIBLE);
                break;
            case 4:
                recommendTagView.setText("精品");
                recommendTagView.setBackgroundResource(R.drawable.special_title);
                recommendTagView.setVisibility(View.VISIBLE);
                break;
            case 5:
                recommendTagView.setText("热门");
                recommendTagView.setBackgroundResource(R.drawable.hot_title);
                recommendTagView.setVisibility(View.VISIBLE);
                break;
            case 6:
                recommendTagView.setText("热搜");
                recommendTagView.setBackgroundResource(R.drawable.trend_title);
                recommendTagView.setVisibility(View.VISIBLE);
                break;
            // Every known case sets the label visible, so hiding here also clears a tag left on a
            // reused view.
            default:
                recommendTagView.setVisibility(View.GONE);
                break;
        }
    }
}
