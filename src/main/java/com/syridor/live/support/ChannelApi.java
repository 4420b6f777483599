/*
 * Retrofit service with a body-less POST that returns the channel configuration wrapped in
 * CommonResponse.
 */
package com.syridor.live.support;

import com.syridor.base.http.CommonResponse;
import com.syridor.template.channel.bean.ChannelConfig;

import retrofit2.http.POST;

public interface ChannelApi {

    @POST("/a/channel/list")
    ApiCall<CommonResponse<ChannelConfig>> fetchChannels();
}
