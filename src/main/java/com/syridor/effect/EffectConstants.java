/*
 * Holds the effect module's shared int codes for mode, state and material category, plus string
 * keys for passing effect data, each set grouped in a nested interface.
 */
package com.syridor.effect;

/**
 * 美颜相关数据定义
 */

public class EffectConstants {


    /**
     * 美颜model
     */
    public interface EffectMode {
        /**
         * Interface fields are implicitly public static final, so these values are compile-time
         * constants copied into the code that reads them.
         */
        int MODE_ONE = 1;
        int MODE_TWO = 2;
    }

    /**
     * 美颜状态
     */
    public interface EffectState {
        int STATE_ONE = 1;
        int STATE_TWO = 2;
    }

    /**
     * 素材分类
     */
    public interface EffectCategory {
        int TYPE_ONE = 1;
        int TYPE_TWO = 2;
        int TYPE_THREE = 3;
        int TYPE_FOUR = 4;
    }

    public interface EffectExtras {
        //素材配置link
        String EFFECT_URL_KEY = "effect_url";
        String EFFECT_ENTITY_KEY = "effect_entity";
        String CONFIG_ENTITY_KEY = "config_entity";
        String MEDIA_ENTITY_KEY = "media_entity";
        String SERVER_URL_KEY = "server_url";
    }


}
