/*
 * Receives external deep-link intents, forwards them into the app and finishes at once. With no
 * data URI it opens the launch route. If an activity is already tracked as started, the URI string
 * becomes the path of a request handed to the app service. Otherwise the launch route opens with
 * the URI in its extras.
 */
package com.syridor.base.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syridor.base.application.ActivityTracker;
import com.syridor.base.service.AppServiceHelper;

public class SchemeFilterActivity extends AppCompatActivity {


    /**
     * 跳转首页
     */
    private void navigateToLaunch() {
        Router.getInstance().route(RouterRequest.builder()
                .withContext(this)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withPath(RouterPaths.AppRoutes.LAUNCH_PATH).build());
    }

    private void handleIntent(){

        if(getIntent() == null){
            navigateToLaunch();
            return;
        }
        Uri uri = getIntent().getData();
        if(uri == null){
            navigateToLaunch();
            return;
        }

        //是否启动过
        boolean started = ActivityTracker.getStartedActivity() != null;
        if(started){
            AppServiceHelper.navigate(RouterRequest.builder()
                    .withContext(this)
                    .withPath(uri.toString()).build());
        }else{
            //跳转首页
            Bundle bundle = new Bundle();
            bundle.putString(RouterPaths.RouterExtraKeys.EXTRA_URI, uri.toString());
            Router.getInstance().route(RouterRequest.builder()
                    .withContext(this)
                    .withExtras(bundle)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withPath(RouterPaths.AppRoutes.LAUNCH_PATH).build());
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();
        // Runs on every path, so this activity never stays on screen.
        finish();
    }


}
