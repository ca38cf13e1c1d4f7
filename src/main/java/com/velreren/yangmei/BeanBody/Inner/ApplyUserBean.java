/*
 * Holds an application record and the profile of the coach it concerns, turns two coach fields
 * into display text, and moves across Android Parcels. writeToParcel and the Parcel constructor
 * handle the same eighteen fields in the same order, with coach_type and coach_honor_img as string
 * lists. A field added or moved on one side must be matched at the same position on the other, or
 * every later field reads the wrong value.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

// 申请认证教练的时候带过来的数据
public class ApplyUserBean implements Parcelable {

    public String id;// 申请的记录ID
    public String ap_id;// 项目Id
    public String user_id;// 申请的用户Id
    public String createtime;// 创建时间(Y-m-d H:i:s)
    public String status;// 状态( 0: 审核中 1:等待支付 2: 可以创建订单 3: 教练可以辅导了 -1 : 审核不通过)
    public String coach_head;// 教练头像
    public String coach_sex;// 教练性别
    public String coach_name;// 教练姓名
    public List<String>coach_type;// 教练擅长项目
    public String coach_age;// 教练年龄
    public String coach_weight;// 教练体重
    public String coach_height;// 教练身高
    public String coach_user_id;// 教练的user_id
    public String coach_teach_age;// 教练教龄
    public String coach_info;// 教练简介
    public String coach_honor_text;// 教练奖项文字
    public ArrayList<String>coach_honor_img;// 教练荣誉图片
    public String coach_tel;// 教练手机号码

    /**
     * Appends each coach_type entry followed by a space, so ["a","b"] gives "a b " with a trailing
     * space; a null or empty list gives "".
     */
    public String getCoachType() {
        StringBuilder coachType = new StringBuilder();
        if (coach_type != null) {
            for (String s : coach_type) {
                coachType.append(s).append(" ");
            }
        }
        return coachType.toString();
    }

    /**
     * Each non-empty part is appended together with its own suffix, and empty parts are skipped
     * with their suffix; age 25, height 180 and weight 70 give "25岁/180cm/70kg".
     */
    public String getCoachBase() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(coach_age)) {
            stringBuilder.append(coach_age).append("岁/");
        }
        if (!TextUtils.isEmpty(coach_height)) {
            stringBuilder.append(coach_height).append("cm/");
        }
        if (!TextUtils.isEmpty(coach_weight)) {
            stringBuilder.append(coach_weight).append("kg");
        }
        return stringBuilder.toString();
    }

    public ApplyUserBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.ap_id);
        dest.writeString(this.user_id);
        dest.writeString(this.createtime);
        dest.writeString(this.status);
        dest.writeString(this.coach_head);
        dest.writeString(this.coach_sex);
        dest.writeString(this.coach_name);
        // Lists go through writeStringList here and createStringArrayList on read, which keeps
        // entry order; a null list is read back as null.
        dest.writeStringList(this.coach_type);
        dest.writeString(this.coach_age);
        dest.writeString(this.coach_weight);
        dest.writeString(this.coach_height);
        dest.writeString(this.coach_user_id);
        dest.writeString(this.coach_teach_age);
        dest.writeString(this.coach_info);
        dest.writeString(this.coach_honor_text);
        dest.writeStringList(this.coach_honor_img);
        dest.writeString(this.coach_tel);
    }

    protected ApplyUserBean(Parcel in) {
        this.id = in.readString();
        this.ap_id = in.readString();
        this.user_id = in.readString();
        this.createtime = in.readString();
        this.status = in.readString();
        this.coach_head = in.readString();
        this.coach_sex = in.readString();
        this.coach_name = in.readString();
        this.coach_type = in.createStringArrayList();
        this.coach_age = in.readString();
        this.coach_weight = in.readString();
        this.coach_height = in.readString();
        this.coach_user_id = in.readString();
        this.coach_teach_age = in.readString();
        this.coach_info = in.readString();
        this.coach_honor_text = in.readString();
        this.coach_honor_img = in.createStringArrayList();
        this.coach_tel = in.readString();
    }

    /**
     * Android rebuilds instances through this CREATOR, which passes each Parcel to the protected
     * constructor.
     */
    public static final Creator<ApplyUserBean> CREATOR = new Creator<ApplyUserBean>() {
        @Override
        public ApplyUserBean createFromParcel(Parcel source) {
            return new ApplyUserBean(source);
        }

        @Override
        public ApplyUserBean[] newArray(int size) {
            return new ApplyUserBean[size];
        }
    };
}
