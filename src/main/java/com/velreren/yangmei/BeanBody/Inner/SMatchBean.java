/*
 * Holds one match registration record as eight string fields and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the fields in the same
 * fixed order, and CREATOR is what the platform calls to rebuild an instance. A reordered write or
 * read on only one side would silently put values into the wrong fields.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 赛事报名信息
 */

public class SMatchBean implements Parcelable {
    public String match_finc_id; //赛事金融ID
    public String match_name;//赛事名称
    public String big_match_info;//赛事详情
    public String match_enroll_url;//赛事链接
    public String match_password;  //赛事口令
    public String match_finc_begin_time;//赛事金融开始时间
    public String match_finc_end_time;//赛事金融结束时间
    public String match_finc_ads;//赛事报名广告

    public SMatchBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.match_finc_id);
        dest.writeString(this.match_name);
        dest.writeString(this.big_match_info);
        dest.writeString(this.match_enroll_url);
        dest.writeString(this.match_password);
        dest.writeString(this.match_finc_begin_time);
        dest.writeString(this.match_finc_end_time);
        dest.writeString(this.match_finc_ads);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; a null field written as null comes back
     * as null.
     */
    protected SMatchBean(Parcel in) {
        this.match_finc_id = in.readString();
        this.match_name = in.readString();
        this.big_match_info = in.readString();
        this.match_enroll_url = in.readString();
        this.match_password = in.readString();
        this.match_finc_begin_time = in.readString();
        this.match_finc_end_time = in.readString();
        this.match_finc_ads = in.readString();
    }

    /**
     * Static CREATOR field required by Parcelable; without it the platform cannot unparcel this
     * type.
     */
    public static final Parcelable.Creator<SMatchBean> CREATOR = new Parcelable.Creator<SMatchBean>() {
        @Override
        public SMatchBean createFromParcel(Parcel source) {
            return new SMatchBean(source);
        }

        @Override
        public SMatchBean[] newArray(int size) {
            return new SMatchBean[size];
        }
    };
}
