/*
 * Serializable entry with avatar, uid, nick and utype strings, a boxed time that can be null,
 * islike defaulting to "0", and a ContentInner body.
 */
package com.velreren.yangmei.BeanBody.Body;

import com.velreren.yangmei.BeanBody.Inner.ContentInner;

import java.io.Serializable;

public class DongTaiBody implements Serializable {

    public String avatar;
    public String uid;
    public String commentid;
    public String nick;
    public Long time;
    public String utype;
    public String islike = "0";

    public ContentInner content;

}
