/*
 * Holds a training-need listing, with its class, price, coach level and collect fields all as
 * strings, and moves across Android Parcels. writeToParcel and the Parcel constructor handle the
 * same eleven fields in the same order, and that order must stay matched on both sides.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

public class NeedBean implements Parcelable {
    public String id;// ID    "id": "1",
    public String title;// 标签    "title": "我要学体能",
    public String class_time;// 课程时长    "class_time": "2.5小时",
    public String class_address;// 上课地点 "class_address": "国奥村1栋",
    public String class_price;// 课程价格  "class_price": "30.00",
    public String class_one_num;// 课程次数    "class_one_num": "2",
    public String class_one_time;// 课程次数    "class_one_time": "2.5小时"
    public String createtime;// 时间  1464051511 时间戳
    public String coach_level;// 教练级别  初级教练
    public String head;// 头像
    public String collect;// 是否收藏(0没收藏,1收藏)

    public NeedBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written from id through collect; the constructor below reads them in this
        // order.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.class_time);
        dest.writeString(this.class_address);
        dest.writeString(this.class_price);
        dest.writeString(this.class_one_num);
        dest.writeString(this.class_one_time);
        dest.writeString(this.createtime);
        dest.writeString(this.coach_level);
        dest.writeString(this.head);
        dest.writeString(this.collect);
    }

    /**
     * Reads back with readString in write order; a field written as null returns null.
     */
    protected NeedBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.class_time = in.readString();
        this.class_address = in.readString();
        this.class_price = in.readString();
        this.class_one_num = in.readString();
        this.class_one_time = in.readString();
        this.createtime = in.readString();
        this.coach_level = in.readString();
        this.head = in.readString();
        this.collect = in.readString();
    }

    /**
     * Android's entry point for rebuilding NeedBean objects from a Parcel.
     */
    public static final Creator<NeedBean> CREATOR = new Creator<NeedBean>() {
        @Override
        public NeedBean createFromParcel(Parcel source) {
            return new NeedBean(source);
        }

        @Override
        public NeedBean[] newArray(int size) {
            return new NeedBean[size];
        }
    };
}
