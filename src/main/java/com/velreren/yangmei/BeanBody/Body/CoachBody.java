/*
 * Serializable coach profile. getBaseInfo builds a display summary, and the huojiang_pic string
 * stores several image URLs, which addImgs appends and getImages splits back out.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.text.TextUtils;

import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

import java.io.Serializable;
import java.util.ArrayList;

public class CoachBody implements Serializable {

    public String award;
    public String age;
    public String height;
    public String weight;
    public String teach_age;
    public String tech_course_id;
    public String tech_name;
    public String huojiang_pic;
    public String tablet;
    public String prov_id;
    public String city_id;
    public String area;
    public String address;
    public String exp;
    public String name;
    public String sex;

    /**
     * Builds tab-separated parts, then a newline. The first line holds sex, age, optional height
     * and weight, and teaching years; the next holds the coached item and an optional service
     * area.
     */
    public String getBaseInfo() {
        StringBuffer sb = new StringBuffer();

        // An empty sex shows 男, as does "1"; any other value shows 女.
        if (TextUtils.isEmpty(sex)) {
            sb.append("男");
        } else {
            sb.append(sex.equals("1") ? "男" : "女");
        }

        sb.append("\t");

        // The age comes from SPManager.getUserAge().
        sb.append(SPManager.getUserAge() + "岁" + "\t");

        if (!TextUtils.isEmpty(height)) {
            sb.append("身高: " + height + "cm" + "\t");
        }
        if (!TextUtils.isEmpty(weight)) {
            sb.append("体重: " + weight + "kg" + "\t");
        }

        sb.append("教龄: ");
        // Missing teaching years show as 0年; teach_age "5" gives 5年.
        if (TextUtils.isEmpty(teach_age)) {
            sb.append("0年");
        } else {
            sb.append(teach_age + "年");
        }

        sb.append("\n");

        sb.append("执教项目:");
        // A null tech_name is appended as the text "null".
        sb.append(tech_name + "\n");
        sb.append("");

        if (!TextUtils.isEmpty(area)) {
            sb.append("服务区域:" + area);
        }
        return sb.toString();
    }


    /**
     * Returns an empty list when huojiang_pic is null or empty; otherwise one entry for each
     * separated part.
     */
    public ArrayList<String> getImages() {
        ArrayList<String> imgs = new ArrayList<>();
        if (!TextUtils.isEmpty(huojiang_pic)) {
            // split drops the empty string after the last "-", e.g. "a.png-b.png-" gives
            // [a.png, b.png].
            String[] imgStr = huojiang_pic.split(ImageUtils.PICS_SEPARATOR);
            for (String img : imgStr) {
                imgs.add(img);
            }
        }
        return imgs;
    }

    //添加图片
    public void addImgs(String url) {
        // Each URL ends with "-" and null counts as empty.
        huojiang_pic = (huojiang_pic == null ? "" : huojiang_pic) + url + "-";
    }
}
