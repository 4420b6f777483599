package com.syridor.app.main;

import com.syridor.common.NotProguard;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.template.candy.bean.XsTemplateEntity;

/**
 * Response type of fetchGuideTemplate: a template to recommend, or else an effect.
 */
@NotProguard
public class HomeRecommendEntity {

    public XsTemplateEntity template;
    public EffectEntity effect;

}
