/*
 * Template entity plus a time value, which TemplateOutsideActivity stores as the last recommend
 * time.
 */
package com.syridor.template.recommend;

import com.syridor.common.NotProguard;
import com.syridor.template.candy.bean.XsTemplateEntity;

/*
* 体外模板展示实体
*
* */
@NotProguard
public class OutsideTimerEntity extends XsTemplateEntity {

    public int time;

}
