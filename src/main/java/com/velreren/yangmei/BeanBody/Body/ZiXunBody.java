/*
 * Holds a title, an info id and a timestamp string; getTimes formats the timestamp as month/day
 * through CommonUtils.
 */
package com.velreren.yangmei.BeanBody.Body;

import com.velreren.yangmei.Utils.CommonUtils;

import java.io.Serializable;

public class ZiXunBody implements Serializable {
    public String title;
    public String infoid;
    public String time;// 时间戳

    public String getTimes() {
        return CommonUtils.strToTime("MM/dd", time);
    }
}
