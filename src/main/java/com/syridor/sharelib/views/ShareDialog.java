/*
 * Bottom sheet that lists share targets plus optional delete and download actions, and reports the
 * tapped item as a ShareClickCallback code. The constructor stores the builder and anchors the
 * window to the bottom. On the first show, Dialog runs onCreate, which sets the window flags,
 * inflates share_board and binds the tap-to-close listeners. show then rebuilds the board from the
 * builder and the TemplateShareAction media list and slides it in. Every close path goes through
 * the overridden dismiss, which animates the board out and calls Dialog.dismiss only when the
 * animation ends or is cancelled, and only while the activity is valid and the dialog is showing.
 */
package com.syridor.sharelib.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.common.ResourceUtils;
import com.syridor.live.support.ScreenUtils;
import com.syridor.sharelib.R;

import java.util.List;

public class ShareDialog extends Dialog {
    /**
     * Source of every option; it is read again on each show, so changes made to it between shows
     * take effect.
     */
    private ShareBuilder builder;

    /**
     * Copied from builder.onlySupportShare once in the constructor; later changes to the builder
     * do not update it.
     */
    private boolean onlyShare;
    private RelativeLayout shareContainer;
    /**
     * Set by animateShow. While it is null, animateDismiss closes at once without animating.
     */
    private View animatedView;
    /**
     * The board added by the last populateContainer, kept so the next call can remove it first and
     * repeated shows don't stack boards.
     */
    private LinearLayout boardView;

    /**
     * Tells the delete and download items apart by the ids createMenuRow gives them. It starts the
     * animated dismiss before reporting SHARE_DELETE or SHARE_DOWNLOAD, so the callback runs while
     * the sheet is still sliding out.
     */
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (view == null) {
                return;
            }

            int id = view.getId();
            if (id == R.id.menu_delete) {
                dismiss();
                if (ShareDialog.this.builder != null) {
                    if (ShareDialog.this.builder.clickCallback != null) {
                        ShareDialog.this.builder.clickCallback.onItemClick(ShareBuilder.ShareClickCallback.SHARE_DELETE);
                    }
                }
            }

            if (id == R.id.menu_download) {
                dismiss();
                if (ShareDialog.this.builder != null) {
                    if (ShareDialog.this.builder.clickCallback != null) {
                        ShareDialog.this.builder.clickCallback.onItemClick(ShareBuilder.ShareClickCallback.SHARE_DOWNLOAD);
                    }
                }

            }
        }
    };

    /**
     * Needs the inflated share_board layout, so it must run after setContentView. It also sets
     * shareContainer, which populateContainer and animateShow rely on; taps on the outer container
     * or on ll_content both close the sheet.
     */
    private void bindClickListeners(){
        shareContainer = (RelativeLayout)findViewById(R.id.news_share_container);
        shareContainer.setOnClickListener(this::onContainerClick);
        findViewById(R.id.ll_content).setOnClickListener(this::onContentClick);
    }

    /**
     * A null item, as produced for media the dialog does not render, is neither wired nor added.
     * The lambda captures media so each item reports its own target.
     */
    private void addShareItem(LinearLayout container, ShareItemView item, final ShareMedia media){
        if (item != null) {
            item.setOnClickListener(view -> onShareClicked(media, view));
            if (container != null) {
                container.addView(item);
            }
        }
    }

    /**
     * True only when TemplateShareAction returns a non-null, non-empty media list; the list is
     * fetched twice.
     */
    public boolean hasShareTargets() {
        return TemplateShareAction.getShareMedias() != null && !TemplateShareAction.getShareMedias().isEmpty();
    }

    /**
     * Dialog wraps the activity in a themed context, so the base context of getContext() is the
     * activity passed in. Requiring isShowing as well means dismiss does nothing on a dialog that
     * is not on screen.
     */
    public boolean isActivityAlive() {
        return AppUtils.isContextValid(((ContextWrapper)getContext()).getBaseContext()) && isShowing();
    }

    /**
     * A null builder leaves onlyShare false; the bottom gravity keeps the sheet at the screen
     * bottom.
     */
    public ShareDialog(@NonNull Activity activity, ShareBuilder builder) {
        super(activity, R.style.ShareDialog);
        setCanceledOnTouchOutside(true);
        this.builder = builder;
        if (builder != null) {
            onlyShare = builder.onlySupportShare;
        }

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

    }

    /**
     * Only starts the exit animation; the real Dialog.dismiss happens in animateDismiss. When
     * isActivityAlive is false nothing happens, and any exception is printed and swallowed.
     */
    @Override
    public void dismiss() {
        try {
            if (isActivityAlive()) {
                animateDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a target into the ShareClickCallback code it reports, using literals that must stay
     * equal to those constants; for example QQ gives 2 and DOU_YIN gives 4. Anything else gives 1.
     */
    private int mapMediaToType(ShareMedia media) {
        if (media == ShareMedia.COPY_LINK) {
            return 5;
        }

        if (media == ShareMedia.WECHAT) {
            return 1;
        }

        if (media == ShareMedia.WECHAT_CIRCLE) {
            return 3;
        }

        if (media == ShareMedia.QQ) {
            return 2;
        }

        if (media == ShareMedia.DOU_YIN) {
            return 4;
        }

        return 1;
    }

    /**
     * If the builder's activity is no longer valid the sheet just closes and no callback fires;
     * otherwise the callback runs before the animated dismiss starts.
     */
    private void onShareClicked(final ShareMedia media, View view) {
        if (!AppUtils.isActivityValid(builder.activity)) {
            dismiss();
            return;
        }

        if (this.builder != null && this.builder.clickCallback != null) {
            this.builder.clickCallback.onItemClick(mapMediaToType(media));
        }

        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onContainerClick(View view) {
        dismiss();
    }

    private void onContentClick(View view) {
        dismiss();
    }

    /**
     * On Lollipop and later, the layout extends behind a status bar painted transparent (color 0);
     * older versions use the translucent status flag.
     */
    private void setupWindowFlags() {
        Window win = getWindow();
        if (win != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                win.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(0);
            } else {
                win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * The window is stretched to the full screen so the transparent container covers it and taps
     * outside the board reach onContainerClick.
     */
    private void animateShow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        // The board starts 360dp below its resting place and overshoots to 15dp above it within
        // 200 ms; translateY2 then settles it back to 0 over the next 200 ms.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(shareContainer, "translationY", ResourceUtils.getDimension2(R.dimen.common_360dp), -ResourceUtils.getDimension2(R.dimen.common_15dp));
        translateY.setInterpolator(new DecelerateInterpolator());
        translateY.setDuration(200L);

        ObjectAnimator translateY2 = ObjectAnimator.ofFloat(shareContainer, "translationY", -ResourceUtils.getDimension2(R.dimen.common_15dp), 0.0f);
        translateY2.setDuration(200L);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(shareContainer, View.ALPHA, 0.0f, 1.0f);
        fadeIn.setDuration(400L);

        AnimatorSet animatorSet = new AnimatorSet();
        // with() binds fadeIn to translateY, the animator given to play(), so the 400 ms fade
        // starts with the first slide and spans both 200 ms steps.
        animatorSet.play(translateY).before(translateY2).with(fadeIn);
        animatorSet.start();

        // Recorded only now, so a dismiss before the first show closes without animating.
        animatedView = shareContainer;
    }

    /**
     * Slides the board down while fading the alpha of a new DimView on this window from 0.6 to 0.
     * setDuration on the set gives both animators 200 ms. Dialog.dismiss is called from both
     * onAnimationEnd and onAnimationCancel, each guarded by isActivityAlive.
     */
    private void animateDismiss() {
        View targetView = animatedView;
        if (targetView == null) {
            if (isActivityAlive()) {
                super.dismiss();
            }
            return;
        }

        // Moves the board its own height plus 10dp so it ends fully off screen; for example a 600
        // px board with 10dp = 30 px travels 630 px.
        float higher = (float)targetView.getHeight() + ResourceUtils.getDimension2(R.dimen.common_10dp);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(targetView, "translationY", 0.0f, higher);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(new DimView(getContext(), getWindow()), View.ALPHA, 0.6f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (isActivityAlive()) {
                    ShareDialog.super.dismiss();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActivityAlive()) {
                    ShareDialog.super.dismiss();
                }
            }
        });
        animatorSet.play(translateY).with(fadeOut);
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    /**
     * Order matters: the window flags are applied before the content is set, and
     * bindClickListeners needs the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowFlags();
        setContentView(R.layout.share_board);
        bindClickListeners();
    }

    /**
     * Returns one or two rows. Item width follows the larger of the menu item count and the media
     * list size. That size counts every listed target, even ones later skipped, such as copy link
     * with supportCopy off or an unrendered DOU_YIN.
     */
    private LinearLayout[] createShareRows() {
        int menuCount = 0;
        if (builder.delete) {
            menuCount++;
        }
        if (builder.download) {
            menuCount++;
        }

        boolean hasTargets;
        if (builder.supportShare && TemplateShareAction.isShareEnabled()) {
            hasTargets = true;
        } else {
            hasTargets = false;
        }

        int targetCount = 0;
        if (hasTargets) {
            targetCount = TemplateShareAction.getShareMedias().size();
        }

        int screenWidth = ScreenUtils.getScreenWidth();
        int maxCount = Math.max(menuCount, targetCount);
        int padding = ResourceUtils.getDimensionPixelSize2(R.dimen.common_56dp);
        // Example: a 1080 px screen with 56dp = 168 px leaves 912 px, so up to four items get 228
        // px each, while five or more get 912 / 4.6 ≈ 198.26, cast to 198 px.
        int basicWidth = (screenWidth - padding) / 4;
        // with more than four items in a row, each item takes 1/4.6 of the usable width
        double narrowWidth = (screenWidth - padding) / 4.6;
        double itemWidth = maxCount <= 4 ? basicWidth : narrowWidth;

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams((int) itemWidth, ResourceUtils.getDimensionPixelSize2(R.dimen.common_94dp));

        // Without targets only the delete/download row is returned, even when onlyShare is set;
        // that row is empty if neither delete nor download is on.
        if (!hasTargets || targetCount == 0) {
            LinearLayout menuRow = createMenuRow(itemParams);
            return new LinearLayout[]{menuRow};
        }

        LinearLayout shareRow = new LinearLayout(AppUtils.getApplication());
        shareRow.setPadding(ResourceUtils.getDimensionPixelSize2(R.dimen.common_18dp), 0,
                ResourceUtils.getDimensionPixelSize2(R.dimen.common_18dp), 0);
        shareRow.setOrientation(LinearLayout.HORIZONTAL);

        List<ShareMedia> targets = TemplateShareAction.getShareMedias();
        for (ShareMedia media : targets) {
            ShareItemView itemView = null;

            if (media == ShareMedia.WECHAT) {
                itemView = new ShareItemView(AppUtils.getApplication());
                itemView.setLayoutParams(itemParams);
                itemView.setText(ResourceUtils.getString2(R.string.share_wechat));
                itemView.setImage(R.mipmap.icon_wei_xin);
            } else if (media == ShareMedia.WECHAT_CIRCLE) {
                itemView = new ShareItemView(AppUtils.getApplication());
                itemView.setLayoutParams(itemParams);
                itemView.setText(ResourceUtils.getString2(R.string.share_wechat_circle));
                itemView.setImage(R.mipmap.icon_friend_circle);
            } else if (media == ShareMedia.QQ) {
                itemView = new ShareItemView(AppUtils.getApplication());
                itemView.setLayoutParams(itemParams);
                itemView.setText(ResourceUtils.getString2(R.string.share_qq));
                itemView.setImage(R.mipmap.share_qq);
            } else if (media == ShareMedia.COPY_LINK) {
                // continue also skips addShareItem, so no copy-link item is added.
                if (!builder.supportCopy) {
                    continue;
                }
                itemView = new ShareItemView(AppUtils.getApplication());
                itemView.setLayoutParams(itemParams);
                itemView.setText(ResourceUtils.getString2(R.string.share_copy_link));
                itemView.setImage(R.mipmap.share_copy_link);
            } else {
                Logger.info("不支持分享类型为" + media);
            }

            addShareItem(shareRow, itemView, media);
        }

        // Share-only mode drops the delete/download row when a share row exists.
        if (onlyShare) {
            return new LinearLayout[]{shareRow};
        }

        LinearLayout menuRow = createMenuRow(itemParams);
        return new LinearLayout[]{shareRow, menuRow};
    }

    /**
     * Delete comes before download. The ids set here are what menuClickListener switches on;
     * without them neither action would fire.
     */
    private LinearLayout createMenuRow(LinearLayout.LayoutParams itemParams) {
        LinearLayout menuRow = new LinearLayout(AppUtils.getApplication());
        menuRow.setOrientation(LinearLayout.HORIZONTAL);
        menuRow.setPadding(ResourceUtils.getDimensionPixelSize2(R.dimen.common_18dp), 0,
                ResourceUtils.getDimensionPixelSize2(R.dimen.common_18dp), 0);

        if (builder.delete) {
            ShareItemView deleteItem = new ShareItemView(AppUtils.getApplication());
            deleteItem.setId(R.id.menu_delete);
            deleteItem.setLayoutParams(itemParams);
            deleteItem.setText(ResourceUtils.getString2(R.string.share_delete));
            deleteItem.setImage(R.mipmap.share_menu_delete);
            deleteItem.setOnClickListener(menuClickListener);
            menuRow.addView(deleteItem);
        }

        if (builder.download) {
            ShareItemView downloadItem = new ShareItemView(AppUtils.getApplication());
            downloadItem.setId(R.id.menu_download);
            downloadItem.setLayoutParams(itemParams);
            downloadItem.setText(ResourceUtils.getString2(R.string.share_download));
            downloadItem.setImage(R.mipmap.share_menu_download);
            downloadItem.setOnClickListener(menuClickListener);
            menuRow.addView(downloadItem);
        }

        return menuRow;
    }

    /**
     * Must run after onCreate, since it needs shareContainer. It builds a vertical board of header
     * text, each row followed by a divider, and a 48dp close button, then swaps it in for the
     * previous board.
     */
    private void populateContainer() {
        if (shareContainer == null) {
            return;
        }

        LinearLayout container = new LinearLayout(AppUtils.getApplication());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(R.drawable.share_board_bg);

        TextView shareToText = new TextView(AppUtils.getApplication());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(-1, -2);
        // The 10 bottom padding is in raw pixels, unlike the dp-based top padding.
        shareToText.setPadding(0, ResourceUtils.getDimensionPixelSize2(R.dimen.common_12dp), 0, 10);
        shareToText.setText("分享至");
        shareToText.setTextColor(Color.parseColor("#2E2E2E"));
        shareToText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        shareToText.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(shareToText, textParams);

        LinearLayout[] rows = createShareRows();
        for (LinearLayout row : rows) {
            if (row != null) {
                container.addView(row);
                View divider = createDivider();
                container.addView(divider);
            }
        }

        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(-1, ResourceUtils.getDimensionPixelSize2(R.dimen.common_48dp));
        View closeButton = createCloseButton();
        container.addView(closeButton, closeParams);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -2);
        if (boardView != null) {
            shareContainer.removeView(boardView);
        }
        boardView = container;
        shareContainer.addView(container, containerParams);
    }

    private View createDivider() {
        // A 1 px high full-width line, spaced 16dp below the row above it.
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(-1, 1);
        View divider = new View(AppUtils.getApplication());
        divider.setBackgroundColor(Color.parseColor("#eeeeee"));
        dividerParams.setMargins(0, ResourceUtils.getDimensionPixelSize2(R.dimen.common_16dp), 0, 0);
        divider.setLayoutParams(dividerParams);
        return divider;
    }

    private View createCloseButton() {
        // Inflated with a null root; the size comes from closeParams when the view is added.
        View closeView = LayoutInflater.from(AppUtils.getApplication()).inflate(R.layout.more_close, null);
        closeView.setOnClickListener(view -> onCloseClick(view));
        return closeView;
    }

    /**
     * super.show must come first: on the first show it triggers onCreate, which sets the
     * shareContainer that populateContainer and animateShow use.
     */
    @Override
    public void show() {
        super.show();
        populateContainer();
        animateShow();
    }
}
