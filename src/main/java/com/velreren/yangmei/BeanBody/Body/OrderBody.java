package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class OrderBody implements Serializable {
    //oid : 4
    //type : 1
    //name
    //datetime : 2016-09-23 16:33:54
    //title : 英语口语培训
    //price : 450+50
    //classpic : /Uploads/E71JZFN1YKRDA446C9DCFCECOH4SU.png
    //classphone
    //classposition
    //classtime : 08:00到19:00

    public String oid;
    public String type;
    public String name;
    public String datetime;
    public String title;
    /**
     * price stays text because values such as "450+50" are not plain numbers.
     */
    public String price;
    public String classpic;
    public String classphone;
    public String classposition;
    public String classtime;
    public String user_phone;

}
