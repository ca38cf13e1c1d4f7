/*
 * Serializable set of string fields describing a coach, including status, name, sex, phone,
 * province and city with their ids, and pay_number and pay_type.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class CoachInfoBody implements Serializable {

    public String status;
    public String name;
    public String sex;
    public String phone;
    public String idcard_prove;
    public String type_str;
    public String teach_prove;
    public String teach_item;
    public String prov;
    public String city;
    public String prov_id;
    public String city_id;
    public String pay_number;
    public String pay_type;

}
