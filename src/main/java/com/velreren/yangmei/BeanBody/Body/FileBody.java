/*
 * Holds one attachment's id, name and path as strings and carries them through a Parcel, with the
 * protected constructor reading them back in the order writeToParcel writes them.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

public class FileBody implements Parcelable {
    //file_id : 4
    //file_name : 附件名
    //file_path : 附件地址

    public String file_id;
    public String file_name;
    public String file_path;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format, so the Parcel constructor must read file_id,
        // file_name and file_path in this same order or the values shift into the wrong fields.
        dest.writeString(this.file_id);
        dest.writeString(this.file_name);
        dest.writeString(this.file_path);
    }

    public FileBody() {
    }

    protected FileBody(Parcel in) {
        this.file_id = in.readString();
        this.file_name = in.readString();
        this.file_path = in.readString();
    }

    public static final Parcelable.Creator<FileBody> CREATOR = new Parcelable.Creator<FileBody>() {
        @Override
        public FileBody createFromParcel(Parcel source) {
            return new FileBody(source);
        }

        @Override
        public FileBody[] newArray(int size) {
            return new FileBody[size];
        }
    };
}
