package com.velreren.yangmei.BeanBody.Body;

import java.util.List;

/**
 * Body of getCompeResult: the result page's view count and its attached files.
 */
public class ResultBody {
    public String click_count;// 浏览量
    public List<FileBody> file;
}
