/*
 * Serializable holder of a tag name and its id.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class TagBody implements Serializable{
   public String tags_name;
   public String id;
}
