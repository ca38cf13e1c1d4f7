/*
 * Serializable record of a competition: its id, image path, title, event and sign-up time strings,
 * enroll and follow state, and match password and chat room ids.
 */
package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;

public class CompeInner implements Serializable {
    public String compid;
    public String path;
    public String title;
    public String starttime;
    public String endtime;
    public String signstarttime;
    public String signendtime;
    public String button_text;// enroll=1表示要按此内容
    public String enroll;//  0是已结束 1是报名中,2未报名
    public String position;// 赛事位置
    public String focus;
    public String state;// 关注状态,0是未关注,1是已关注,-1失败时用
    public String is_focus;
    public String is_big_match;
    public String match_password;
    public String match_chat_room_id;
    public String tech_chat_room_id;
}
