/*
 * Shows the device's media as a three-column grid, loaded 30 items per page, and turns the tapped
 * picture into an effect image. A tap opens a loading dialog and hands the item to PhotoViewModel,
 * whose LiveData results drive a chain here: compressed file, then upload, then the effect request
 * with the entity's effect_type, then EffectFinishActivity with both the uploaded URL and the
 * effect URL. A failed step shows the dialog's error state and usually logs a statistics event and
 * a toast, while a timeout event closes the screen instead. Paging shares page and loadType
 * between loadData and onListLoaded, and scrolling hides and later restores the floating button.
 */
package com.syridor.effect.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.service.AppServiceHelper;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.effect.finish.EffectFinishActivity;
import com.syridor.effect.make.LoadingDialog;
import com.syridor.live.support.DialogListener;
import com.syridor.live.support.MediaListViewModel;
import com.syridor.live.support.StatusBarUtils;
import com.syridor.live.support.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传照片墙中的一张照片
 */
public class EffectAlbumActivity extends BaseActivity {

    /**
     * Items asked for per page; onListLoaded treats only an empty page as the end, not a short
     * one.
     */
    private final static int PAGE_SIZE = 30;
    /**
     * Column count, also handed to GridSpacingDecoration so its offsets match the layout manager.
     */
    private static final int SPAN_COUNT = 3;

    private PhotoViewModel viewModel;
    private LoadingDialog loadingDialog;
    private PhotoAdapter adapter;
    /**
     * 1-based page of the last request; loadData moves it before asking, and onListLoaded moves it
     * back when a further page comes back empty.
     */
    private int page = 1;
    /**
     * 1 for a fresh first page, 2 for load-more; onListLoaded reads it to choose between replacing
     * and appending the list.
     */
    private int loadType;
    /**
     * Kept from onUploadResult so it can be passed, together with the effect URL, to
     * EffectFinishActivity.
     */
    private String uploadedUrl;
    /**
     * Effect chosen by the caller; stays null when the intent carried none, and then a successful
     * upload ends in the dialog's error state.
     */
    private EffectEntity effectEntity;
    /**
     * Becomes true once a first page has been shown; initView shows the loading view only while it
     * is false.
     */
    private boolean loaded = false;

    private ImageView backButton;
    private TextView titleView;
    AppCompatImageView floatingButton;
    StateView stateView;
    RecyclerView mediaRecycler;

    private MediaListViewModel mediaListViewModel;

    GridLayoutManager layoutManager;

    @Override
    protected boolean isTransparentBar() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.effect_activity_select_photo;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Read under the same key that startActivity writes.
            effectEntity = (EffectEntity) getIntent().getSerializableExtra("effect_entity");
        }
        StatusBarUtils.adaptToStatusBar(findViewById(R.id.select_photo_toolbar));
        backButton = findViewById(R.id.select_photo_back);
        titleView = findViewById(R.id.select_photo_title);
        backButton.setOnClickListener(view -> EffectAlbumActivity.this.onBackClick(view));
        titleView.setText(R.string.effect_album_media_tip);


        // Both view models are scoped to this activity, so PhotoViewModel.obtain on this activity
        // returns the same instance.
        viewModel = new ViewModelProvider(this).get(PhotoViewModel.class);
        mediaListViewModel = new ViewModelProvider(this).get(MediaListViewModel.class);
        // Observed once: an observer added per page would also be handed the page before it again.
        mediaListViewModel.mediaList.observe(this, arrayList -> EffectAlbumActivity.this.onListLoaded(arrayList));
        mediaRecycler = findViewById(R.id.media_recycleView);
        floatingButton = findViewById(R.id.floatingButton);


        stateView = findViewById(R.id.stateView);
        // The loading view comes from AppServiceHelper and stays up until onListLoaded switches to
        // empty or content.
        stateView.setLoadingView(AppServiceHelper.createView(this));
        if (!loaded) {
            stateView.showLoading();
        }

        // Starts with no data; the first page arrives through onListLoaded and replaces it with
        // setNewInstance.
        adapter = new PhotoAdapter(null);
        mediaRecycler.setAdapter(adapter);
        layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        mediaRecycler.setLayoutManager(layoutManager);
        mediaRecycler.addItemDecoration(new GridSpacingDecoration(this, SPAN_COUNT));
        mediaRecycler.addOnScrollListener(scrollListener);
        //设置监听器
        floatingButton.setOnClickListener(view -> EffectAlbumActivity.this.onFloatingClick(view));
        // Asks for page 1 as a fresh load; its result arrives through the observer registered
        // above.
        loadData(1);
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> EffectAlbumActivity.this.loadMore());
        adapter.setOnItemClickListener((adapter1, view, i) -> EffectAlbumActivity.this.onItemClick(adapter1, view, i));
        // These four observers carry the pipeline that onItemClick starts: compression, upload,
        // effect request and timeout.
        viewModel.compressedFile.observe(this, file -> EffectAlbumActivity.this.onCompressResult(file));
        viewModel.imagePath.observe(this, s -> EffectAlbumActivity.this.onUploadResult(s));
        viewModel.effectUrl.observe(this, s -> EffectAlbumActivity.this.onRecognizeResult(s));
        viewModel.timeoutEvent.observe(this, b -> EffectAlbumActivity.this.onScanTimeout(b));
    }

    /**
     * Moves the page counter for the requested kind of load and asks MediaListViewModel for that
     * page; type 1 resets to page 1, any other value advances, e.g. page 2 becomes 3.
     */
    private void loadData(int type) {
        // Without the view model nothing is requested and page is left unchanged.
        if (mediaListViewModel == null) {
            return;
        }
        if (type == 1) {
            page = 1;
        } else {
            page++;
        }
        loadType = type;
        mediaListViewModel.loadPage(this, page, PAGE_SIZE);
    }

    /**
     * Posted when PhotoViewModel's countdown finishes before any step cancelled it; a false value
     * is ignored.
     */
    private void onScanTimeout(Boolean b) {
        if (b) {
            ToastUtil.showToast(AppUtils.getApplication(), getString(R.string.scan_timeout_tips));
            onBackPressed();
        }
    }

    /**
     * A null file means compression failed or no item was given; otherwise the file goes to
     * upload, whose answer comes back in onUploadResult.
     */
    private void onCompressResult(File file) {
        if (file != null) {
            viewModel.uploadImage(this, file);
        } else {
            if (loadingDialog != null) {
                loadingDialog.showError();
            }
            reportFaceScanComposeFail();
            showToast("图片压缩失败");
        }
    }


    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Closes the screen with finish directly, not through onBackPressed like the back button.
     */
    private void onFloatingClick(View view) {
        finish();
    }


    /**
     * A null or empty result counts as a failed upload. A non-empty one is kept in uploadedUrl and
     * sent to requestEffectImage with count -1, and the answer arrives in onRecognizeResult.
     */
    private void onUploadResult(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            uploadedUrl = uuid;
            // With no effect there is nothing to request, so the flow stops at the error state
            // with no toast and no statistics event.
            if (effectEntity == null) {
                if (loadingDialog != null) {
                    loadingDialog.showError();
                }
                return;
            }
            viewModel.requestEffectImage(uuid, effectEntity.effect_type, -1);
        } else {
            if (loadingDialog != null) {
                loadingDialog.showError();
            }
            reportUploadFail();
            showToast("图片上传失败");
        }
    }

    /**
     * 识别结果的回调
     *
     * @param uuid 识别图结果的地址
     */
    private void onRecognizeResult(String uuid) {
        // On success the dialog closes, success is logged under the effect's tag and the result
        // screen opens; this screen then closes through onBackPressed even when no effect entity
        // was set.
        if (!TextUtils.isEmpty(uuid)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (effectEntity != null) {
                reportComposeSuccess(effectEntity.tag);
                EffectFinishActivity.startActivity(this, uploadedUrl, uuid, effectEntity);
            }
            onBackPressed();
        } else {
            if (loadingDialog != null) {
                loadingDialog.showError();
            }
            // The tag-based failure event needs the entity, so it is skipped without one, but the
            // toast still shows.
            if (effectEntity != null) {
                reportComposeFail(effectEntity.tag);
            }
            showToast("图片识别失败");
        }
    }


    /**
     * Shows the dialog with the tapped item's path, logs the request and starts processing; a null
     * item skips the dialog, and processMedia then reports it as a failed compression.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // Reads from the adapter field, not from the parameter of the same name.
        MediaEntity item = this.adapter.getData().get(i);
        if (item != null) {
            showLoadingDialog(item.originalPath);
        }
        reportFaceScanRequest();
        if (viewModel != null) {
            viewModel.processMedia(this, item);
        }
    }

    /**
     * Logs the same failure twice: once under the fixed page name and once with the effect's tag
     * as the page name.
     */
    private void reportComposeFail(String tab) {
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "SpecialPage";
        propEvent.type = "photo";
        propEvent.eventId = "compose";
        propEvent.status = "fail";
        CommonStatistics.logEvent(propEvent);


        PropEvent propEvent1 = new PropEvent();
        propEvent1.pageName = tab;
        propEvent1.type = "photo";
        propEvent1.eventId = "compose";
        propEvent1.status = "fail";
        CommonStatistics.logEvent(propEvent1);
    }

    /**
     * Logged for every tap, before knowing whether the item can be processed.
     */
    private void reportFaceScanRequest() {
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "SpecialPage";
        propEvent.type = "facescan";
        propEvent.eventId = "request";
        CommonStatistics.logEvent(propEvent);
    }

    /**
     * Sent only when compression yields no file.
     */
    private void reportFaceScanComposeFail() {
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "SpecialPage";
        propEvent.type = "facescan";
        propEvent.eventId = "compose";
        propEvent.status = "fail";
        CommonStatistics.logEvent(propEvent);
    }

    /**
     * Sent when the upload returns no result; the event id here is load, not compose.
     */
    private void reportUploadFail() {
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "SpecialPage";
        propEvent.type = "photo";
        propEvent.eventId = "load";
        propEvent.status = "fail";
        CommonStatistics.logEvent(propEvent);
    }

    /**
     * Same pair of events as reportComposeFail, with status success.
     */
    private void reportComposeSuccess(String tab) {
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "SpecialPage";
        propEvent.type = "photo";
        propEvent.eventId = "compose";
        propEvent.status = "success";
        CommonStatistics.logEvent(propEvent);

        PropEvent propEvent1 = new PropEvent();
        propEvent1.pageName = tab;
        propEvent1.type = "photo";
        propEvent1.eventId = "compose";
        propEvent1.status = "success";
        CommonStatistics.logEvent(propEvent1);
    }

    /**
     * Keeps at most one dialog: an older one is dismissed and dropped first. Cancelling the dialog
     * closes the whole screen.
     */
    private void showLoadingDialog(String url) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = LoadingDialog.create(this, url, new DialogListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onDismiss() {

            }
        });
        loadingDialog.show();
    }

    /**
     * Launch helper: does nothing for an invalid activity, omits the extra when effectEntity is
     * null, and turns off the transition animation with 0, 0.
     */
    public static void startActivity(Activity activity, EffectEntity effectEntity) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        Intent intent = new Intent(activity, EffectAlbumActivity.class);
        if (effectEntity != null) {
            intent.putExtra("effect_entity", effectEntity);
        }

        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }


    /**
     * Called by the adapter's load-more module; type 2 advances the page by one.
     */
    private void loadMore() {
        loadData(2);
    }

    /**
     * On a fresh load a null list becomes empty, replaces the adapter data and picks the empty or
     * content state. On load-more the module is first told the request completed; an empty or null
     * page ends loading and undoes the advance, e.g. page 4 comes back empty and page returns to
     * 3, the last page that had items.
     */
    private void onListLoaded(ArrayList<MediaEntity> list) {
        if (loadType == 1) {
            if (list == null) {
                list = new ArrayList<>();
            }
            adapter.setNewInstance(list);
            loaded = true;
            if (list.size() == 0) {
                stateView.showEmpty();
            } else {
                stateView.showContent();
            }
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
            if (list == null || list.size() == 0) {
                adapter.getLoadMoreModule().loadMoreEnd();
                page--;
                return;
            }
            adapter.addData(list);
        }
    }

    /**
     * Reacts only to scroll state changes, not to scroll distance.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            animateButtonOnScroll(newState);
        }
    };

    /**
     * True from the start of a hide animation until a show animation ends; stops the hide from
     * being restarted on each further state change of the same scroll.
     */
    private boolean buttonAnimating = false;

    /**
     * State 0 is RecyclerView.SCROLL_STATE_IDLE: the button then slides up from half its height
     * below and fades in over 200 ms, after a 2000 ms delay. Any other state, such as dragging or
     * settling, slides it down by half its height and fades it out at once, unless a hide is
     * already under way.
     */
    private void animateButtonOnScroll(int newState) {
        // Skips when the button is missing or the activity is no longer valid.
        if (floatingButton == null || !AppUtils.isContextValid(EffectAlbumActivity.this)) {
            return;
        }

        if (newState == 0) {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(200);
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(200);
            translateAnimation.setStartOffset(2000);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setStartOffset(2000);

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            // Fill-after keeps the end state, so the button stays in place at full opacity once
            // the set ends.
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Cleared only here, so the next scroll after the button is back can hide it
                    // again.
                    buttonAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            floatingButton.startAnimation(animationSet);
        } else {
            if (buttonAnimating) {
                return;
            }

            // Drops a show animation that may still be waiting out its 2000 ms delay before
            // hiding.
            floatingButton.clearAnimation();

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
            translateAnimation.setDuration(200);
            translateAnimation.setFillAfter(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(200);
            alphaAnimation.setFillAfter(true);

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            // Keeps the button faded out and shifted down after the hide ends, until the next idle
            // state shows it.
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Set when the hide actually starts, so a second state change during the same
                    // scroll returns early above.
                    buttonAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            floatingButton.startAnimation(animationSet);
        }
    }
}
