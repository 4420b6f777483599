/*
 * Binds a QQ share channel to the activity and share object it gets, and passes activity results
 * on to the inherited helper, skipping the call while that helper is null.
 */
package com.syridor.sharelib.channel.qq;

import android.app.Activity;
import android.content.Intent;

import com.syridor.sharelib.bean.ShareObject;
import com.syridor.sharelib.channel.ShareChannel;

public class QQChannel extends ShareChannel{

    public QQChannel(Activity activity, ShareObject shareObject) {
        super(activity, shareObject);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        if (helper != null){
            helper.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
