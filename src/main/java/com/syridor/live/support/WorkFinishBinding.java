/*
 * Looks up the finished-work page's views once, by id, when the binding is built, and exposes them
 * as final fields for the activity to wire up. It adds no variables or observers on top of
 * NoVariableBinding.
 */
package com.syridor.live.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.syridor.template.R;

import eightbitlab.com.blurview.BlurView;

/**
 * Data binding of the xs_activity_work_finish layout (the finished-work page): the tool bar with
 * back and close, the cover and play button over the player container, the blur panel and the
 * Douyin / WeChat / Moments share icons. The layout has no variables; its implementation is
 * XsActivityWorkFinishBindingImpl.
 */
public abstract class WorkFinishBinding extends NoVariableBinding {

    @NonNull
    public final ViewGroup finishRootLayout;
    @NonNull
    public final View finishToolBar;
    @NonNull
    public final View backButton;
    @NonNull
    public final View closeButton;
    @NonNull
    public final ViewGroup playerContainer;
    @NonNull
    public final ImageView finishCoverImg;
    @NonNull
    public final View finishVideoPlay;
    @NonNull
    public final BlurView finishBlurView;
    @NonNull
    public final View shareDouyinIcon;
    @NonNull
    public final View shareWeChatIcon;
    @NonNull
    public final View shareCircleIcon;

    protected WorkFinishBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // findViewById checks the view it is called on before its children, so this may return
        // root itself when root carries this id.
        finishRootLayout = root.findViewById(R.id.finish_root_layout);
        finishToolBar = root.findViewById(R.id.finish_tool_bar);
        backButton = root.findViewById(R.id.finish_back_button);
        closeButton = root.findViewById(R.id.finish_close_button);
        playerContainer = root.findViewById(R.id.finish_player_container);
        finishCoverImg = root.findViewById(R.id.finish_cover_img);
        finishVideoPlay = root.findViewById(R.id.finish_video_play);
        finishBlurView = root.findViewById(R.id.finish_blur_view);
        shareDouyinIcon = root.findViewById(R.id.finish_icon_dou_yin);
        shareWeChatIcon = root.findViewById(R.id.finish_icon_wei_xin);
        shareCircleIcon = root.findViewById(R.id.finish_icon_friend_circle);
    }
}
