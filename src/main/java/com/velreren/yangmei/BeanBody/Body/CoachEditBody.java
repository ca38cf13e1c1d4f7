/*
 * Parcelable form data for editing a coach profile. The getters for age, height, weight and
 * coach_age return an empty string for missing or "0" values, and otherwise add a unit. getAreaId
 * and getAreaName join the area lists into single strings. writeToParcel and the Parcel
 * constructor share one field order, which ends with the two doubles.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class CoachEditBody implements Parcelable {

    public String name;
    public String age;
    public String sex;
    public String height;
    public String weight;
    public String coach_age;
    public List<String> type_id;
    public List<String> type_array;
    public String type_name;
    public List<String> area;
    public List<String> area_array;
    public String city;
    public String address;
    public String tablet;
    public String info;
    public String honor_text;
    public List<String> honor_img;

    /**
     * Both coordinates default to 0.0 when never set, and are parcelled after every string and
     * list.
     */
    public double lng,lat;

    /**
     * "25" gives 25岁, while null, "" or "0" give an empty string.
     */
    public String getAge() {
        if (TextUtils.isEmpty(age) || age.equals("0")) {
            return "";
        }
        return age + "岁";
    }

    /**
     * "180" gives 180cm; null, empty or "0" gives an empty string.
     */
    public String getHeight() {
        if (TextUtils.isEmpty(height) || height.equals("0")) {
            return "";
        }
        return height + "cm";
    }

    /**
     * "70" gives 70kg, with the same empty-string rule for null, empty or "0".
     */
    public String getWeight() {
        if (TextUtils.isEmpty(weight) || weight.equals("0")) {
            return "";
        }
        return weight + "kg";
    }


    /**
     * "3" gives 3年; null, empty or "0" gives an empty string.
     */
    public String getCoachAge() {
        if (TextUtils.isEmpty(coach_age) || coach_age.equals("0")) {
            return "";
        }
        return coach_age + "年";
    }

    /**
     * Each id is followed by "-", so ["12", "34"] gives "12-34-" with a trailing separator. area
     * must be non-null, or the isEmpty call throws.
     */
    public String getAreaId() {
        if (area.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : area) {
            stringBuilder.append(s).append("-");
        }
        return stringBuilder.toString();
    }


    /**
     * Joins names with a trailing comma, so ["A", "B"] gives "A,B,". area_array must be non-null.
     */
    public String getAreaName() {
        if (area_array.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : area_array) {
            stringBuilder.append(s).append(",");
        }
        return stringBuilder.toString();
    }

    public CoachEditBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings and string lists are interleaved in declaration order, and the Parcel constructor
     * must read the same types in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.age);
        dest.writeString(this.sex);
        dest.writeString(this.height);
        dest.writeString(this.weight);
        dest.writeString(this.coach_age);
        dest.writeStringList(this.type_id);
        dest.writeStringList(this.type_array);
        dest.writeString(this.type_name);
        dest.writeStringList(this.area);
        dest.writeStringList(this.area_array);
        dest.writeString(this.city);
        dest.writeString(this.address);
        dest.writeString(this.tablet);
        dest.writeString(this.info);
        dest.writeString(this.honor_text);
        dest.writeStringList(this.honor_img);
        dest.writeDouble(this.lng);
        dest.writeDouble(this.lat);
    }

    protected CoachEditBody(Parcel in) {
        this.name = in.readString();
        this.age = in.readString();
        this.sex = in.readString();
        this.height = in.readString();
        this.weight = in.readString();
        this.coach_age = in.readString();
        // createStringArrayList returns null for a list that was written as null, so null lists
        // survive the round trip.
        this.type_id = in.createStringArrayList();
        this.type_array = in.createStringArrayList();
        this.type_name = in.readString();
        this.area = in.createStringArrayList();
        this.area_array = in.createStringArrayList();
        this.city = in.readString();
        this.address = in.readString();
        this.tablet = in.readString();
        this.info = in.readString();
        this.honor_text = in.readString();
        this.honor_img = in.createStringArrayList();
        this.lng = in.readDouble();
        this.lat = in.readDouble();
    }

    public static final Creator<CoachEditBody> CREATOR = new Creator<CoachEditBody>() {
        @Override
        public CoachEditBody createFromParcel(Parcel source) {
            return new CoachEditBody(source);
        }

        @Override
        public CoachEditBody[] newArray(int size) {
            return new CoachEditBody[size];
        }
    };
}
