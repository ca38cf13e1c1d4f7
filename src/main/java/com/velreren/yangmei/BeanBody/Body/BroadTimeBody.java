/*
 * Serializable time-slot record whose toString joins its four fields with hyphens, so ids "3" and
 * "7", report_date 100 and am_pm "am" give "3-7-100-am".
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class BroadTimeBody implements Serializable {

    public String time_frame_id;
    public String match_finc_id;
    public long report_date;
    public String am_pm;

    @Override
    public String toString() {
        return time_frame_id + "-" + match_finc_id + "-" + report_date + "-" + am_pm;
    }
}
