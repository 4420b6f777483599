/*
 * Acts as a Handler.Callback that consumes every message whose what equals MSG_WHAT, passing it to
 * the optional MessageCallback, and hands any other message to an optional wrapped callback. Set
 * both callbacks before messages arrive. An exception thrown by either callback is swallowed, and
 * the message is then reported as unhandled.
 */
package com.syridor.live.support;

import android.os.Handler;
import android.os.Message;

public class MessageDispatcher implements Handler.Callback {
    private MessageCallback callback;
    public static final int MSG_WHAT = 0x86;

    public void setCallback(MessageCallback msgCallBack){
        this.callback = msgCallBack;
    }


    @Override
    public boolean handleMessage(Message msg) {
        try{
            if(msg.what == MSG_WHAT){
                //满足条件的消息直接拦截
                if(callback != null){
                    callback.onMessage(msg);
                }
                return true;
            }else{
                // The wrapped result is returned, so Handler's own
                // handleMessage runs afterwards only when it returns false.
                if (this.wrappedCallback != null) {
                    return this.wrappedCallback.handleMessage(msg);
                }
            }
        }catch (Throwable throwable){

        }

        return false;

    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }

    private Handler.Callback wrappedCallback;

    /**
     * Arguments that are not a Handler.Callback, including null, are ignored, so any earlier
     * wrapped callback stays in place.
     */
    public void setWrappedCallback(Object callback) {
        if (callback instanceof Handler.Callback) {
            this.wrappedCallback = (Handler.Callback) callback;
        }
    }
}
