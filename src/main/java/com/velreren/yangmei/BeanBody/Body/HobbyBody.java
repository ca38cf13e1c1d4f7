/*
 * Groups a list of CircleInner entries under an int type code, so the whole group can be
 * serialised and passed together.
 */
package com.velreren.yangmei.BeanBody.Body;

import com.velreren.yangmei.BeanBody.Inner.CircleInner;

import java.io.Serializable;
import java.util.List;

public class HobbyBody implements Serializable {
    //type : 1 int  类型
    //list : [{"id":"88","title":"哥哥","pic":""},{"id":"89","title":"哈哈","pic":""},{"id":"90","title":"呵呵","pic":""}]

    public int type;
    public List<CircleInner> list;
}
