/*
 * Carries four string fields across Android Parcels. writeToParcel writes is_order, img,
 * type_limit and type_limit_str in that order, and the Parcel constructor reads them back in the
 * same order, so the two must always change together.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

public class StatuBody implements Parcelable {
    public String is_order;
    public String img;
    public String type_limit;
    public String type_limit_str;

    protected StatuBody(Parcel in) {
        is_order = in.readString();
        img = in.readString();
        type_limit = in.readString();
        type_limit_str = in.readString();
    }

    public StatuBody() {
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and it passes each Parcel to the
     * protected constructor.
     */
    public static final Creator<StatuBody> CREATOR = new Creator<StatuBody>() {
        @Override
        public StatuBody createFromParcel(Parcel in) {
            return new StatuBody(in);
        }

        @Override
        public StatuBody[] newArray(int size) {
            return new StatuBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(is_order);
        parcel.writeString(img);
        parcel.writeString(type_limit);
        parcel.writeString(type_limit_str);
    }
}
