/*
 * Banner row parsed from home list content type 1; holds a jump URL and reports view type 1.
 */
package com.syridor.template.candy.bean;

import com.syridor.common.NotProguard;
import com.syridor.live.support.ViewTypeItem;

import java.io.Serializable;

/**
 * banner entity
 */
@NotProguard
public class HomeBannerEntity extends BaseXsEntity implements Serializable, ViewTypeItem {
    public String jumpUrl;

    @Override
    public int getItemViewType() {
        return 1;
    }
}
