/*
 * Serializable comment page with a count kept as a string and a BroadComment list that Gson fills
 * from the JSON key "ceng_list".
 */
package com.velreren.yangmei.BeanBody.Body;

import com.google.gson.annotations.SerializedName;
import com.velreren.yangmei.BeanBody.Inner.BroadComment;

import java.io.Serializable;
import java.util.List;

public class BroadCommentBody implements Serializable {

    public String count;
    @SerializedName("ceng_list")
    public List<BroadComment> list;
}
