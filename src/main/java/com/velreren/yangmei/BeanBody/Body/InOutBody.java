/*
 * Holds one money record's amount, info text and time, all kept as strings.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class InOutBody implements Serializable {
    //money : 0.01
    //info : 提现申请提交成功
    //time : 1479798424

    public String money;
    public String info;
    public String time;
}
