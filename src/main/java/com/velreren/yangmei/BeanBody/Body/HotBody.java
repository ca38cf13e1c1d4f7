/*
 * Bundles three lists from one response: slide entries as SlideInner, and official and hot entries
 * as CircleInner.
 */
package com.velreren.yangmei.BeanBody.Body;

import com.velreren.yangmei.BeanBody.Inner.CircleInner;
import com.velreren.yangmei.BeanBody.Inner.SlideInner;

import java.io.Serializable;
import java.util.List;

public class HotBody implements Serializable {

    public List<SlideInner> slide;
    public List<CircleInner> official;
    public List<CircleInner> hot;
}
