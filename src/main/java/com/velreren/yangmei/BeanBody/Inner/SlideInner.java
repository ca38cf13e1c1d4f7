/*
 * Serializable carousel entry pairing an image path with an optional match or circle payload.
 */
package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;

/**
 * 轮播图信息
 */

public class SlideInner implements Serializable {
    public String id;
    public String title; //网址
    public String path;//图片地址
    /**
     * Nested objects travel with the entry, so CompeInner and CircleInner must themselves be
     * serializable.
     */
    public CompeInner url;//赛事信息
    public CircleInner url1; //圈子信息

}
