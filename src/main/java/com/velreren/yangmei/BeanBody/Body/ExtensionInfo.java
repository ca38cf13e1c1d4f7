/*
 * Serializable holder of four string fields: baseinfo, award, awardimgs and experience.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class ExtensionInfo implements Serializable {

    public String baseinfo;
    public String award;
    public String awardimgs;
    public String experience;

}
