/*
 * Both directions share the extra keys defined here. Request.toBundle writes the type, the
 * optional hash tags and the video paths into a caller-supplied Bundle, while Response converts
 * between an intent's extras and its three error fields. Both subclasses report TYPE_SHARE from
 * getType, so a handler can compare the type extra with that constant before decoding.
 */
package com.syridor.live.support;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The Douyin share command: the request the app sends to the Douyin app and the response the
 * Douyin app sends back to DouYinEntryActivity, both carried as intent extras.
 */
public final class ShareContract {
    /** The command type of a share, as MessageValidator.getType() reports it. */
    public static final int TYPE_SHARE = 4;

    static final String EXTRA_TYPE = "douyin_params_type";
    static final String EXTRA_ERROR_CODE = "douyin_params_error_code";
    static final String EXTRA_SUB_ERROR_CODE = "douyin_params_sub_error_code";
    static final String EXTRA_ERROR_MSG = "douyin_params_error_msg";
    static final String EXTRA_HASH_TAGS = "douyin_params_hash_tags";
    static final String EXTRA_VIDEO_PATHS = "douyin_params_video_paths";
    static final String EXTRA_CALLER_PACKAGE = "douyin_params_caller_package";

    private ShareContract() {
    }

    public static class Request extends IncomingRequest {
        public ArrayList<String> hashTags;
        public MediaContent mediaContent;

        @Override
        public int getType() {
            return TYPE_SHARE;
        }

        /** A request needs at least one video path. */
        public boolean checkArgs() {
            // Example: a VideoContent with the paths ["a.mp4"] passes, while an empty list, a null
            // list or any other media object type fails.
            return mediaContent != null && mediaContent.mediaObject instanceof VideoContent
                    && ((VideoContent) mediaContent.mediaObject).videoPaths != null
                    && !((VideoContent) mediaContent.mediaObject).videoPaths.isEmpty();
        }

        /**
         * Call checkArgs first. Otherwise the cast below throws ClassCastException for another
         * media type, and a null mediaContent throws NullPointerException.
         */
        void toBundle(Bundle bundle) {
            bundle.putInt(EXTRA_TYPE, getType());
            // Hash tags are optional, and their key is left out when they are null.
            if (hashTags != null) {
                bundle.putStringArrayList(EXTRA_HASH_TAGS, hashTags);
            }
            bundle.putStringArrayList(EXTRA_VIDEO_PATHS, ((VideoContent) mediaContent.mediaObject).videoPaths);
        }
    }

    public static class Response extends MessageValidator {
        public int errorCode;
        public int subErrorCode;
        public String errorMsg;

        @Override
        public int getType() {
            return TYPE_SHARE;
        }

        static Response fromIntent(Intent intent) {
            Response response = new Response();
            // Defaults for absent extras are an error code of -1, a sub error code of 0 and a null
            // message.
            response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
            response.subErrorCode = intent.getIntExtra(EXTRA_SUB_ERROR_CODE, 0);
            response.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
            return response;
        }

        /** The extras the Douyin app puts on the intent that starts the caller's entry activity. */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_TYPE, getType());
            bundle.putInt(EXTRA_ERROR_CODE, errorCode);
            bundle.putInt(EXTRA_SUB_ERROR_CODE, subErrorCode);
            bundle.putString(EXTRA_ERROR_MSG, errorMsg);
            return bundle;
        }
    }
}
