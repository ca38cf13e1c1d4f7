/*
 * Picture entry for the star and school showcase lists, carried as a Parcelable with eight string
 * fields. writeToParcel and the Parcel constructor share one custom order that differs from
 * declaration order. Only that shared order decides which value lands in which field.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 名校风采、名校管理、名将风采、名将管理
 */

public class TechPics implements Parcelable {
    public String id;
    public String title;
    public String path;
    /**
     * Kept as a string, so compare it with "1" or "2" rather than numerically.
     */
    public String cors_finc_type_id; //1为名将 2为名校
    public String createtime;
    public String sort;
    public String module;
    public String is_hot; //是否为最新介绍

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, path, type id, createtime, title, sort, module, is_hot, not
        // declaration order; the reads in the Parcel constructor repeat it.
        dest.writeString(this.id);
        dest.writeString(this.path);
        dest.writeString(this.cors_finc_type_id);
        dest.writeString(this.createtime);
        dest.writeString(this.title);
        dest.writeString(this.sort);
        dest.writeString(this.module);
        dest.writeString(this.is_hot);
    }

    public TechPics() {
    }

    /**
     * Any field inserted on one side only shifts every later value into the wrong field.
     */
    protected TechPics(Parcel in) {
        this.id = in.readString();
        this.path = in.readString();
        this.cors_finc_type_id = in.readString();
        this.createtime = in.readString();
        this.title = in.readString();
        this.sort = in.readString();
        this.module = in.readString();
        this.is_hot = in.readString();
    }

    /**
     * Platform hook that rebuilds TechPics through the protected constructor.
     */
    public static final Parcelable.Creator<TechPics> CREATOR = new Parcelable.Creator<TechPics>() {
        @Override
        public TechPics createFromParcel(Parcel source) {
            return new TechPics(source);
        }

        @Override
        public TechPics[] newArray(int size) {
            return new TechPics[size];
        }
    };
}
