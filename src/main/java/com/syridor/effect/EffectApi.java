/*
 * Declares a Retrofit service for the effect backend. Two parameterless POST calls fetch the
 * material list and the material configuration list, and a third posts an image reference with a
 * type and count. Each result comes wrapped in CommonResponse inside ApiCall.
 */
package com.syridor.effect;

import com.syridor.base.http.CommonResponse;
import com.syridor.effect.entity.EffectConfig;
import com.syridor.effect.entity.EffectImageEntity;
import com.syridor.effect.entity.EffectListEntity;
import com.syridor.live.support.ApiCall;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EffectApi {


    /**
     * 素材列表
     */
    @POST("/a/effect/list")
    ApiCall<CommonResponse<EffectListEntity>> getEffectList();

    /**
     * 素材配置 api
     */
    @POST("/a/effect/effectConfig")
    ApiCall<CommonResponse<List<EffectConfig>>> getEffectConfig();

    /**
     * Form encoding sends imageUrl, effectType and num as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("/a/effect/image")
    ApiCall<CommonResponse<EffectImageEntity>> getEffectImage(@Field("imageUrl") String imageUrl,
                                                              @Field("effectType") int effectType,
                                                              @Field("num") int num);
}
