/*
 * Parcelable wrapper that carries a list of WorkInfo through a Parcel. writeToParcel writes the
 * list as a typed list, and the Parcel constructor reads it back with WorkInfo.CREATOR, so both
 * sides must keep the same element type.
 */
package com.syridor.template.works;

import android.os.Parcel;
import android.os.Parcelable;

import com.syridor.common.NotProguard;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class MyWorks implements Parcelable {
    public List<WorkInfo> mList = new ArrayList<>();

    public MyWorks(List<WorkInfo> mList) {
        this.mList = mList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mList);
    }

    protected MyWorks(Parcel in) {
        this.mList = in.createTypedArrayList(WorkInfo.CREATOR);
    }

    public static final Creator<MyWorks> CREATOR = new Creator<MyWorks>() {
        @Override
        public MyWorks createFromParcel(Parcel source) {
            return new MyWorks(source);
        }

        @Override
        public MyWorks[] newArray(int size) {
            return new MyWorks[size];
        }
    };
}
