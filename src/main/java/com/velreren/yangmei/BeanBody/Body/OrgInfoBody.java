package com.velreren.yangmei.BeanBody.Body;

import android.text.TextUtils;

import com.velreren.yangmei.Utils.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgInfoBody implements Serializable {
    //addr : 北京市北京市北京市东城区
    //honor_pic : Uploads/img/2016-11-28/0012.gif
    //info : 简介
    //tel
    //prov : 北京市
    //city : 北京市
    //name : 名字
    //time : 营业时间
    //honor : 实力荣誉实力荣誉实力荣誉实力荣誉实力荣
    //tablet : 实力荣誉实力荣
    //pay_type : 0
    //alipay_num
    //prov_id : 1
    //city_id : 1
    //teach_items : 3-4
    //teach_prove : 1-2

    public String type_str;
    public String addr;
    public String honor_pic;
    public String info;
    public String tel;
    public String prov;
    public String city;
    public String name;
    public String time;
    public String honor;
    public String tablet;
    public String pay_type;
    public String alipay_num;
    public String prov_id;
    public String city_id;
    public String teach_items;
    public String teach_prove;

    /**
     * Splits honor_pic on each "-" that follows a file extension outside the host, keeping hyphens
     * in hosts and dated folders, and drops empty pieces, so "a.gif-b.gif-" gives [a.gif, b.gif]. An
     * empty or null honor_pic gives an empty list, never null.
     */
    public ArrayList<String> getImgs(){
        ArrayList<String> imgs = new ArrayList<>();
        // Uploads/img/2016-11-28/0012.gif-
        if(!TextUtils.isEmpty(honor_pic)){
            String[] args = honor_pic.split(ImageUtils.PICS_SEPARATOR);
            for (String img:args){
                if(!TextUtils.isEmpty(img)){
                    imgs.add(img);
                }
            }
        }
        return imgs;
    }
}
