/*
 * Holds course details, including pricing, package card fields and venue fields, and moves across
 * Android Parcels. writeToParcel and the Parcel constructor cover the same twenty string fields in
 * the same order. Adding, removing or reordering a field on one side without the other shifts
 * every later value.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

// 课程信息
public class CourseInfo implements Parcelable {
    public String type;// 课程类型(0:小班课 1:私人课 2:套餐课 3: 大本课 4:机构 5: 馆长)
    public String id;// 课程详情ID
    public String name;// 课程名字
    public String time;// 时长    "time": "3月08日 周二",
    public String class_price;// 价格   "class_price": "30.00",
    public String calss_num;// 课程节数或者次数
    public String class_time;// 课程时间
    public String buy_num;// 此时是应该是这个用户的购买次数
    public String card_id;// 套餐类型ID
    public String card_name;// 套餐课课程名称id对应的名称
    public String card_info;// 套餐课课程详情id对应的内容
    public String card_price;// 套餐价格(现在是可用的大本课总节数)
    public String collect;// 1就是收藏,0就是没有收藏
    public String link_tel;// 联系方式

    // 场馆课程默认返回的字段
    public String student_num;// 参加人数
    public String info;// 课程简介
    public String address;// 地址

    /**
     * Like class_price, this amount is text, so any arithmetic on it needs parsing first.
     */
    public String area_pay;// 积分支付费用
    public String type_id;// 课程的项目id
    public String type_name;// 课程的项目名称

    public CourseInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor below, starting
        // with type.
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.time);
        dest.writeString(this.class_price);
        dest.writeString(this.calss_num);
        dest.writeString(this.class_time);
        dest.writeString(this.buy_num);
        dest.writeString(this.card_id);
        dest.writeString(this.card_name);
        dest.writeString(this.card_info);
        dest.writeString(this.card_price);
        dest.writeString(this.collect);
        dest.writeString(this.link_tel);
        dest.writeString(this.student_num);
        dest.writeString(this.info);
        dest.writeString(this.address);
        dest.writeString(this.area_pay);
        dest.writeString(this.type_id);
        dest.writeString(this.type_name);
    }

    /**
     * Each readString call takes the next value in write order; a field that was null when written
     * comes back null.
     */
    protected CourseInfo(Parcel in) {
        this.type = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.time = in.readString();
        this.class_price = in.readString();
        this.calss_num = in.readString();
        this.class_time = in.readString();
        this.buy_num = in.readString();
        this.card_id = in.readString();
        this.card_name = in.readString();
        this.card_info = in.readString();
        this.card_price = in.readString();
        this.collect = in.readString();
        this.link_tel = in.readString();
        this.student_num = in.readString();
        this.info = in.readString();
        this.address = in.readString();
        this.area_pay = in.readString();
        this.type_id = in.readString();
        this.type_name = in.readString();
    }

    /**
     * Android calls this CREATOR to rebuild CourseInfo objects, singly or as an array.
     */
    public static final Parcelable.Creator<CourseInfo> CREATOR = new Parcelable.Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel source) {
            return new CourseInfo(source);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };
}
