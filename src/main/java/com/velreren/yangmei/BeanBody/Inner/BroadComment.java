package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;
import java.util.List;

public class BroadComment implements Serializable {
    public String id;// 评论ID
    public String user_id;// 用户ID    "user_id": "2",
    public String nickname;// 昵称
    public String reply_id;// 针对 该评论 的回复   等于0 是 0.00
    public String type;// 场馆评论    "type": "0.00",
    public String content;// 文字内容   "content": "这次大赛,冠军是我!!!",
    public String header_pic;// 头像
    /**
     * Replies whose reply_id is this comment's id; null when absent.
     */
    public List<BroadChild> child;// 下级的集合   reply_id(BroadComment 的ID)
    public String user_type;// 昵称后面显示的类型
    public long time;// 评论时间

}
