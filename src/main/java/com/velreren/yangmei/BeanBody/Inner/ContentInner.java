package com.velreren.yangmei.BeanBody.Inner;

import android.text.TextUtils;

import com.velreren.yangmei.Utils.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentInner implements Serializable {
    public String msgintro;// 简介    "msgintro": "我体重减了20斤",
    public String msgtext;// 文字内容   "msgtext": "啊啊啊啊啊",
    public String msgpics;// 图片地址.用-拼接  "msgpics": "111-222-333",
    public String msgcontent;// 内容
    public String msgvideo;// 视频地址,如果没有就是空    "msgvideo": ""


    /**
     * Splits msgpics on each "-" that follows a file extension outside the host, keeping hyphens in
     * hosts and dated folders, and drops empty pieces, e.g. "/2016-11-28/a.png-/b.png-" gives
     * [/2016-11-28/a.png, /b.png].
     * It never returns null; an empty msgpics gives an empty list.
     */
    public ArrayList<String> getImgs() {
        ArrayList<String> imgs = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(msgpics)) {
                String[] split = msgpics.split(ImageUtils.PICS_SEPARATOR);
                for (String s : split) {
                    if (!TextUtils.isEmpty(s)) {
                        imgs.add(s);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgs;
    }
}
