/*
 * Holds one picture address and parcels it as a single string, which the Parcel constructor reads
 * back so CREATOR can rebuild the bean on the receiving side.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner picture of a coach.
 */
public class PathBean implements Parcelable {
    public String path;// 图片地址

    public PathBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
    }

    protected PathBean(Parcel in) {
        // A null path written by writeString comes back as null.
        this.path = in.readString();
    }

    public static final Creator<PathBean> CREATOR = new Creator<PathBean>() {
        @Override
        public PathBean createFromParcel(Parcel source) {
            return new PathBean(source);
        }

        @Override
        public PathBean[] newArray(int size) {
            return new PathBean[size];
        }
    };
}
