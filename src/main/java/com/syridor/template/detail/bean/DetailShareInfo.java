/*
 * Nothing in the class changes a field after construction; fields are only read through getters.
 * The type decides how sharing works: 1 shares the video file and 2 shares a mini-program card.
 * The empty constructor leaves type at 0 and every string null, so neither type check matches.
 */
package com.syridor.template.detail.bean;

import com.syridor.common.NotProguard;

import java.io.Serializable;

/**
 * What a template or work is shared as: the link, its kind, title, description and picture, plus
 * the mini-program path and id for WeChat. Stored flattened in the XsTemplateEntity table.
 */
@NotProguard
public class DetailShareInfo implements Serializable {
    private String url;
    private int type;
    private String title;
    private String miniProgramPath;
    private String desc;
    private String pic;
    private String originalId;

    public DetailShareInfo() {
    }

    /**
     * Takes the values in field order and stores each argument as given, nulls included.
     */
    public DetailShareInfo(String url, int type, String title, String miniProgramPath, String desc, String pic, String originalId) {
        this.url = url;
        this.type = type;
        this.title = title;
        this.miniProgramPath = miniProgramPath;
        this.desc = desc;
        this.pic = pic;
        this.originalId = originalId;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /** Type 1: the video file itself is shared (the url is the video). */
    public boolean shareVideoFile() {
        return type == 1;
    }

    /** Type 2: shared as a WeChat mini-program card (miniProgramPath, originalId). */
    public boolean shareToMiniProgram() {
        return type == 2;
    }

    public String getTitle() {
        return title;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getOriginalId() {
        return originalId;
    }
}
