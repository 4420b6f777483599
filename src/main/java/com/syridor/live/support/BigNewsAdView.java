/*
 * Wraps one ImageView built in the constructor. It loads the item's first large picture, or else
 * its first small one. A tap is reported to analytics and then handed to the item, and an
 * impression is reported whenever the view is attached. Callers add getView to their layout.
 */
package com.syridor.live.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The big card of one content-feed item (news or ad) on the lock-screen page: its first picture;
 * shown counts as the item's impression, a tap opens it (reported under the given event).
 */
public class BigNewsAdView {

    private final ImageView view;

    public BigNewsAdView(Context context, final IBasicCPUData data, final String clickEvent) {
        view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adjusted bounds with a wrap_content height let the picture's aspect ratio set the card
        // height.
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String picture = firstOf(data.getImageUrls());
        // Items without large pictures fall back to small ones; with neither, the view stays empty
        // but remains clickable.
        if (picture == null) {
            picture = firstOf(data.getSmallImageUrls());
        }
        if (picture != null) {
            Glide.with(context).load(picture).into(view);
        }
        view.setOnClickListener(v -> {
            // The analytics event goes first, then the item handles the tap itself.
            MobclickAgent.onEvent(v.getContext(), clickEvent);
            data.handleClick(v);
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Fires on every attach, so detaching and reattaching the same view reports
                // another impression.
                data.onImpression(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private static String firstOf(List<String> urls) {
        // A null or empty list gives null.
        return urls == null || urls.isEmpty() ? null : urls.get(0);
    }

    public View getView() {
        return view;
    }
}
