/*
 * Stand-in for the SX video engine's template (com.shixing.sxvideoengine.SXTemplate): it holds what the
 * app sets on it and answers a duration of 0 frames; it decodes and draws nothing.
 */
package com.shixing.sxvideoengine;

public class SXTemplate {

    public enum TemplateUsage { kForPreview, kForRender }

    public enum SXResolutionRatio { Ratio25, Ratio50, Ratio75, Ratio100 }

    private static String fontFolder;

    private final String templatePath;
    private final TemplateUsage usage;
    private String replaceableJson;
    private String drawTextCacheDir;
    private SXResolutionRatio resolutionRatio = SXResolutionRatio.Ratio100;
    private boolean sourcePrepare;
    private boolean committed;

    public SXTemplate(String templatePath, TemplateUsage usage) {
        this.templatePath = templatePath;
        this.usage = usage;
    }

    public static void setFontFolder(String folder) {
        fontFolder = folder;
    }

    public void setReplaceableJson(String json) {
        this.replaceableJson = json;
    }

    public void setDrawTextCacheDir(String dir) {
        this.drawTextCacheDir = dir;
    }

    public void setResolutionRatio(SXResolutionRatio ratio) {
        this.resolutionRatio = ratio;
    }

    public void enableSourcePrepare() {
        this.sourcePrepare = true;
    }

    public void commit() {
        committed = true;
    }

    /** Duration in frames; the stand-in decodes nothing, so 0. */
    public int realDuration() {
        return 0;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public TemplateUsage getUsage() {
        return usage;
    }
}
