/*
 * The event carries the sender's own object as given, so it holds the entity's current isLike.
 */
package com.syridor.template.detail;

import com.syridor.template.candy.bean.XsTemplateEntity;

/**
 * Posted when a template is liked or unliked, carrying the template with its new isLike.
 */
public class LikeStatusEvent {
    public XsTemplateEntity entity;

    public LikeStatusEvent(XsTemplateEntity entity) {
        this.entity = entity;
    }
}
