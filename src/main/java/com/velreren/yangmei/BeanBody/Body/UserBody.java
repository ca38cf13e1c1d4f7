package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class UserBody implements Serializable {
    public String age;// 年龄    "age": "21",
    public String myid;// 用户的ID,用于分享    "myid": "1",
    /**
     * Defaults below apply only when the incoming data leaves the field unset.
     */
    public String avatar = "";// 头像
    public String type;// 类型  教练/陪练    "type": "0",
    public String nick;// 昵称
    public String realname;// 姓名
    public String tel;// 手机号码
    public String city_id;// 城市Id城市    "city_id": "73",
    public String area;// 城市 "area": "济南市",
    public String ym_count;// 羊美数量,用户积分    "ym_count": "2190",
    public String focus;// 关注数量 "focus": "0",
    public String prov_id;// 省份Id    "prov_id": "821",
    public String befocus;// 被关注数量 "befocus": "40",
    public String jifen;// 积分数量    "jifen": "460",
    public String tags = "";// 标签(逗号拼接) "tags": "跳翻,高空跳翻",
    public String tagsId = "";// 标签Id  1,2,3
    /**
     * Unset sex reads as "1", male, not empty.
     */
    public String sex = "1";// 性别(1:男 2:女)   "sex": "2",
    public String isfocus;// 是否已经关注(0:没有关注 1:已关注)    "isfocus": "0",
    public String birthday;// 生日(YYYY-MM-DD)
}
