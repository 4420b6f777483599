/*
 * Room row holding a template's metadata, filled from an XsTemplateEntity by convertTemplateToSql,
 * which also derives the local savePath from the template id. String columns default to "".
 */
package com.syridor.template.candy.bean;

import android.app.Application;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.syridor.common.AppUtils;
import com.syridor.common.NotProguard;

import java.io.File;

@Entity
@NotProguard
public class TemplateSqlEntity {
    @PrimaryKey
    public int id;

    public int templateType;

    public String image = "";

    public String name = "";

    public String md5 = "";

    public String previewMp4 = "";

    public String download = "";

    public int count;

    public String savePath = "";

    /**
     * Builds <app external files dir>/XsVideo/template/1/<id>, e.g. id 42 ends in
     * XsVideo/template/1/42.
     */
    private String getTemplatePathById(int id) {
        Application application = AppUtils.getApplication();
        File sdDir = application.getExternalFilesDir("XsVideo" + File.separator + "template" + File.separator + 1);
        return new File(sdDir, String.valueOf(id)).getPath();
    }

    /**
     * Overwrites this row's fields and returns this for chaining; type maps to templateType,
     * maxCount to count and previewPic to image.
     */
    public TemplateSqlEntity convertTemplateToSql(XsTemplateEntity entity) {
        id = entity.id;
        templateType = entity.type;
        count = entity.maxCount;
        image = entity.previewPic;
        name = entity.name;
        md5 = entity.md5;
        previewMp4 = entity.previewMp4;
        download = entity.download;
        savePath = getTemplatePathById(entity.id);

        return this;
    }
}
