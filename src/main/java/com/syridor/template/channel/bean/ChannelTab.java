/*
 * Holds one channel tab both as a Room entity keyed by channelId and as a Parcelable.
 * writeToParcel and the Parcel constructor handle the six fields in the same order, and CREATOR
 * routes unparceling to that constructor, which ChannelConfig uses to move whole lists of tabs.
 */
package com.syridor.template.channel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.syridor.common.NotProguard;

@Entity
@NotProguard
public class ChannelTab implements Parcelable {

    /**
     * Room primary key, so the same channelId identifies one stored row.
     */
    @PrimaryKey
    public int channelId;
    /**
     * 频道名称
     */
    public String channelName;
    /**
     * This default never survives construction, because both constructors assign channelTag, and
     * the Parcel one may set it to null.
     */
    public String channelTag = "template";
    public boolean defaultTab;
    public String icon;//tab图标

    public String templateIds;
    public ChannelTab(int channelId, String channelName, String channelTag, boolean defaultTab, String icon, String templateIds) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelTag = channelTag;
        this.defaultTab = defaultTab;
        this.icon = icon;
        this.templateIds = templateIds;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(channelId);
        parcel.writeString(channelName);
        parcel.writeString(channelTag);
        // The boolean is stored as a byte, 1 for true and 0 for false, and the Parcel constructor
        // treats any nonzero byte as true.
        parcel.writeByte((byte) (this.defaultTab ? 1 : 0));
        parcel.writeString(icon);
        parcel.writeString(templateIds);
    }


    protected ChannelTab(Parcel in) {
        // Reads must mirror the write order exactly, because most fields are strings and swapping
        // two reads would silently mix them up.
        channelId = in.readInt();
        channelName = in.readString();
        channelTag = in.readString();
        defaultTab = in.readByte()!=0;
        icon = in.readString();
        templateIds = in.readString();
    }

    public static final Creator<ChannelTab> CREATOR = new Creator<ChannelTab>() {
        @Override
        public ChannelTab createFromParcel(Parcel in) {
            return new ChannelTab(in);
        }

        @Override
        public ChannelTab[] newArray(int size) {
            return new ChannelTab[size];
        }
    };
}
