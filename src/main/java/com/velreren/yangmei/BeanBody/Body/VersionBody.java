package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

// 版本升级
public class VersionBody implements Serializable {
    public String id;// 版本ID
    public String name;// 版本名称  Android/IOS
    /**
     * Version is text such as "1.0"; plain string comparison puts "1.10" before "1.9".
     */
    public String version;// 版本号 1.0
    public String url;// 版本下载地址
}
