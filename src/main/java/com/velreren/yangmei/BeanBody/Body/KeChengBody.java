package com.velreren.yangmei.BeanBody.Body;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeChengBody implements Serializable {

    //cid : 6
    //uid : 88
    //pic : /Uploads/img/2016-11-15/583a2b8385830.jpg
    //name : 课程123
    //price : 1230
    //starttime : 1479779520784
    //study_num : 1
    //introduct : 课程简介
    //position : 课程位置
    //fullnumber : 3
    //signnumber : 0
    //isfull : 0
    //phone : 课程咨询电话

    public String cid;
    public String uid;
    public String pic;
    public String name;
    public String price;
    @SerializedName("starttime")
    public String time;
    public String study_num;
    public String introduct;
    @SerializedName("position")
    public String address;
    @SerializedName("phone")
    public String tel;
    @SerializedName("fullnumber")
    public String total;
    @SerializedName("signnumber")
    public String bmNum;
    @SerializedName("isfull")
    public String status;
}
