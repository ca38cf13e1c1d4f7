/*
 * Holds a money amount and an is_order flag as strings.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class PacketBody implements Serializable {
    //money : 5565.0
    //is_order : 0

    public String money;
    public String is_order;
}
