/*
 * Holds one announcement's id, picture path, time, title and info as strings, and getTimes passes
 * the raw time string to CommonUtils.strToTime with a "MM/dd HH:mm" pattern for display.
 */
package com.velreren.yangmei.BeanBody.Body;

import com.velreren.yangmei.Utils.CommonUtils;

import java.io.Serializable;

public class GongGaoBody implements Serializable {
    //id : 1
    //pic : /Uploads/img/2016-11-10/582405699536f.jpg
    //time : 1478847520357
    //title : 推荐慕课欣赏嗯嗯个人品味人
    //info : string

    public String id;
    public String pic;
    public String time;
    public String title;
    public String info;

    public String getTimes(){
        return CommonUtils.strToTime("MM/dd HH:mm",time);
    }
}
