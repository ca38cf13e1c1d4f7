package com.velreren.yangmei.Utils.Tencent;

import java.io.Serializable;

/**
 * A third-party account (QQ, WeChat or Weibo) as the app's thirdLogin takes it.
 */
public class TencentUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public String openid;
    public String nick;
    public String head;
}
