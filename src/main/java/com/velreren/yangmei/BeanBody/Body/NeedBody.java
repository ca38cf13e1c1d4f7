/*
 * Holds two TechPics lists, hot and other, and parcels them as typed lists so both lists travel
 * together through a Parcel.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.yangmei.BeanBody.Inner.TechPics;

import java.util.List;

public class NeedBody implements Parcelable {

    public List<TechPics> hot;
    public List<TechPics> other;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // hot is written before other, and the constructor reads them back in that order using
        // TechPics.CREATOR; a null list is written as a marker and comes back as null.
        dest.writeTypedList(this.hot);
        dest.writeTypedList(this.other);
    }

    public NeedBody() {
    }

    protected NeedBody(Parcel in) {
        this.hot = in.createTypedArrayList(TechPics.CREATOR);
        this.other = in.createTypedArrayList(TechPics.CREATOR);
    }

    public static final Parcelable.Creator<NeedBody> CREATOR = new Parcelable.Creator<NeedBody>() {
        @Override
        public NeedBody createFromParcel(Parcel source) {
            return new NeedBody(source);
        }

        @Override
        public NeedBody[] newArray(int size) {
            return new NeedBody[size];
        }
    };
}
