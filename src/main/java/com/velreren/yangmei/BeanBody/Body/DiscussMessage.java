/*
 * Serializable message with an int messageType, its text and a date string.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class DiscussMessage implements Serializable {

    public int messageType;
    public String message;
    public String date;
}
