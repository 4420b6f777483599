package com.syridor.live.support

import com.syridor.base.http.CommonResponse
import com.syridor.template.detail.bean.DetailShareInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The share data (link, title, picture, mini-program) of an uploaded video.
 */
interface ShareApi {

    @FormUrlEncoded
    @POST("/a/video/share")
    suspend fun fetchShare(@Field("videoId") videoId: String): CommonResponse<DetailShareInfo>?

    companion object {
        /** The JobRegistry tag of running share requests. */
        const val tag = "ShareApi"
    }
}
