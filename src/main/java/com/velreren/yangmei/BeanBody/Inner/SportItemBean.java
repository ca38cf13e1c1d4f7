/*
 * Match category record of an id and a title, written to and read from a Parcel in the same
 * two-field order.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 赛事分类信息
 */
public class SportItemBean implements Parcelable {
    public String compid;//赛事分类ID
    public String title;//赛事分类名称

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here, compid then title, must match the Parcel constructor or the two values swap
        // on read.
        dest.writeString(this.compid);
        dest.writeString(this.title);
    }

    public SportItemBean() {
    }

    protected SportItemBean(Parcel in) {
        this.compid = in.readString();
        this.title = in.readString();
    }

    /**
     * Platform entry point that rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SportItemBean> CREATOR = new Parcelable.Creator<SportItemBean>() {
        @Override
        public SportItemBean createFromParcel(Parcel source) {
            return new SportItemBean(source);
        }

        @Override
        public SportItemBean[] newArray(int size) {
            return new SportItemBean[size];
        }
    };
}
