/*
 * Serializable square post: an id, a nested ContentInner body and a time string.
 */
package com.velreren.yangmei.BeanBody.Inner;

import java.io.Serializable;

public class OfficialDongTai implements Serializable {
    public String id;// 广场id
    public ContentInner content;// 内容
    public String time;// 广场时间	1467186038
}
