/*
 * Receives the outcome of a share started by DouYinShare. onCreate builds a ServiceHolder for this
 * activity and passes it the launch intent, with this activity as the MessageSender. Results are
 * forwarded to the listener held by the DouYinShare singleton, so they reach a caller only while
 * that listener is set. onResponse and onIntentError both end in finish().
 */
package com.syridor.videoclip.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.syridor.common.Logger;
import com.syridor.live.support.IncomingRequest;
import com.syridor.live.support.MessageSender;
import com.syridor.live.support.MessageValidator;
import com.syridor.live.support.ServiceFactory;
import com.syridor.live.support.ServiceHolder;
import com.syridor.live.support.ShareContract;

public class DouYinEntryActivity extends Activity implements MessageSender {
    private static final String TAG = "DouYinEntryActivity";
    ServiceHolder shareSender;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareSender = ServiceFactory.config(this);
        shareSender.handleIntent(getIntent(), this);
    }

    @Override
    public void onResponse(MessageValidator response) {
        // Only responses of type 4 are cast and reported; any other type just closes the activity.
        if (response.getType() == 4) {
            ShareContract.Response resp = (ShareContract.Response) response;
            // With no listener set, for example after clearListener, the result is dropped
            // silently.
            if (DouYinShare.getInstance().getListener() != null) {
                // A non-null response is split three ways: errorCode 0 goes to onResult,
                // subErrorCode 20013 to onCancel, and every other result to onError with errorMsg
                // as the Throwable message.
                if (resp != null) {
                    //分享回调
                    if (resp.errorCode == 0) {
                        //分享成功
                        Logger.printObjectTagged(TAG, "分享成功");
                        DouYinShare.getInstance().getListener().onResult(6);
                    } else if (resp.subErrorCode == 20013) {
                        DouYinShare.getInstance().getListener().onCancel(6);
                    } else {
                        //分享失败
                        Logger.debugTagged(TAG, "分享失败, errorCode: " + resp.errorCode
                                + " subcode " + resp.subErrorCode + " Error Msg :" + resp.errorMsg);
                        DouYinShare.getInstance().getListener().onError(6, 0, new Throwable(resp.errorMsg));
                    }
                } else {
                    Logger.debugTagged(TAG, "response is null");
                    DouYinShare.getInstance().getListener()
                            .onError(6, 0, new Throwable("返回数据为空"));
                }

            }
        }

        // Runs for every response, reported or not, so the activity closes after each one.
        finish();
    }

    /**
     * Incoming requests are ignored and, unlike the other callbacks, do not finish the activity.
     */
    @Override
    public void onRequest(IncomingRequest request) {
    }

    @Override
    public void onIntentError(@Nullable Intent intent) {
        Logger.debugTagged(TAG, "Intent出错");
        if (DouYinShare.getInstance().getListener() != null) {
            // An unusable intent is reported as an error with code 0, not as a cancel.
            DouYinShare.getInstance().getListener().onError(6, 0, new Throwable("dou yin intent error"));
        }
        finish();
    }
}
