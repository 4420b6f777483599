/*
 * Retrofit endpoints whose relative paths resolve against the client's base URL; the token request
 * returns a plain Call so it can be run synchronously.
 */
package com.syridor.base.storage;

import com.syridor.base.http.CommonResponse;
import com.syridor.live.support.ApiCall;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * Upload credentials and destination for FileStorageManager.
 */
public interface UploadApi {

    /** Blocking: the OSS SDK asks for a token on its own worker thread. */
    @POST("a/upload/sts")
    Call<CommonResponse<UploadStsEntity>> getStsToken();

    /**
     * Returns ApiCall, unlike the token request's Call.
     */
    @POST("a/upload/config")
    ApiCall<CommonResponse<UploadConfigEntity>> getUploadInfo();
}
