/*
 * Parcelable pair of id and path strings. writeToParcel writes id before path, and the Parcel
 * constructor reads them in that order, which CREATOR uses to rebuild covers.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

public class CoverBody implements Parcelable {
    public String id;
    public String path;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.path);
    }

    /**
     * Empty constructor for building a cover by hand; CREATOR calls the Parcel constructor
     * instead.
     */
    public CoverBody() {
    }

    protected CoverBody(Parcel in) {
        this.id = in.readString();
        this.path = in.readString();
    }

    public static final Parcelable.Creator<CoverBody> CREATOR = new Parcelable.Creator<CoverBody>() {
        @Override
        public CoverBody createFromParcel(Parcel source) {
            return new CoverBody(source);
        }

        @Override
        public CoverBody[] newArray(int size) {
            return new CoverBody[size];
        }
    };
}
