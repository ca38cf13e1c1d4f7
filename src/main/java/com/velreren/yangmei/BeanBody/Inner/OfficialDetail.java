package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;

/**
 * Circle details; tag and is_focus are string codes compared as text.
 */
public class OfficialDetail implements Serializable {

    public String qid;// 圈子Id
    public String tag;// 标签	"tag":"1",	1:兴趣 2:羊美 3:赛事
    public String title;// 标题
    public String pic;// 封面图片
    public String prov_id;// 省份ID
    public String city_id;// 城市Id
    public String focus;// 关注数
    public String is_focus;// 是否关注 0:未关注 1:关注
}
