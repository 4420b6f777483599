/*
 * Serializable data holder for one effect material, with a check that it has a usable type and
 * cover image.
 */
package com.syridor.effect.entity;

import android.text.TextUtils;

import com.syridor.common.NotProguard;

import java.io.Serializable;

/**
 * 美颜实体类
 */
@NotProguard
public class EffectEntity implements Serializable {


    //封面图
    public String cover_img;
    public int cover_type;
    //标题
    public String title;
    //描述
    public String description;
    public String tag;
    public int effect_type;
    public int id;

    /**
     * 检查素材类型与封面图是否有效。
     */
    public boolean checkValid(){

        // TextUtils.isEmpty counts both null and "" as empty, so effect_type 3 with a null
        // cover_img returns false, as does effect_type 0 with any cover.
        if (effect_type > 0 && !TextUtils.isEmpty(cover_img)){
            return true;
        }else {
            return false;
        }
    }

}
