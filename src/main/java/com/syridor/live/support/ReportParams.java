/*
 * Bundle of reporting fields filled through a fluent Builder: each setter stores one value and
 * returns the builder, and build() hands every field to a new ReportParams. Fields are
 * package-private, so code in this package reads them directly. Unset strings stay null, extras
 * stays null until an extra is added, and urgent defaults to false.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ReportParams {

    String actionId;
    String type;
    String pageName;
    String position;
    String adSource;
    String taskId;
    String left;
    String top;
    String picId;
    String requestType;
    String presentLink;
    String lastLink;
    String htmlVersion;
    String column1;
    String column2;
    String column3;
    String column4;
    String column5;
    /**
     * The same map instance the builder filled, not a copy.
     */
    Map<String, String> extras;
    /**
     * True only if setUrgent was called on the builder.
     */
    boolean urgent;

    /**
     * Private, so instances come only from Builder.build(), which passes itself and so is never
     * null here.
     */
    private ReportParams(@NonNull Builder builder) {
        this.actionId = builder.actionId;
        this.type = builder.type;
        this.pageName = builder.pageName;
        this.position = builder.position;
        this.adSource = builder.adSource;
        this.taskId = builder.taskId;
        left = builder.left;
        top = builder.top;
        this.picId = builder.picId;
        this.requestType = builder.requestType;
        this.presentLink = builder.presentLink;
        this.lastLink = builder.lastLink;
        this.htmlVersion = builder.htmlVersion;
        this.column1 = builder.column1;
        this.column2 = builder.column2;
        this.column3 = builder.column3;
        this.column4 = builder.column4;
        this.column5 = builder.column5;
        this.extras = builder.extras;
        this.urgent = builder.urgent;
    }

    /**
     * Holds values until build(); build() can be called more than once, and every result shares
     * the builder's extras map.
     */
    public static class Builder {

        String actionId;
        String type;
        String pageName;
        String position;
        String adSource;
        String taskId;
        String left;
        String top;
        String picId;
        String requestType;
        String presentLink;
        String lastLink;
        String htmlVersion;
        String column1;
        String column2;
        String column3;
        String column4;
        String column5;
        Map<String, String> extras;
        boolean urgent = false;

        /**
         * Sets both coordinates together; neither has its own setter.
         */
        public Builder setLeftTop(String left, String top) {
            this.left = left;
            this.top = top;
            return this;
        }

        /**
         * The map is created on first use; a repeated key replaces the earlier value, and HashMap
         * accepts null keys and values.
         */
        public Builder putExtra(String extendKey, String extendValue) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put(extendKey, extendValue);
            return this;
        }

        public Builder setPicId(String picId) {
            this.picId = picId;
            return this;
        }

        public Builder setColumn4(String column4) {
            this.column4 = column4;
            return this;
        }

        public Builder setColumn3(String column3) {
            this.column3 = column3;
            return this;
        }

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        /**
         * A null map is ignored and leaves extras as it was, still null if nothing was added;
         * existing keys are overwritten, e.g. {a=1} plus {a=2, b=3} gives {a=2, b=3}.
         */
        public Builder putAllExtras(Map<String, String> extend) {
            if (extend != null) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.putAll(extend);
            }
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setLastLink(String lastLink) {
            this.lastLink = lastLink;
            return this;
        }

        public Builder setPresentLink(String presentLink) {
            this.presentLink = presentLink;
            return this;
        }

        public Builder setColumn5(String column5) {
            this.column5 = column5;
            return this;
        }

        public Builder setColumn2(String column2) {
            this.column2 = column2;
            return this;
        }

        /**
         * column1 to column5 are generic slots with no meaning fixed by this class.
         */
        public Builder setColumn1(String column1) {
            this.column1 = column1;
            return this;
        }

        public Builder setActionId(String actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setHtmlVersion(String htmlVersion) {
            this.htmlVersion = htmlVersion;
            return this;
        }

        public Builder setRequestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        /**
         * Can be called at any time; fields never set stay null.
         */
        public ReportParams build() {
            return new ReportParams(this);
        }

        /**
         * Takes no argument, and this builder offers no way to set urgent back to false.
         */
        public Builder setUrgent() {
            this.urgent = true;
            return this;
        }

        public Builder setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }
    }
}
