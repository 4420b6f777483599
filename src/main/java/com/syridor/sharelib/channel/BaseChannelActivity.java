/*
 * On create, the activity reads the payload, has the subclass build a channel and starts the share
 * once. The channel reports through the listener field, whose endings forward to the ShareManager
 * singleton and then close the activity. With no payload, platform() reports 0.
 */
package com.syridor.sharelib.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.syridor.live.support.ToastUtil;
import com.syridor.sharelib.R;
import com.syridor.sharelib.ShareManager;
import com.syridor.sharelib.bean.ShareObject;

/**
 * Transparent host of one share: reads the ShareObject from its intent, shares it through the
 * channel that createChannel() makes, passes the outcome to ShareManager and closes. Errors are
 * shown as a toast.
 */
public abstract class BaseChannelActivity<T extends ShareChannel> extends Activity {

    public static final String EXTRA_SHARE_OBJECT = "share_object";

    protected ShareObject shareObject;
    protected T channel;
    private boolean finished;

    public abstract T createChannel();

    /**
     * Kept in a field so one instance is handed to the channel. onStart only forwards; the three
     * endings also close the activity.
     */
    private final ShareChannel.OnShareListener shareListener = new ShareChannel.OnShareListener() {
        @Override
        public void onStart() {
            ShareManager.getInstance().onShareStart(platform());
        }

        @Override
        public void onResult() {
            ShareManager.getInstance().onShareResult(platform());
            finishShare();
        }

        @Override
        public void onError(int code, Throwable throwable) {
            // A missing app (code 1) is named; any other error is a plain failure.
            String message = throwable != null ? throwable.getMessage() : null;
            ToastUtil.show(BaseChannelActivity.this,
                    code == 1 && !TextUtils.isEmpty(message) ? message : getString(R.string.share_failed));
            ShareManager.getInstance().onShareError(platform(), code, throwable);
            finishShare();
        }

        @Override
        public void onCancel() {
            ShareManager.getInstance().onShareCancel(platform());
            finishShare();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareObject = (ShareObject) getIntent().getSerializableExtra(EXTRA_SHARE_OBJECT);
        // The channel is built even when the payload is missing, so createChannel must cope with a
        // null shareObject.
        channel = createChannel();
        if (shareObject == null) {
            finishShare();
            return;
        }
        // A recreated activity has already started its share.
        if (savedInstanceState == null) {
            channel.share(shareListener);
        }
    }

    private int platform() {
        return shareObject != null ? shareObject.platform : 0;
    }

    private void finishShare() {
        // Result, error and cancel may each arrive, and a missing payload also calls finishShare.
        // The flag makes finish and the animation override happen only once.
        if (finished) {
            return;
        }
        finished = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
