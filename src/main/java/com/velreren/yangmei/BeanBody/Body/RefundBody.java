/*
 * Holds one refund record as strings: the order id, the parties, times, status and order type, the
 * coach requirement codes, per-class counts and prices, the total price and a phone number. It is
 * parcelled field by field, and writeToParcel and the Parcel constructor share one order that
 * differs from the declaration order; that shared order is the only link between the written
 * values and the fields. No field is transformed here, so codes such as status and order_type
 * reach callers unchanged.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

public class RefundBody implements Parcelable {
    //cors_ord_id : 1078
    //user_id : 93
    //name : 大智若愚
    //address : 北京市东城区
    //time : 8小时
    //pay_time : 1480136255
    //user_name
    //user_head : 582a6dc4c6db6.jpg
    //user_type : 1
    //info :
    //link
    //status : 0  退款单状态
    //order_type : 2 退款单类型  1: 课程  2: 一站式  3: 打包 4 : 单独
    //coach_level : 0 等级
    //coach_sex : 0  性别
    //coach_age : 0 年龄
    //area_pay : 0 承担
    //student_num : 88
    //tel : 普通类型时的电话
    //one_num :
    //one_time :
    //one_price :

    public String cors_ord_id;
    public String user_id;
    public String name;
    public String address;
    public String time;
    public String pay_time;
    public String user_name;
    public String user_head;
    public String user_type;
    public String info;
    public String link;
    public String status;
    public String order_type;


    public String coach_level;
    public String coach_sex;
    public String coach_age;
    public String area_pay;

    public String student_num;

    public String one_num;
    public String one_time;
    public String one_price;
    public String total_price;
    public String tel;


    public RefundBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order starts with cors_ord_id, order_type, status, name and total_price. Any
        // new field has to be inserted at the same position in the constructor, or it and every
        // later string is read from the wrong slot.
        dest.writeString(this.cors_ord_id);
        dest.writeString(this.order_type);
        dest.writeString(this.status);
        dest.writeString(this.name);
        dest.writeString(this.total_price);
        dest.writeString(this.one_num);
        dest.writeString(this.one_time);
        dest.writeString(this.one_price);
        dest.writeString(this.address);
        dest.writeString(this.time);
        dest.writeString(this.pay_time);
        dest.writeString(this.user_name);
        dest.writeString(this.user_head);
        dest.writeString(this.user_type);
        dest.writeString(this.user_id);
        dest.writeString(this.tel);
        dest.writeString(this.info);
        dest.writeString(this.student_num);
        dest.writeString(this.coach_level);
        dest.writeString(this.area_pay);
        dest.writeString(this.coach_sex);
        dest.writeString(this.coach_age);
        dest.writeString(this.link);
    }

    /**
     * Reads the 23 strings in write order. A missing or extra read shifts all later fields; for
     * example, dropping the total_price read would put one_num's value into total_price.
     */
    protected RefundBody(Parcel in) {
        this.cors_ord_id = in.readString();
        this.order_type = in.readString();
        this.status = in.readString();
        this.name = in.readString();
        this.total_price = in.readString();
        this.one_num = in.readString();
        this.one_time = in.readString();
        this.one_price = in.readString();
        this.address = in.readString();
        this.time = in.readString();
        this.pay_time = in.readString();
        this.user_name = in.readString();
        this.user_head = in.readString();
        this.user_type = in.readString();
        this.user_id = in.readString();
        this.tel = in.readString();
        this.info = in.readString();
        this.student_num = in.readString();
        this.coach_level = in.readString();
        this.area_pay = in.readString();
        this.coach_sex = in.readString();
        this.coach_age = in.readString();
        this.link = in.readString();

    }

    /**
     * Parcel-based reads look up this static CREATOR to rebuild a RefundBody, and it delegates to
     * the protected constructor.
     */
    public static final Parcelable.Creator<RefundBody> CREATOR = new Parcelable.Creator<RefundBody>() {
        @Override
        public RefundBody createFromParcel(Parcel source) {
            return new RefundBody(source);
        }

        @Override
        public RefundBody[] newArray(int size) {
            return new RefundBody[size];
        }
    };
}
