/*
 * Describes one user work: local image and video paths, template data and, after upload, the
 * server urls and the server work id. The local id is a hash of the two paths, and WorkManager
 * uses it to find works. A work counts as valid when it has a server id or an existing image file.
 * The object is written to Parcels field by field and serves as a list item through ViewTypeItem.
 */
package com.syridor.template.works;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syridor.common.NotProguard;
import com.syridor.live.support.ViewTypeItem;

import java.io.File;
import java.util.Objects;

@NotProguard
public class WorkInfo implements Parcelable, ViewTypeItem {

    public String workId;
    public String videoPath;
    public String imagePath;
    public String title;
    public String desc;
    public String templateId;
    public String templateName;
    public String templateJson;

    public String objectKey;
    public String imageServerUrl;
    public String videoServerUrl;

    /**
     * The same image and video paths always give the same id, so a copy reloaded from storage
     * matches the entry it was saved from; Objects.hash accepts null paths.
     */
    public int getLocalId() {
        return Objects.hash(imagePath, videoPath);
    }

    public String getPlayPath() {
        if (!new File(videoPath).exists()) {
            return null;
        }
        return videoPath;
    }

    public boolean isImageValid() {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        File file = new File(imagePath);
        return file.exists();
    }

    /**
     * A non-empty workId means the server bind finished; WorkManager sets it from the bind
     * response.
     */
    public boolean isUpload() {
        return !TextUtils.isEmpty(workId);
    }

    /**
     * An uploaded work stays valid after its local image is gone; any other work needs the image
     * file.
     */
    public boolean isWorkValid() {
        return !TextUtils.isEmpty(workId) || isImageValid();
    }

    @Override
    public String toString() {
        // Builds JSON-like text by hand; a null field prints as "null" inside quotes.
        return "{" +
                "\"workId\":" + '\"' + workId + '\"' + "," +
                "\"videoPath\":" + '\"' + videoPath + '\"' + "," +
                "\"imagePath\":" + '\"' + imagePath + '\"' + "," +
                "\"title\":" + '\"' + title + '\"' + "," +
                "\"desc\":" + '\"' + desc + '\"' + "," +
                "\"templateId\":" + '\"' + templateId + '\"' + "," +
                "\"templateName\":" + '\"' + templateName + '\"' + "," +
                "\"templateJson\":" + '\"' + templateJson + '\"' + "," +
                "\"objectKey\":" + '\"' + objectKey + '\"' + "," +
                "\"imageServerUrl\":" + '\"' + imageServerUrl + '\"' + "," +
                "\"videoServerUrl\":" + '\"' + videoServerUrl + '\"' +
                '}';
    }

    /* ViewTypeItem 接口实现*/
    @Override
    public int getItemViewType() {
        return 10000;
    }

    /* Parcelable 接口实现 */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * objectKey is written before templateName, not in declaration order. The Parcel constructor
     * reads in this same order, and the two must stay aligned or fields get swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(workId);
        dest.writeString(videoPath);
        dest.writeString(imagePath);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(templateId);
        dest.writeString(objectKey);
        dest.writeString(imageServerUrl);
        dest.writeString(videoServerUrl);
        dest.writeString(templateName);
        dest.writeString(templateJson);
    }

    public WorkInfo() {

    }

    protected WorkInfo(Parcel in) {
        workId = in.readString();
        videoPath = in.readString();
        imagePath = in.readString();
        title = in.readString();
        desc = in.readString();
        templateId = in.readString();
        objectKey = in.readString();
        imageServerUrl = in.readString();
        videoServerUrl = in.readString();
        templateName = in.readString();
        templateJson = in.readString();
    }

    public static final Creator<WorkInfo> CREATOR = new Creator<WorkInfo>() {
        @Override
        public WorkInfo createFromParcel(Parcel source) {
            return new WorkInfo(source);
        }

        @Override
        public WorkInfo[] newArray(int size) {
            return new WorkInfo[size];
        }
    };
}
