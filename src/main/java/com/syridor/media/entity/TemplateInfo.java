package com.syridor.media.entity;

/**
 * 模板信息
 */
public class TemplateInfo {

    private String templateDirectory;//模板路径
    private String previewVideoPath;//预览视频路径
    private String musicFilePath;//音频路径
    private String coverFilePath;//封面路径

    public void setTemplateDirectory(String templateDirectory) {
        this.templateDirectory = templateDirectory;
    }

    public void setPreviewVideoPath(String previewVideoPath) {
        this.previewVideoPath = previewVideoPath;
    }

    public void setMusicFilePath(String musicFilePath) {
        this.musicFilePath = musicFilePath;
    }

    public void setCoverFilePath(String coverFilePath) {
        this.coverFilePath = coverFilePath;
    }

    public String getPreviewVideoPath() {
        return previewVideoPath;
    }

    public String getCoverFilePath() {
        return coverFilePath;
    }

    public String getMusicFilePath() {
        return musicFilePath;
    }

    public String getTemplateDirectory() {
        return templateDirectory;
    }
}
