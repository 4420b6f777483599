/*
 * Data holder whose only field is a list of OutsideTimerEntity items.
 */
package com.syridor.template.recommend;

import com.syridor.common.NotProguard;

import java.util.List;

@NotProguard
public class OutsideListEntity {
    public List<OutsideTimerEntity> list;
}
