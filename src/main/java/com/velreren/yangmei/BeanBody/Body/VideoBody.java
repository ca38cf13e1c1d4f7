/*
 * Serializable pair of strings: a video address and its preview image.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class VideoBody implements Serializable {
    public String video_path;// 视频地址
    public String video_pic_path;// 视频第一帧图片
}
