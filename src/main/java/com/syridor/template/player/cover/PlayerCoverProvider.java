/*
 * Cover layer that shows a picture over the player until playback draws its first frame. Player
 * event -99001 loads the URL the provider gives into the ImageView and shows the cover, and -99015
 * hides it. Any error event shows it again with the picture it already has; receiver events are
 * ignored.
 */
package com.syridor.template.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syridor.live.support.BaseCover;
import com.syridor.live.support.ImageLoader;

/**
 * Placeholder cover: the preview picture of what is playing, shown until the first frame
 * (-99015 render start) and hidden then; an error shows it again.
 */
public class PlayerCoverProvider extends BaseCover {

    /** Gives the picture URL of the item now playing. */
    public interface CoverUrlProvider {
        String getCoverUrl();
    }

    private final CoverUrlProvider urlProvider;

    public PlayerCoverProvider(Context context, CoverUrlProvider urlProvider) {
        super(context);
        this.urlProvider = urlProvider;
    }

    @Override
    protected View onCreateCoverView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public int getCoverLevel() {
        return levelLow(0);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == -99001) {
            // With no provider, a null URL is passed on to the image loader instead of the load
            // being skipped.
            String url = urlProvider == null ? null : urlProvider.getCoverUrl();
            // The cast relies on getView returning the ImageView built in onCreateCoverView.
            ImageLoader.loadUrlIntoView(getContext(), url, (ImageView) getView());
            setCoverVisibility(View.VISIBLE);
        } else if (eventCode == -99015) {
            setCoverVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setCoverVisibility(View.VISIBLE);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
