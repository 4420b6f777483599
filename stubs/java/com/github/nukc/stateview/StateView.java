/*
 * Stand-in for StateView (com.github.nukc.stateview), a small view library that no registry
 * reached here serves. As the library does, it is an invisible view in the layout that shows an
 * empty, retry or loading view in the parent, over the content, and hides them again with
 * showContent. Its state views are plain framework views (a text, a text to tap, a spinner) unless
 * a layout resource or a view is given; the inflate listener hears of each one when first made.
 */
package com.github.nukc.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Unlike the library, this stub has no static inject helper. A StateView must be placed in a
 * layout or added to a parent by hand before showEmpty, showRetry or showLoading can add the state
 * views next to it.
 */
public class StateView extends View {
    public static final int EMPTY = 0x00000000;
    public static final int RETRY = 0x00000001;
    public static final int LOADING = 0x00000002;

    public interface OnInflateListener {
        void onInflate(int viewType, View view);
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private int emptyResource;
    private int retryResource;
    private int loadingResource;
    private View emptyView;
    private View retryView;
    private View loadingView;
    private OnInflateListener inflateListener;
    private OnRetryClickListener retryClickListener;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setOnInflateListener(OnInflateListener listener) {
        inflateListener = listener;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        retryClickListener = listener;
    }

    public void setEmptyResource(int emptyResource) {
        this.emptyResource = emptyResource;
    }

    public void setRetryResource(int retryResource) {
        this.retryResource = retryResource;
    }

    public void setLoadingResource(int loadingResource) {
        this.loadingResource = loadingResource;
    }

    public void setLoadingView(View view) {
        removeFromParent(loadingView);
        loadingView = view;
    }

    public View showEmpty() {
        if (emptyView == null) {
            emptyView = make(EMPTY, emptyResource);
        }
        return show(emptyView);
    }

    public View showRetry() {
        if (retryView == null) {
            retryView = make(RETRY, retryResource);
        }
        return show(retryView);
    }

    public View showLoading() {
        if (loadingView == null) {
            loadingView = make(LOADING, loadingResource);
        }
        return show(loadingView);
    }

    public void showContent() {
        hide(emptyView);
        hide(retryView);
        hide(loadingView);
    }

    private View make(int type, int resource) {
        View view;
        if (resource != 0) {
            view = LayoutInflater.from(getContext()).inflate(resource, (ViewGroup) getParent(), false);
        } else if (type == LOADING) {
            FrameLayout box = new FrameLayout(getContext());
            box.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            view = box;
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(type == EMPTY ? "暂无数据" : "加载失败，点击重试");
            view = text;
        }
        if (type == RETRY) {
            view.setOnClickListener(v -> {
                if (retryClickListener != null) {
                    showLoading();
                    retryClickListener.onRetryClick();
                }
            });
        }
        if (inflateListener != null) {
            inflateListener.onInflate(type, view);
        }
        return view;
    }

    private View show(View view) {
        if (view != emptyView) hide(emptyView);
        if (view != retryView) hide(retryView);
        if (view != loadingView) hide(loadingView);
        ViewGroup parent = (ViewGroup) getParent();
        if (view.getParent() == null && parent != null) {
            parent.addView(view, parent.indexOfChild(this) + 1, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(VISIBLE);
        view.bringToFront();
        return view;
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    private static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
