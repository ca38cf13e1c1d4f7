package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

// 场馆实体
public class VenueBody implements Serializable {
    public String title;// 场馆中文名称    "title": "奥体中心体育馆1",
    public String id;// 场馆ID    "id": "29",
    public String type;// 场馆类型(0 综合 1 室外) "type": "0",
    public String address;// 场馆地址    "address": "高新区 奥体中心东二门",
    /**
     * Distance is text; parse it before comparing or sorting.
     */
    public String distance;// 距离   "distance": "0",
    public String isorg;// 该场地是不是机构的场地(0:不属于 1: 攀岩馆 2: 大本),0的状态下可以删除,isorg 不等于 0 的时候 不能删除
    /**
     * Latitude and longitude are text and need parsing before numeric use.
     */
    public String latitude;// 纬度
    public String longitude;// 经度
    public String avater;// 封面图片地址
    public String trapeze;// 场地图片地址  用"-"拼接
    public String tel;// 电话
}
