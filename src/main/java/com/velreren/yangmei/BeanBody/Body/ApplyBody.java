/*
 * Serializable record of an application's type, status and remark, all kept as strings.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class ApplyBody implements Serializable {

    public String type;
    public String status;
    public String remark;
}
