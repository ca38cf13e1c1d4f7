/*
 * Serializable named group of CompeTagInner entries.
 */
package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;
import java.util.List;

public class CompeTypeInner implements Serializable {
    public List<CompeTagInner>list;
    public String name;
}
