/*
 * Holds an organisation's profile, covering its name, time, contact, identity image, address,
 * coordinates, info, honor text and images, type name and two service lists, and parcels it.
 * getServeId and getServeName flatten the two service lists into single strings. writeToParcel and
 * the Parcel constructor use their own field order rather than the declaration order, and the two
 * must stay identical to each other.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrgBody implements Parcelable {
    //name : 教练的名字
    //time : 1479867859
    //tel
    //ident_img : 053374700066819.jpg
    //address : 北京市北京市北京市东城区
    //tablet : 东城区测试
    //lng : 0.000000
    //lat : 0.000000
    //info : ifo更多附加信息更多附加信息更多附加信息更多附加信息更多附加信息更多附加信息更多附加信息更多附加信息更多附加信息更多附加信息更多附
    //honor_text : 加信息更多附加信息更多附加信息更多附更多附加信息
    //honor_img : ["Uploads/Honor/0099.jpg","Uploads/Honor/0096.jpg","Uploads/Honor/01.jpg","Uploads/Honor/0082.jpg"]
    //type_name : 官方
    //serve_id : [""]
    //serve_array : ["ing",""]

    public String name;
    public String time;
    public String tel;
    public String ident_img;
    public String address;
    public String tablet;
    public double lng;
    public double lat;
    public String info;
    public String honor_text;
    public List<String> honor_img;
    public String type_name;
    public List<String> serve_id;
    public List<String> serve_array;

    /**
     * Appends a comma after every element of serve_id, so ["3","5"] gives "3,5," with a trailing
     * comma, and an empty list gives "". serve_id must be non-null, because isEmpty is called on
     * it directly.
     */
    public String getServeId(){
        String id = "";
        if(!serve_id.isEmpty()){
            StringBuilder sb = new StringBuilder();
            for (String e:serve_id) {
                sb.append(e).append(",");
            }
            id = sb.toString();
        }
        return id;
    }

    /**
     * Works like getServeId but joins serve_array with a trailing space after each element, so
     * ["ing",""] gives "ing" followed by two spaces, since the empty element adds nothing but its
     * separator. serve_array must be non-null.
     */
    public String getServeName(){
        String id = "";
        if(!serve_array.isEmpty()){
            StringBuilder sb = new StringBuilder();
            for (String e:serve_array) {
                sb.append(e).append(" ");
            }
            id = sb.toString();
        }
        return id;
    }

    public OrgBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.time);
        dest.writeString(this.tel);
        dest.writeString(this.type_name);
        dest.writeString(this.ident_img);
        // String lists go through writeStringList, which keeps null distinct from an empty list,
        // and createStringArrayList in the constructor restores them at the same positions.
        dest.writeStringList(this.serve_id);
        dest.writeStringList(this.serve_array);
        dest.writeString(this.address);
        dest.writeString(this.tablet);
        dest.writeString(this.info);
        dest.writeString(this.honor_text);
        dest.writeStringList(this.honor_img);
        // lng and lat are written last as raw doubles. The constructor must keep reading lng
        // before lat, because both are plain doubles and a swap would pass unnoticed.
        dest.writeDouble(this.lng);
        dest.writeDouble(this.lat);
    }

    protected OrgBody(Parcel in) {
        this.name = in.readString();
        this.time = in.readString();
        this.tel = in.readString();
        this.type_name = in.readString();
        this.ident_img = in.readString();
        this.serve_id = in.createStringArrayList();
        this.serve_array = in.createStringArrayList();
        this.address = in.readString();
        this.tablet = in.readString();
        this.info = in.readString();
        this.honor_text = in.readString();
        this.honor_img = in.createStringArrayList();
        this.lng = in.readDouble();
        this.lat = in.readDouble();
    }

    public static final Parcelable.Creator<OrgBody> CREATOR = new Parcelable.Creator<OrgBody>() {
        @Override
        public OrgBody createFromParcel(Parcel source) {
            return new OrgBody(source);
        }

        @Override
        public OrgBody[] newArray(int size) {
            return new OrgBody[size];
        }
    };
}
