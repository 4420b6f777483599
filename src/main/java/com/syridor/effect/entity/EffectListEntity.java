/*
 * The field name must match the JSON key, and @NotProguard keeps it through shrinking.
 */
package com.syridor.effect.entity;

import com.syridor.common.NotProguard;

import java.io.Serializable;
import java.util.List;

/**
 * Body of POST /a/effect/list: the effects of the effect tab.
 */
@NotProguard
public class EffectListEntity implements Serializable {
    public List<EffectEntity> list;
}
