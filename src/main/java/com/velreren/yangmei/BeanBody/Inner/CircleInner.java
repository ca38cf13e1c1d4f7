package com.velreren.yangmei.BeanBody.Inner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CircleInner implements Serializable {
    public String qid;// 圈子id
    public String title;// 标题
    /**
     * Takes the value from either "user_id" or "createuserid" in JSON.
     */
    @SerializedName(value = "user_id", alternate = "createuserid")
    public String user_id;// 创建人
    public String create_time;// 创建时间
    /**
     * The "-1" defaults mark values the data did not set.
     */
    public String focus = "-1";// 关注数
    public String tag;// 类型 1兴趣 2羊美 3赛事
    public String pic;// 圈子封面
    public String is_focus = "-1";// 是否关注 -1 无关注 0未关注 1已关注
    public String comment_num = "-1";// 帖子总数
    public String click_count = "0";// 如果是赛事类型,则参与人数为click_count
}
