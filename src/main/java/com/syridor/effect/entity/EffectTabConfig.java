/*
 * Mixes server fields with screen state: title, img and num come from the config, while
 * isSelected, like effectUrl and hasReward, starts false or null.
 */
package com.syridor.effect.entity;

import com.syridor.common.NotProguard;

import java.io.Serializable;

/**
 * One style step of an effect: title, thumbnail and strength num (-1 is the untouched original).
 * effectUrl and hasReward are filled on the result screen once the step is processed or unlocked.
 */
@NotProguard
public class EffectTabConfig implements Serializable {
    public String title;
    public String img;
    public int num;
    public boolean isSelected;
    public String effectUrl;
    public boolean hasReward;
}
