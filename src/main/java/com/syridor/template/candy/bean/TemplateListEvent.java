package com.syridor.template.candy.bean;

/**
 * Posted when the detail feed has loaded another page into TemplateCache, so the grid can append it.
 */
public class TemplateListEvent {
}
