package com.velreren.yangmei.BeanBody.Body;

import com.velreren.yangmei.BeanBody.Inner.YmRecord;

import java.io.Serializable;
import java.util.List;

public class YmRecordBody implements Serializable {
   public String ym_now_number;// 当前可用的羊美数量    "ym_now_number": "2190",
   public String is_sign;// 每日一签签到状态(-1:宣传页面 0:没有领取 1:已签到)  "is_sign": "1",
   /**
    * With rate "100", 2190 yangmei is worth 2190 / 100 = 21.90 RMB.
    */
   public String ym_change_rate;// 羊美兑换比例 比例为 x 羊美=RMB  "ym_change_rate": "100",
   public List<YmRecord>list; // 羊美列表
}
