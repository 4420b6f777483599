/*
 * Wraps a list of channel tabs so it can pass through an Android Parcel. writeToParcel writes the
 * list as a typed list, and the Parcel constructor, reached through CREATOR, reads it back with
 * ChannelTab.CREATOR, so the write and the read must stay matched.
 */
package com.syridor.template.channel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syridor.common.NotProguard;

import java.util.List;

@NotProguard
public class ChannelConfig implements Parcelable {

    public List<ChannelTab> list ;

    public ChannelConfig(List<ChannelTab> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(list);
    }


    protected ChannelConfig(Parcel in) {
        // Each element is rebuilt by ChannelTab's Parcel constructor, and the result is a new
        // ArrayList.
        list = in.createTypedArrayList(ChannelTab.CREATOR);
    }

    public static final Creator<ChannelConfig> CREATOR = new Creator<ChannelConfig>() {
        @Override
        public ChannelConfig createFromParcel(Parcel in) {
            return new ChannelConfig(in);
        }

        @Override
        public ChannelConfig[] newArray(int size) {
            return new ChannelConfig[size];
        }
    };
}
