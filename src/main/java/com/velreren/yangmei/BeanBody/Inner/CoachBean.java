/*
 * Holds a coach's profile, turns its list and size fields into display strings, and moves across
 * Android Parcels. writeToParcel and the Parcel constructor handle the same fifteen fields in the
 * same order, with user_tag and user_area as string lists, so the two must be edited together.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class CoachBean implements Parcelable {
    public String user_id;
    public String coach_id;//教练的id

    public String user_head;
    public String user_name;
    public String user_sex;
    public List<String> user_tag;
    public String user_tel;
    public String user_address;
    public List<String> user_area;
    public String user_lat;
    public String user_lng;
    public String user_age;
    public String user_height;
    public String user_weight;
    public String user_coach_age;//教练的 教龄

    /**
     * Appends each user_tag entry plus a space, so ["a","b"] gives "a b "; a null or empty list
     * gives "".
     */
    public String getUserTag() {
        StringBuilder stringBuilder = new StringBuilder();
        if (user_tag != null) {
            for (String s : user_tag) {
                stringBuilder.append(s).append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Joins user_area the same way, so ["x","y"] gives "x y ".
     */
    public String getUserArea() {
        StringBuilder stringBuilder = new StringBuilder();
        if (user_area != null) {
            for (String s : user_area) {
                stringBuilder.append(s).append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * A slash is added only when the builder already holds text, so missing parts leave no
     * separator: age 25 and weight 70 with no height give "25岁/70kg". A teaching age of 3 then
     * adds "  教龄: 3年" after two spaces.
     */
    public String getUserInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(user_age)) {
            stringBuilder.append(user_age).append("岁");
        }
        if (!TextUtils.isEmpty(user_height)) {
            // Checking the builder's current text decides whether a separator is needed before the
            // height.
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append("/");
            }
            stringBuilder.append(user_height).append("cm");
        }
        if (!TextUtils.isEmpty(user_weight)) {
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append("/");
            }
            stringBuilder.append(user_weight).append("kg");
        }
        // A teaching age that is empty or exactly "0" adds nothing.
        if (!TextUtils.isEmpty(user_coach_age) && !user_coach_age.equals("0")) {
            stringBuilder.append("  教龄: ").append(user_coach_age).append("年");
        }
        return stringBuilder.toString();
    }

    public CoachBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.coach_id);
        dest.writeString(this.user_head);
        dest.writeString(this.user_name);
        dest.writeString(this.user_sex);
        // Parcel writes user_tag and later user_area as string lists; createStringArrayList in the
        // constructor restores them as ArrayLists, or as null if null was written.
        dest.writeStringList(this.user_tag);
        dest.writeString(this.user_tel);
        dest.writeString(this.user_address);
        dest.writeStringList(this.user_area);
        dest.writeString(this.user_lat);
        dest.writeString(this.user_lng);
        dest.writeString(this.user_age);
        dest.writeString(this.user_height);
        dest.writeString(this.user_weight);
        dest.writeString(this.user_coach_age);
    }

    protected CoachBean(Parcel in) {
        this.user_id = in.readString();
        this.coach_id = in.readString();
        this.user_head = in.readString();
        this.user_name = in.readString();
        this.user_sex = in.readString();
        this.user_tag = in.createStringArrayList();
        this.user_tel = in.readString();
        this.user_address = in.readString();
        this.user_area = in.createStringArrayList();
        this.user_lat = in.readString();
        this.user_lng = in.readString();
        this.user_age = in.readString();
        this.user_height = in.readString();
        this.user_weight = in.readString();
        this.user_coach_age = in.readString();
    }

    /**
     * Android's entry point for rebuilding CoachBean objects, one at a time or as an array through
     * newArray.
     */
    public static final Creator<CoachBean> CREATOR = new Creator<CoachBean>() {
        @Override
        public CoachBean createFromParcel(Parcel source) {
            return new CoachBean(source);
        }

        @Override
        public CoachBean[] newArray(int size) {
            return new CoachBean[size];
        }
    };
}
