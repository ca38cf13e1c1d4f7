package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

/**
 * Push message holder; every field is a string except push_time, which is a long.
 */
public class TeamBody implements Serializable {
    public String push_info;// 推送内容
    public String push_type;// 推送类型  1: 系统消息 2: 新坊 3: 订单 4: 教练 5: 活动
    public long push_time; // 推送时间
    public String push_pid;// 对应类型的传递id 控制跳转的id
}
