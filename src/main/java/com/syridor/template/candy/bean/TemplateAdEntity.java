package com.syridor.template.candy.bean;

import com.syridor.common.NotProguard;
import com.syridor.live.support.DetailAd;

import java.io.Serializable;

/**
 * Ad entry in the template list, configured by {@link #adConfig}.
 */
@NotProguard
public class TemplateAdEntity extends BaseXsEntity implements Serializable {
    public DetailAd adConfig;

    /**
     * Returns item type 3, the same as ChannelAdEntity, so both share one item type.
     */
    @Override
    public int getItemType() {
        return 3;
    }
}
