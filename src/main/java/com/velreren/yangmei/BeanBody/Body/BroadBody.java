/*
 * Serializable item with an id, a title and a time in seconds, which getBroadTime shows as HH:mm
 * in the device's default time zone.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class BroadBody implements Serializable {

    public String id;
    public String title;
    public long time;

    // time is in seconds
    public String getBroadTime() {
        return new SimpleDateFormat("HH:mm").format(Long.valueOf(time * 1000L));
    }

}
