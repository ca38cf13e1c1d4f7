/*
 * Student or coach profile that can build a teaching-area label and travels between components as
 * a Parcelable. getTechArea reads user_type and area to produce display text. writeToParcel and
 * the Parcel constructor exchange eleven strings and two string arrays in one shared order.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学员 教练简介信息
 */

public class TrainBean implements Parcelable {
    /**
     * name : 用户名
     * user_id : 用户ID
     * user_type : 用户身份
     * area : ["广州", "惠州", "深圳"]
     * head : 头像url
     * teach_age : 教学年龄
     * price : 价格
     * serve_time : 该培训者已成功纳服时间
     * address : 用户所在省份就行
     * distance : 距离
     */

    public String name;
    public String user_id;
    public String user_type;
    public String head;
    public String teach_age;
    public String price;
    public String serve_time;
    public String address;
    public String distance;
    public String ident_status; //0  未提交识别 1已提交识别
    public String[] serve;
    public String[] area; //区域
    public String sex;//0为女 1为男

    /**
     * Returns an empty string unless user_type equals "2". Then it appends the label and each area
     * followed by a space, e.g. area ["广州","惠州"] gives "教学区域: 广州 惠州 " with a trailing space.
     * user_type must be non-null, and area must be non-null when the type is "2".
     */
    public String getTechArea() {
        // A StringBuffer is used, though the buffer never leaves this method.
        StringBuffer stringBuffer = new StringBuffer();
        if (user_type.equals("2")) {
            stringBuffer.append("教学区域: ");
            for (String s : area) {
                stringBuffer.append(s).append(" ");
            }
        }
        return stringBuffer.toString();
    }


    public TrainBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here (price and sex before teach_age, arrays before distance) must be mirrored
        // exactly by the Parcel constructor.
        dest.writeString(this.name);
        dest.writeString(this.user_id);
        dest.writeString(this.user_type);
        dest.writeString(this.head);
        dest.writeString(this.price);
        dest.writeString(this.sex);
        dest.writeString(this.teach_age);
        dest.writeString(this.serve_time);
        dest.writeString(this.address);
        dest.writeString(this.ident_status);
        // writeStringArray records the length, so createStringArray can rebuild an array of the
        // same size, including a null array.
        dest.writeStringArray(this.area);
        dest.writeStringArray(this.serve);
        dest.writeString(this.distance);
    }

    protected TrainBean(Parcel in) {
        this.name = in.readString();
        this.user_id = in.readString();
        this.user_type = in.readString();
        this.head = in.readString();
        this.price = in.readString();
        this.sex = in.readString();
        this.teach_age = in.readString();
        this.serve_time = in.readString();
        this.address = in.readString();
        this.ident_status = in.readString();
        // Arrays are read between ident_status and distance, matching their write position.
        this.area = in.createStringArray();
        this.serve = in.createStringArray();
        this.distance = in.readString();
    }

    public static final Parcelable.Creator<TrainBean> CREATOR = new Parcelable.Creator<TrainBean>() {
        @Override
        public TrainBean createFromParcel(Parcel source) {
            return new TrainBean(source);
        }

        @Override
        public TrainBean[] newArray(int size) {
            return new TrainBean[size];
        }
    };
}
