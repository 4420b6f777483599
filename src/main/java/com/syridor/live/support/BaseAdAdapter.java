/*
 * Abstract holder that pairs one SDK ad object of type T with the source, slot and validity
 * bookkeeping kept by BaseAdData. It declares what every subclass must supply: building, binding
 * and rendering the ad view, registering the view for clicks, releasing the ad, and exposing its
 * title, description, images, button text, icon and types.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public abstract class BaseAdAdapter<T> extends BaseAdData {
    /**
     * The wrapped SDK ad, stored as given with no null check, for subclasses to read.
     */
    protected T adData;

    public BaseAdAdapter(T adData, int source, String slotId, int minutesOfValidity) {
        super(source, slotId, minutesOfValidity);
        this.adData = adData;
    }

    // 默认有效期 10 分钟
    public BaseAdAdapter(T adData, int source, String slotId) {
        // Example: new X(ad, source, slotId) behaves exactly like new X(ad, source, slotId, 10).
        this(adData, source, slotId, 10);
    }


    public abstract void renderAdView(Context context, ViewGroup adContainer, FrameLayout.LayoutParams params, List containers);

    public abstract void recycle();

    public abstract View createAdView(Context context);

    public abstract void bindAdView(View adView, AdOptions options, AdVideoListener videoListener);

    @Override
    public abstract void destroy();

    public abstract void registerViewForInteraction(ViewGroup container, View anchor, AdInteractionListener interactionListener);

    /**
     * 设置广告交互监听器
     */
    public abstract void setInteractionListener(AdInteractionListener interactionListener);

    public abstract int getAdType();

    public abstract String getTitle2();

    public abstract String getDescription();

    public abstract String getSource();

    public abstract List<String> getImageUrls();

    public abstract String getButtonText();

    public abstract Bitmap getIcon();

    public abstract int getInteractionType();

}
