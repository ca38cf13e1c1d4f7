/*
 * Holds one message record, made of its ids, type, content, read flag, and receiver and sender
 * ids, plus three nested objects: who as QZoneWho, pinfo as QZoneInfo and dt as DongTaiBody.
 * create_time is the only long field, and every other scalar stays a string.
 */
package com.velreren.yangmei.BeanBody.Body;

import com.velreren.yangmei.BeanBody.Inner.QZoneInfo;
import com.velreren.yangmei.BeanBody.Inner.QZoneWho;

import java.io.Serializable;

public class QZoneMsgBody implements Serializable {
    //id : 91
    //msg_mng_id : 7
    //msg_type_id : 2
    //msg_content : 0
    //is_read : 0
    //receive_user_id : 0
    //send_user_id : 88
    //create_time : 1480493659120
    //pid : string
    //who : {"receiverid":"0","receivername":"匿名","receiveravatar":"-1","senderid":"88","senderavatar":"53d84c71803c7.jpg"}
    //pinfo : {"pid":"1","wechat":"string"}
    //dt : {"photo":"no","who":{"senderid":"88","senderavatar":"53d84c71803c7.jpg"},"pinfo":{"pid":"5","wechat":"string"},"timestamp":"1480174691782","messageid":"string","text":"string"}

    public String id;
    public String msg_mng_id;
    public String msg_type_id;
    public String msg_content;
    public String is_read;
    public String receive_user_id;
    public String send_user_id;
    public long create_time;
    public String pid;
    public QZoneWho who;
    public QZoneInfo pinfo;
    public DongTaiBody dt;
}
