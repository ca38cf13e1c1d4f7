/*
 * Holds one reply with its sender, receiver, content and time, plus child replies of the same
 * type, so a reply thread forms a tree.
 */
package com.velreren.yangmei.BeanBody.Body;

import com.velreren.yangmei.BeanBody.Inner.ContentInner;

import java.io.Serializable;
import java.util.List;

public class ReplyBody implements Serializable {
    //fromavatar : 5846d06ba8b5f.jpg
    //fromuserid : 88
    //fromname
    //toname : 测试
    //touserid : 2
    //fromutype : 1
    //content : {"msgtext":"asdf","photo":"no"}
    //messageid : 5846d08395a68
    //time : 1481000067
    //childreplys : []

    public String fromavatar;
    public String fromuserid;
    public String fromname;
    public String toname;
    public String touserid;
    public String fromutype;
    public ContentInner content;
    public String messageid;
    public long time;
    public List<ReplyBody> childreplys;

    public String getReplyContent(){
        // Wraps both names in font tags coloured #2a5c94 around 回复, then appends ": " and
        // content.msgtext; content must be non-null.
        return "<font color='#2a5c94'>"+fromname+"</font>回复<font color='#2a5c94'>"+toname+"</font>: "+content.msgtext;
    }
}
