/*
 * List row that carries a feed ad adapter and reports item type 3, like TemplateAdEntity.
 */
package com.syridor.template.candy.bean;

import com.syridor.common.NotProguard;
import com.syridor.live.support.BaseAdAdapter;

import java.io.Serializable;

@NotProguard
public class ChannelAdEntity extends BaseXsEntity implements Serializable {
    public BaseAdAdapter feedAd;

    @Override
    public int getItemType() {
        return 3;
    }
}
