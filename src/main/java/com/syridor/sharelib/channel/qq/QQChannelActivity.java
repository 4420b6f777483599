/*
 * Hosts a QQChannel. createChannel builds it from this activity and its shareObject, every
 * activity result reaches the channel after the base handling, and the channel is released once
 * the base onDestroy has run.
 */
package com.syridor.sharelib.channel.qq;

import android.content.Intent;

import com.syridor.sharelib.channel.BaseChannelActivity;

public class QQChannelActivity extends BaseChannelActivity<QQChannel> {

    @Override
    public QQChannel createChannel() {
        return new QQChannel(this, shareObject);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        channel.release();
    }
}
