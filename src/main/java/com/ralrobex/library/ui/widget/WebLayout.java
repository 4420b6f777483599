/*
 * Hosts one WebView in a FrameLayout, with a thin progress bar drawn over it and an error overlay
 * inserted when a load fails. Page events go to an optional WebPageListener, and full-screen
 * requests go to a FullScreenListener. The WebViewClient and WebChromeClient installed in init
 * route page start, finish and error callbacks into onPageStart, onPageFinish and showErrorView.
 * Progress is animated rather than copied: a main-thread ProgressHandler ticks every 20 ms and
 * moves the shown value toward a target scaled from WebView.getProgress(). That value is held
 * below 990 of 1000 until the page finishes. Non-http(s) URLs are parsed as intents and launched
 * only when an activity matches and the listener agrees.
 */
package com.ralrobex.library.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import com.ralrobex.library.R;
import com.syridor.live.support.WebPageListener;
import com.syridor.live.support.NetworkChecker;
import com.syridor.live.support.AppContext;
import com.syridor.live.support.WebSettingsHelper;
import com.syridor.live.support.PageLoadTracker;
import com.syridor.live.support.Logger;
import com.syridor.live.support.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WebLayout extends FrameLayout {

    private static final String TAG = "WebLayout";
    protected WebPageListener pageLoadListener;
    protected WebView webView;
    protected View errorView;

    protected View retryButton;
    private boolean progressEnabled = true;
    public HorizontalProgressBar progressBar;
    /**
     * Where the animation is heading, on the same 0–1000 scale as progress: WebView.getProgress()
     * times 10, or MAX_PROGRESS once onPageFinish runs.
     */
    private int targetProgress;
    /**
     * Value actually shown on the bar; it trails targetProgress and is reset to 0 when a load
     * starts or the finish message is sent.
     */
    private int progress;
    /**
     * Growth factor for progressStep on each tick; updateProgress sets 0.8 when a WebView is
     * supplied and 0.9 otherwise.
     */
    private float factor = 0.9F;
    private final static int MAX_PROGRESS = 1000;
    /**
     * Created during field initialisation, so it exists before init runs; it posts to the main
     * looper.
     */
    private ProgressHandler handler = new ProgressHandler(this);
    /**
     * Size of the next advance; it starts at 5 on page start and is rescaled on every tick.
     */
    private int progressStep;
    private PageLoadTracker loadTracker;
    /**
     * When set, retries reload the failed URL as a POST with these bytes instead of a GET.
     */
    private byte[] postData;
    private FullScreenListener fullScreenListener;
    /**
     * Records whether setWebViewProgress has already made the bar visible, so setVisibility is
     * only called when that state changes.
     */
    private boolean isProgressShow;

    public WebLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * During construction no listener has come through setOnPageLoadListener yet; that setter
     * forwards later listeners to the tracker itself.
     */
    private void initTracker() {
        this.loadTracker = new PageLoadTracker();
        if (pageLoadListener != null) {
            this.loadTracker.setPageLoadListener(pageLoadListener);
        }
    }

    /**
     * The WebView must exist before the clients are installed, since setupChromeClient returns
     * early on a null WebView. Every constructor runs this, so loadTracker is set once
     * construction ends.
     */
    private void init(Context context) {
        createWebView(context);

        initProgressBar(context);

        setupChromeClient();

        initTracker();
    }

    /**
     * Applies shared settings and installs the WebViewClient, then a WebChromeClient handling new
     * windows, geolocation prompts, JS alerts, titles and full-screen custom views.
     */
    private void setupChromeClient() {
        if (webView == null) return;
        WebSettingsHelper.applySettings(webView);

        setupWebViewClient();


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // In an Activity, a new WebView is handed back through the transport in resultMsg,
                // and sending the message completes the window creation; returning true reports
                // the request handled. The new WebView is not added to this layout here.
                if (view.getContext() instanceof Activity) {
                    WebView newWebView = new WebView(view.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Asks the user per origin; allow and deny both pass retain=false, so the choice
                // is not remembered and the prompt can appear again. Cancelling the dialog counts
                // as a denial.
                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                b.setTitle("位置信息");
                b.setMessage(origin + " 请求获取您的位置信息");
                b.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        callback.invoke(origin, true, false);
                        dialog.dismiss();
                    }
                });
                b.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        callback.invoke(origin, false, false);
                        dialog.dismiss();
                    }
                });
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                });

                AlertDialog dialog = b.create();
                dialog.show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                if (fullScreenListener != null) {
                    fullScreenListener.hideFullScreen();
                }
                super.onHideCustomView();
            }

            /**
             *通过js的alert支持来处理一般的alert弹框
             * 如果各个浏览器厂商、web页提供者没有使用js的alert 这种一般由
             *浏览器支持的弹框是不支持的
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The result is confirmed right after the dialog is shown, so page script
                // continues without waiting for the button; returning true suppresses WebView's
                // own alert.
                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                b.setTitle("alert");
                b.setMessage(message);
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = b.create();
                dialog.show();
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.info(TAG, "onReceivedTitle : " + title);
                if(pageLoadListener !=null){
                    pageLoadListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // Full-screen display depends on the listener; without one the custom view is not
                // shown anywhere.
                if (fullScreenListener != null) {
                    fullScreenListener.showFullScreen(view, callback);
                }
                super.onShowCustomView(view, callback);
            }
        });
    }

    @NonNull
    private OnClickListener createRetryListener(final String failUrl) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the retry is refused with a toast, and the error views keep
                // their clickable state.
                if (!NetworkChecker.isNetworkAvailable(AppContext.getContext())) {
                    Toast.makeText(AppContext.getContext(), "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null or empty failing URL makes the click do nothing.
                if (webView != null && !TextUtils.isEmpty(failUrl)) {
                    if (postData != null) {
                        webView.postUrl(failUrl, postData);
                    } else {
                        webView.loadUrl(failUrl);
                    }
                    // Unclickable views are the signal onPageFinished uses to remove the overlay;
                    // if the retry fails, showErrorView makes them clickable again so the overlay
                    // stays.
                    errorView.setClickable(false);
                    retryButton.setClickable(false);
                }
            }
        };
    }

    /**
     * Runs on every 20 ms tick. The step is multiplied by (targetProgress - progress)/1000 +
     * factor, with a floor of 5. After onPageStart, with target 100 and factor 0.8:
     * 5*(0.1+0.8)=4.5 becomes 5, so progress goes 0→5. With step 10, progress 300 and target 700,
     * the step becomes 10*1.2=12.
     */
    private void setViewProgress(WebView view) {
        float addition = 1.0F * (targetProgress - this.progress) / MAX_PROGRESS;
        int temp = (int) Math.max(progressStep * (addition + factor), 5);
        progressStep = temp;
        int next = progress + temp;
        // Near the end, while the target is below 1000 and the next value would pass it, progress
        // moves half a step only if that stays under 990, and the step shrinks to 80%. With
        // progress 980, step 20 and target 950, next is 1000 and 980+10 is not under 990, so
        // progress holds at 980 until the target reaches 1000.
        if (next >= 990) {
            if (next > targetProgress && targetProgress < MAX_PROGRESS) {
                // near the end but the page is not done yet: advance only by half a step
                if (progress + temp / 2 < 990) {
                    progress += temp / 2;
                    progressStep = (int) (temp * 0.8);
                }
            } else {
                progress = next;
            }
        } else {
            progress = next;
        }
        // Clamped to 1000, the bar maximum set in initProgressBar.
        if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        }
        // Also refreshes targetProgress from the WebView, so the next tick aims at its latest
        // value.
        updateProgress(view);

        // Once the shown value reaches 990 with a target of 2000, at least 990, or 0, the finish
        // message stops the ticks and runs onPageFinish; progress and target reset here and the
        // bar is hidden.
        if ((targetProgress == MAX_PROGRESS * 2 || targetProgress >= 990 || targetProgress == 0) && progress >= 990) {
            handler.sendFinishMessage();
            progress = targetProgress = 0;
            progressBar.setVisibility(INVISIBLE);
        }
    }

    public boolean isWebViewDestroyed() {
        return webView == null;
    }

    /**
     * Nulling the field makes isWebViewDestroyed true, so ProgressHandler drops its messages and
     * the tick loop ends. Exceptions are only printed; one thrown before the assignment leaves the
     * field set.
     */
    public void destroyWebView() {
        if (webView != null) {
            try {
                removeView(this.webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Disables the bar for this layout's lifetime: onPageStart and setWebViewProgress check
     * progressEnabled, and nothing in this class sets it back.
     */
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        this.progressEnabled = false;
    }

    /**
     * Runs from WebViewClient.onPageStarted. The first tick is queued on the main looper, so on
     * the main thread the updateProgress call below sets the target before that tick runs.
     */
    public void onPageStart(WebView webView, String url) {
        //加载开始
        if (progressEnabled) {
            if (progressBar != null) {
                if (progressBar.getVisibility() != VISIBLE) {
                    progressBar.setVisibility(VISIBLE);
                }
            }
            progress = targetProgress = 0;
            progressStep = 5;
            handler.sendProgressMessage(webView);

            updateProgress(webView);
        }

        // The tracker hears of every load, even with the progress bar disabled.
        loadTracker.startLoad();

        if(pageLoadListener != null){

            pageLoadListener.onPageStarted(url);
        }
    }

    public void pauseWebView() {
        if (this.webView != null) {
            this.webView.onPause();
        }


    }

    /**
     * A null context returns without creating the bar.
     */
    protected void initProgressBar(Context context) {
        if (context == null) {
            return;
        }

        progressBar = new HorizontalProgressBar(context);
        // Matches MAX_PROGRESS, so bar units equal the 0–1000 progress scale; unreached colour 0
        // leaves the unfilled part transparent.
        progressBar.setMax(1000);
        progressBar.setProgressTextVisibility(1);
        progressBar.setGradientDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.progress_bar_transparent2, null));
        progressBar.setUnreachedBarColor(0);
        // The bar is 2 dp high and full width, added after the WebView so the FrameLayout draws it
        // on top.
        int progressHeight = DensityUtils.dp2px(context, 2.0F);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progressHeight);
        addView(progressBar, lp);


    }

    protected void setupWebViewClient() {
        if (webView == null) return;

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                Logger.info(TAG, "onPageFinished");
                // onPageFinish runs first, so the bar is completed before listeners hear of the
                // finish.
                onPageFinish(url);
                super.onPageFinished(webView, url);


                // The overlay is removed only when unclickable, meaning a retry started. After an
                // error in this load it is clickable, made so by showErrorView or by
                // setOnClickListener on inflation, so it stays.
                if (errorView != null && !errorView.isClickable()) {
                    removeView(errorView);
                    errorView = null;
                    retryButton = null;

                }
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(url);
                }
            }


            @Override
            public void onPageStarted(WebView mWebView, String url, Bitmap mBitmap) {
                onPageStart(mWebView, url);
                Logger.info(TAG, "onPageStarted : " + url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Logger.info(TAG, "failingUrl:" + failingUrl);
                showErrorView(failingUrl);

                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedError();
                }

            }

            @Override
            @TargetApi(23)
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedHttpError(webView, request, errorResponse);
                }
            }

            //https error
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // Every SSL error cancels the load, with no prompt or per-error choice.
                handler.cancel();
            }

            @Override
            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Delegates to the String overload so both entry points share one rule; a null
                // request or URL returns false and WebView loads normally.
                if (request != null && request.getUrl() != null) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
                return false;
            }

            //支持url跳转拦截
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // http and https stay in the WebView: false lets it load normally, while non-empty
                // listener headers make this method load the URL with them and return true.
                if (isHttpUrl(url)) {
                    if (pageLoadListener != null) {
                        Map<String, String> extraHeaders = pageLoadListener.getExtraHeaders(url);
                        if (extraHeaders != null && !extraHeaders.isEmpty()) {
                            // Load the URL with your extra HTTP headers
                            webView.loadUrl(url, extraHeaders);
                            return true;
                        }
                    }
                    return false;
                } else {
                    try {
                        // Other schemes are parsed as intent URIs. Adding BROWSABLE and clearing
                        // component and selector leaves resolution to the intent's action, data
                        // and categories rather than a target named in the URL.
                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        // Launches only when an activity matches and the listener's handleIntent
                        // returns true; with no listener nothing starts. NEW_TASK is added because
                        // the start goes through AppContext's context, not this view's Activity.
                        if (canHandleIntent(AppContext.getContext(), intent)) {
                            if (pageLoadListener != null) {

                                if (pageLoadListener.handleIntent(intent)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AppContext.getContext().startActivity(intent);
                                    pageLoadListener.onIntentLaunched(url);
                                }

                            }

                        } else {

                            if (WebLayout.this.pageLoadListener != null) {
                                pageLoadListener.onUnhandledScheme(url);
                            }
                        }
                    } catch (Throwable e) {
                        //no-op
                    }

                    // Non-http URLs always return true, so WebView never loads them itself, even
                    // when parsing or launching failed and the exception was swallowed.
                    return true;
                }
            }
        };


        webView.setWebViewClient(webViewClient);

    }

    public void resumeWebView() {
        if (this.webView != null) {
            this.webView.onResume();
            // resumeTimers restarts JavaScript timers for all WebViews in the process, not only
            // this one.
            webView.resumeTimers();
        }


    }

    protected void showErrorView(final String failingUrl) {
        if (errorView == null) {
            // The first failure inflates the overlay at index childCount-1, above the WebView but
            // below the progress bar added in init. Both listeners capture this failingUrl, and
            // later failures reuse them, so retries reload the URL captured here.
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_webview_error, this, false);
            addView(errorView, getChildCount() - 1);
            retryButton = errorView.findViewById(R.id.btn_retry);
            errorView.setOnClickListener(createRetryListener(failingUrl));
            retryButton.setOnClickListener(createRetryListener(failingUrl));
        } else {
            // A repeated failure makes both views clickable again, which keeps onPageFinished from
            // removing the overlay.
            retryButton.setClickable(true);
            errorView.setClickable(true);
        }


    }

    /**
     * Back handling is left to the tracker; returns false once the WebView is destroyed.
     */
    public boolean handleBack() {
        if (this.webView != null) {
            return loadTracker.goBack(this.webView);
        }

        return false;
    }

    /**
     * Only the scheme prefix is checked, case-sensitively, so "HTTP:" is not treated as http here.
     */
    public boolean isHttpUrl(final String url) {
        return url != null && (url.startsWith("http:") || url.startsWith("https:"));
    }

    /**
     * If WebView construction throws, webView stays null, client setup returns early and
     * isWebViewDestroyed reports true.
     */
    protected void createWebView(Context context) {
        try {
            webView = new WebView(context);

            addView(this.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from onPageFinished and from the finish message. The 1000 target lets setViewProgress
     * pass 990; the bar then shows the current progress, and a value of 1000 hides it and posts
     * another finish message.
     */
    public void onPageFinish(final String url) {
        targetProgress = MAX_PROGRESS;
        setWebViewProgress(progress);
        loadTracker.finishLoad(url);
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the layout alive. Messages are
     * dropped once the layout is collected or its WebView destroyed, which ends the tick loop.
     */
    public static class ProgressHandler extends Handler {

        private WeakReference<WebLayout> layoutRef;
        private long delayMillis = 20;

        public ProgressHandler(WebLayout layout) {
            super(Looper.getMainLooper());
            this.layoutRef = new WeakReference<>(layout);
        }

        public void sendProgressMessage(WebView webView) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = webView;
            this.sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            WebLayout layout = layoutRef.get();
            if (layout == null || layout.isWebViewDestroyed()) return;

            switch (msg.what) {
                case 1: {
                    // A tick advances the bar, then removes other queued ticks before scheduling
                    // the next, so only one tick chain runs even if onPageStart posted a new one.
                    WebView webView = (WebView) msg.obj;
                    layout.setViewProgress(webView);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = webView;
                    this.removeMessages(1);
                    this.sendMessageDelayed(message, delayMillis);
                    break;
                }
                case 2: {
                    // Stops the tick chain and completes the load with the WebView's current URL.
                    this.removeMessages(1);
                    layout.onPageFinish(layout.getWebView().getUrl());
                    break;
                }
            }
        }

        public void sendFinishMessage() {
            Message message = Message.obtain();
            message.what = 2;
            sendMessage(message);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setOnPageLoadListener(WebPageListener webPageListener) {
        this.pageLoadListener = webPageListener;
        // Relies on loadTracker, which init creates in every constructor.
        loadTracker.setPageLoadListener(webPageListener);
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    /**
     * Values strictly between 0 and 1000 update the bar, showing it on first use. 0 or less resets
     * it to 0 and hides it, and 1000 or more fills it, posts the finish message and hides it.
     * Nothing happens with a missing or disabled bar.
     */
    public void setWebViewProgress(int newProgress) {
        if (progressBar != null && progressEnabled) {
            if (newProgress > 0 && newProgress < MAX_PROGRESS) {
                if (!isProgressShow) {
                    isProgressShow = true;
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            } else {
                if (newProgress <= 0) {
                    progressBar.setProgress(0);
                } else if(newProgress >= MAX_PROGRESS){
                    progressBar.setProgress(MAX_PROGRESS);
                    handler.sendFinishMessage();
                }
                progressBar.setVisibility(INVISIBLE);
                isProgressShow = false;
            }
        }
    }

    public void updateProgress(WebView view) {
        if (view != null) {
            // WebView reports 0–100, scaled by 10 to the 0–1000 scale, so 45 becomes target 450;
            // with a WebView the factor is 0.8, so steps grow less per tick than with 0.9.
            targetProgress = view.getProgress() * 10;
            factor = 0.8F;
            setWebViewProgress(progress);
        } else {
            factor = 0.9F;
        }
    }

    public boolean canHandleIntent(final Context context, final Intent intent) {
        boolean result;
        try {
            // Any activity resolving the intent with flags 0 counts; an empty result or a
            // NullPointerException gives false.
            result = (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) ? false : true;
        } catch (NullPointerException e) {
            result = false;
        }

        return result;
    }
}
