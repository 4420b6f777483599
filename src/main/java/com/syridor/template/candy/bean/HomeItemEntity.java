/*
 * A plain holder with no logic: contentStr still has to be parsed into the kind that contentType
 * names.
 */
package com.syridor.template.candy.bean;

import com.syridor.common.NotProguard;

/**
 * One item of a template list page: its id, its content type (1 banner, 2 template) and the item
 * itself as a JSON string.
 */
@NotProguard
public class HomeItemEntity {
    public int contentId;
    public int contentType;
    public String contentStr;
}
