/*
 * Serializable holder of a competition tag's id and title.
 */
package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;

public class CompeTagInner implements Serializable {
    public String id;
    public String title;// 名字
}
