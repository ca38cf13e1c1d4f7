/*
 * Famous player or school record that Gson fills from JSON and that travels between components as
 * a Parcelable. Two fields accept a second JSON key through SerializedName alternates. Parcel
 * order is fixed in writeToParcel and mirrored in the Parcel constructor.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 名将名校信息
 */

public class StarBean implements Parcelable {
    public String star_id;
    public String star_name;
    public String star_sex; //0为女，1为男
    /**
     * Gson reads this field from either the "star_head" or the "star_pic" key, so both response
     * shapes land in the same field.
     */
    @SerializedName(value = "star_head", alternate = {"star_pic"})
    public String star_head;
    /**
     * Accepts "info" or "star_info" from JSON.
     */
    @SerializedName(value = "info", alternate = {"star_info"})
    public String info;
    public String star_type;//0为名将，1为名校

    public StarBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order differs from declaration order (head and info before sex); the Parcel
        // constructor follows the same sequence, and both must change together.
        dest.writeString(this.star_id);
        dest.writeString(this.star_name);
        dest.writeString(this.star_head);
        dest.writeString(this.info);
        dest.writeString(this.star_sex);
        dest.writeString(this.star_type);
    }

    protected StarBean(Parcel in) {
        this.star_id = in.readString();
        this.star_name = in.readString();
        this.star_head = in.readString();
        this.info = in.readString();
        this.star_sex = in.readString();
        this.star_type = in.readString();
    }

    public static final Parcelable.Creator<StarBean> CREATOR = new Parcelable.Creator<StarBean>() {
        @Override
        public StarBean createFromParcel(Parcel source) {
            return new StarBean(source);
        }

        @Override
        public StarBean[] newArray(int size) {
            return new StarBean[size];
        }
    };
}
