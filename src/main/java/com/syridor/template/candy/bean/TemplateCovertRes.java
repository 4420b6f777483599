/*
 * Keeps the three results of one conversion together. The constructor stores the given lists by
 * reference, so later changes to those lists show here too.
 */
package com.syridor.template.candy.bean;

import java.util.List;

/**
 * A converted list page: every row (xsList), the templates among them, and their ids joined by
 * dots (topicId).
 */
public class TemplateCovertRes {
    public List<BaseXsEntity> xsList;
    public List<XsTemplateEntity> templateList;
    public String topicId;

    public TemplateCovertRes(List<BaseXsEntity> xsList, List<XsTemplateEntity> templateList, String topicId) {
        this.xsList = xsList;
        this.templateList = templateList;
        this.topicId = topicId;
    }
}
