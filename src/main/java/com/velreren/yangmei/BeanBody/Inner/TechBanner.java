/*
 * Home focus banner holding an image path and two ids, carried between components as a Parcelable.
 * The write and read sides use the same path, obj_id, model_id order.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页聚焦图信息
 */
public class TechBanner implements Parcelable {
    public String path;
    public String obj_id;
    public String model_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same sequence as the reads in the Parcel constructor, or ids and path
        // would be exchanged.
        dest.writeString(this.path);
        dest.writeString(this.obj_id);
        dest.writeString(this.model_id);
    }

    public TechBanner() {
    }

    protected TechBanner(Parcel in) {
        this.path = in.readString();
        this.obj_id = in.readString();
        this.model_id = in.readString();
    }

    /**
     * Used by the platform to recreate banners from a Parcel.
     */
    public static final Parcelable.Creator<TechBanner> CREATOR = new Parcelable.Creator<TechBanner>() {
        @Override
        public TechBanner createFromParcel(Parcel source) {
            return new TechBanner(source);
        }

        @Override
        public TechBanner[] newArray(int size) {
            return new TechBanner[size];
        }
    };
}
