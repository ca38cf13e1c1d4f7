package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;

public class QZoneWho implements Serializable {

    public String user_id;
    public String user_headpic_path;// 用户头像
    /**
     * A string code; compare it with "0", "1" or "2".
     */
    public String user_type;// 类型 0私教 1陪练 2机构
    public String user_nickname;// 昵称
}
