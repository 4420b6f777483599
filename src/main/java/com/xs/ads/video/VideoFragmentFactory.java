package com.xs.ads.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The small-video tab of the main screen. Its feed comes from an outside content service that
 * can't be had here, so the tab shows a plain placeholder page.
 */
public final class VideoFragmentFactory {

    private VideoFragmentFactory() {
    }

    public static Fragment newVideoFragment() {
        return new VideoFragment();
    }

    public static class VideoFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            TextView placeholder = new TextView(inflater.getContext());
            placeholder.setId(android.R.id.text1);
            placeholder.setText("小视频");
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.BLACK);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return placeholder;
        }
    }
}
