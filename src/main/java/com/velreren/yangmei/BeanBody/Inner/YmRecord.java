package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;

/**
 * 购买阳眉记录 信息
 */

public class YmRecord implements Serializable {

    /**
     * id : 记录ID
     * type : 记录类型 0为减阳眉 1为加阳眉
     * time : 记录时间
     * ym : 阳眉数
     * dis : 说明
     */

    public String id;
    public String type;
    public String time;
    /**
     * The count is kept as a string; parse it before doing arithmetic.
     */
    public String ym;
    public String dis;
}
