package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

/**
 * Field names are the JSON keys above, so avater keeps its spelling. Coordinates stay strings.
 */
public class NearBody implements Serializable {
    //id : 88
    //name : 123
    //avater : 53c8c2dddaf31.jpg
    //longitude
    //latitude
    //distance : 0
    //sex : 0
    //type : 1
    //trapeze : ---
    //tags : 专业

    public String id;
    public String name;
    public String avater;
    public String longitude;
    public String latitude;
    public String distance;
    public String sex;
    public String type;
    public String trapeze;
    public String tags;
}
