/*
 * Serializable reply list in which reply_num defaults to 0 and comments holds the ReplyBody
 * entries.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;
import java.util.List;

public class AllReplyBody implements Serializable {

    public int reply_num = 0;

    public List<ReplyBody> comments;
}
