/*
 * Holds a reply and its time; getContent builds HTML text with the nickname in a colored font tag,
 * then the reply marker and the content.
 */
package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;

public class BroadChild implements Serializable {

    public String content;
    private String nickname;
    public long time;

    public String getContent() {
        return "<font color='#2a5c94'>" + nickname + "</font>" + "回复: " + content;
    }
}
