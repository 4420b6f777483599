/*
 * Binds a WeChat share channel to the activity and share object it gets, and passes activity
 * results on to the inherited helper, skipping the call while that helper is null.
 */
package com.syridor.sharelib.channel.wx;

import android.app.Activity;
import android.content.Intent;

import com.syridor.sharelib.bean.ShareObject;
import com.syridor.sharelib.channel.ShareChannel;

public class WXChannel extends ShareChannel{

    public WXChannel(Activity activity, ShareObject shareObject){
        super(activity, shareObject);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        if (helper != null){
            helper.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
