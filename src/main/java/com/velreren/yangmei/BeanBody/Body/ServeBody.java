/*
 * Holds one service's id and name as strings and parcels them, writing id before serve_name.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

public class ServeBody implements Parcelable {
    //id : 98
    //serve_name : 34

    public String id;
    public String serve_name;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.serve_name);
    }

    public ServeBody() {
    }

    /**
     * Reads id before serve_name to mirror writeToParcel. Both are strings, so a mismatch would
     * swap the values without any error.
     */
    protected ServeBody(Parcel in) {
        this.id = in.readString();
        this.serve_name = in.readString();
    }

    public static final Parcelable.Creator<ServeBody> CREATOR = new Parcelable.Creator<ServeBody>() {
        @Override
        public ServeBody createFromParcel(Parcel source) {
            return new ServeBody(source);
        }

        @Override
        public ServeBody[] newArray(int size) {
            return new ServeBody[size];
        }
    };
}
