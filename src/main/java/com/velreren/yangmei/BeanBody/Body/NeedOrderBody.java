/*
 * Holds one posted request or order as raw strings, covering its title, contact, class times,
 * coach requirement codes, region and the posting user, and turns the coded coach fields into
 * display labels. Each of the four getters starts from a default label and replaces it only when
 * the code matches a known value, so unknown, empty or null codes fall back to that default. The
 * object is parcelled field by field: writeToParcel and the Parcel constructor list the same 32
 * strings in the same order, and that order is the only thing tying the written values to the
 * fields.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class NeedOrderBody implements Parcelable {
    //follow_id : 78 关注(订单)id
    //user_id : 93 用户id
    //ap_title : 需要考科目二11除了，急求 需求标题
    //ap_tel : 联系电话
    //ap_class_time : 01:00:00 练车时长
    //ap_class_address : asdfsdf22 练车地址
    //ap_class_one_time : 18个小时 一站式时间
    //ap_class_one_num : 1234 一站式剩余课时
    //ap_class_one_price : 5成 一站式价格
    //ap_coach_level : 0 教练等级
    //ap_student_num : 1 已报名人数
    //ap_area_pay : 0 地区承担
    //ap_coach_sex : 0 性别
    //ap_coach_age : 0 年龄
    //ap_info : 需求简介
    //ord_state : 5

    public String follow_id;
    public String ap_taketime;
    public String createtime;
    public String cors_ord_id;
    public String fb_user;
    public String ord_state;
    public String create_time;
    public String ap_title;
    public String ap_tel;
    public String ap_class_time;
    public String ap_class_address;
    public String ap_class_one_time;
    public String ap_class_one_num;
    public String ap_class_one_price;
    public String ap_coach_level;
    public String ap_student_num;
    public String ap_area_pay;
    public String ap_coach_sex;
    public String ap_coach_age;
    public String ap_info;
    public String ap_province;
    public String ap_city;
    public String ap_county;
    public String status;
    public String address_str;
    public String type_str;//名称
    public String ap_type;//驾照类型

    public String user_name;//用户昵称
    public String user_head;
    public String user_tel;//用户电话
    public String user_id;
    public String user_type;

    /**
     * Maps ap_coach_level "1" to "4" onto four level labels, so "3" gives 高级, while "0", any other
     * value, empty or null keep 不限. The checks are separate ifs rather than else-ifs, but the
     * codes are distinct strings, so at most one can match.
     */
    public String getCoachLevel(){
        String level = "不限";
        if(!TextUtils.isEmpty(ap_coach_level)){
            if(ap_coach_level.equals("1")) level = "初级";
            if(ap_coach_level.equals("2")) level = "中级";
            if(ap_coach_level.equals("3")) level = "高级";
            if(ap_coach_level.equals("4")) level = "国家级";
        }
        return level;
    }

    /**
     * The default is already 教练承担, so "1" and any unknown, empty or null value give the same
     * label, and only "2" switches to 学员承担.
     */
    public String getCoachPay(){
        String level = "教练承担";
        if(!TextUtils.isEmpty(ap_area_pay)){
            if(ap_area_pay.equals("1")) level = "教练承担";
            if(ap_area_pay.equals("2")) level = "学员承担";
        }
        return level;
    }

    /**
     * Only "2" and "3" map to 男 and 女. "0", "1", anything else, empty or null read as 不限.
     */
    public String getCoachSex(){
        String level = "不限";
        if(!TextUtils.isEmpty(ap_coach_sex)){
            if(ap_coach_sex.equals("2")) level = "男";
            if(ap_coach_sex.equals("3")) level = "女";
        }
        return level;
    }

    /**
     * Maps "2" to "5" onto four age bands, so "4" gives 36—45岁, while "0", "1", unknown, empty or
     * null keep 不限.
     */
    public String getCoachAge(){
        String level = "不限";
        if(!TextUtils.isEmpty(ap_coach_age)){
            if(ap_coach_age.equals("2")) level = "25岁以下";
            if(ap_coach_age.equals("3")) level = "25—35岁";
            if(ap_coach_age.equals("4")) level = "36—45岁";
            if(ap_coach_age.equals("5")) level = "45岁以上";
        }
        return level;
    }


    /**
     * Leaves every field null, so the getters above return their default labels until the codes
     * are set.
     */
    public NeedOrderBody() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written as a nullable string. Adding a field means adding it at the same
        // position here and in the Parcel constructor, or every later field reads the wrong value.
        dest.writeString(this.follow_id);
        dest.writeString(this.ap_taketime);
        dest.writeString(this.createtime);
        dest.writeString(this.cors_ord_id);
        dest.writeString(this.fb_user);
        dest.writeString(this.ord_state);
        dest.writeString(this.create_time);
        dest.writeString(this.ap_title);
        dest.writeString(this.ap_tel);
        dest.writeString(this.ap_class_time);
        dest.writeString(this.ap_class_address);
        dest.writeString(this.ap_class_one_time);
        dest.writeString(this.ap_class_one_num);
        dest.writeString(this.ap_class_one_price);
        dest.writeString(this.ap_coach_level);
        dest.writeString(this.ap_student_num);
        dest.writeString(this.ap_area_pay);
        dest.writeString(this.ap_coach_sex);
        dest.writeString(this.ap_coach_age);
        dest.writeString(this.ap_info);
        dest.writeString(this.ap_province);
        dest.writeString(this.ap_city);
        dest.writeString(this.ap_county);
        dest.writeString(this.status);
        dest.writeString(this.address_str);
        dest.writeString(this.type_str);
        dest.writeString(this.ap_type);
        dest.writeString(this.user_name);
        dest.writeString(this.user_head);
        dest.writeString(this.user_tel);
        dest.writeString(this.user_id);
        dest.writeString(this.user_type);
    }

    /**
     * Reads the 32 strings back in exactly the order writeToParcel wrote them.
     */
    protected NeedOrderBody(Parcel in) {
        this.follow_id = in.readString();
        this.ap_taketime = in.readString();
        this.createtime = in.readString();
        this.cors_ord_id = in.readString();
        this.fb_user = in.readString();
        this.ord_state = in.readString();
        this.create_time = in.readString();
        this.ap_title = in.readString();
        this.ap_tel = in.readString();
        this.ap_class_time = in.readString();
        this.ap_class_address = in.readString();
        this.ap_class_one_time = in.readString();
        this.ap_class_one_num = in.readString();
        this.ap_class_one_price = in.readString();
        this.ap_coach_level = in.readString();
        this.ap_student_num = in.readString();
        this.ap_area_pay = in.readString();
        this.ap_coach_sex = in.readString();
        this.ap_coach_age = in.readString();
        this.ap_info = in.readString();
        this.ap_province = in.readString();
        this.ap_city = in.readString();
        this.ap_county = in.readString();
        this.status = in.readString();
        this.address_str = in.readString();
        this.type_str = in.readString();
        this.ap_type = in.readString();
        this.user_name = in.readString();
        this.user_head = in.readString();
        this.user_tel = in.readString();
        this.user_id = in.readString();
        this.user_type = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel, and
     * newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<NeedOrderBody> CREATOR = new Parcelable.Creator<NeedOrderBody>() {
        @Override
        public NeedOrderBody createFromParcel(Parcel source) {
            return new NeedOrderBody(source);
        }

        @Override
        public NeedOrderBody[] newArray(int size) {
            return new NeedOrderBody[size];
        }
    };
}
