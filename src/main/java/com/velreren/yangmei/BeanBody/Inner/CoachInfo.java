/*
 * Parcelable holder of a coach's intro text, honor text and honor image list. writeToParcel and
 * the Parcel constructor use the same order, info, honor_text, then honor_img as a string list, so
 * they must change together.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CoachInfo implements Parcelable {
    public String info;
    public String honor_text;
    public ArrayList<String>honor_img;

    public CoachInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.info);
        dest.writeString(this.honor_text);
        dest.writeStringList(this.honor_img);
    }

    protected CoachInfo(Parcel in) {
        this.info = in.readString();
        this.honor_text = in.readString();
        this.honor_img = in.createStringArrayList();
    }

    /**
     * Android uses this CREATOR to rebuild CoachInfo from a Parcel.
     */
    public static final Creator<CoachInfo> CREATOR = new Creator<CoachInfo>() {
        @Override
        public CoachInfo createFromParcel(Parcel source) {
            return new CoachInfo(source);
        }

        @Override
        public CoachInfo[] newArray(int size) {
            return new CoachInfo[size];
        }
    };
}
