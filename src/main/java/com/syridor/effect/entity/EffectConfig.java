/*
 * Serializable, so a whole effect with its steps can be put in an Intent or a Bundle.
 */
package com.syridor.effect.entity;

import com.syridor.common.NotProguard;

import java.io.Serializable;
import java.util.List;

/**
 * One effect of POST /a/effect/effectConfig: a page of the result screen, with its style steps.
 */
@NotProguard
public class EffectConfig implements Serializable {
    public String name;
    /** Page name for analytics, as EffectEntity.tag. */
    public String tag;
    public int effectType;
    /**
     * One EffectTabConfig for each style step.
     */
    public List<EffectTabConfig> step;
}
