/*
 * A single-field model; being Serializable, it can travel in an Intent or a Bundle.
 */
package com.syridor.effect.entity;

import com.syridor.common.NotProguard;

import java.io.Serializable;

/**
 * Body of POST /a/effect/image: where the processed picture is stored.
 */
@NotProguard
public class EffectImageEntity implements Serializable {
    public String effectUrl;
}
