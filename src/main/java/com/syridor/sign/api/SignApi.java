/*
 * Declares the sign feature's Retrofit endpoints, all POST and each wrapped in CommonResponse.
 * Only the phone submission is form-encoded, which Retrofit requires for its @Field parameter.
 */
package com.syridor.sign.api;

import com.syridor.base.http.CommonResponse;
import com.syridor.live.support.ApiCall;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SignApi {

    /**
     * Returns the full sign payload, including the SignInfo that SignDialog renders.
     */
    @POST("/a/sign/info")
    ApiCall<CommonResponse<AllSignData>> getSignInfo();

    /**
     * 获取抽奖页面信息
     */
    @POST("/a/sign/lotteryInfo")
    ApiCall<CommonResponse<LotteryEntity>> getLotteryInfo();

    /**
     * 签到
     */
    @POST("/a/sign/signIn")
    ApiCall<CommonResponse<Object>> signIn();

    /**
     * 抽奖
     */
    @POST("/a/sign/lottery")
    ApiCall<CommonResponse<LotteryEntity>> drawLottery();

    /**
     * 提交抽奖手机号
     */
    @FormUrlEncoded
    @POST("/a/sign/lotteryPhone")
    ApiCall<CommonResponse<Object>> submitLotteryPhone(@Field("phone") String phone);
}
