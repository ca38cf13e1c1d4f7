/*
 * Serializable summary of a circle: its title, a nickname, a picture and the circle id.
 */
package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;

public class QZoneInfo implements Serializable {

    public String title;// 主题
    public String nickname;// 用户名
    public String q_pic;// 图片
    public String qid;// 圈子id
}
