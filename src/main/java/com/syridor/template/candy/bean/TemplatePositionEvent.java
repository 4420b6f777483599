/*
 * Carries only the template id; the receiver has to find that id's position in its own list.
 */
package com.syridor.template.candy.bean;

/**
 * Posted when the detail feed closes, so the grid scrolls to the template last shown.
 */
public class TemplatePositionEvent {
    public int templateId;

    public TemplatePositionEvent(int templateId) {
        this.templateId = templateId;
    }
}
