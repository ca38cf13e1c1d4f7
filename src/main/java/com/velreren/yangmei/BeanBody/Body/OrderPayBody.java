/*
 * Holds a user id, title, price and three order-related ids as strings, all serialisable together.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class OrderPayBody implements Serializable {
    
    public String user_id;
    public String title;
    public String price;
    public String cors_ord_id;
    public String cors_finc_id;
    public String follow_id;
}
