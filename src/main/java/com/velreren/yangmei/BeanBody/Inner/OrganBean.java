/*
 * Holds an organization's profile, joins its service and tag lists into display text, and moves
 * across Android Parcels. writeToParcel and the Parcel constructor handle eleven fields in the
 * same order, with org_serve before org_tag as string lists. Swapping those two on one side only
 * would load services into tags.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrganBean implements Parcelable {
    public String user_id;
    public String org_id;

    public String org_lat;
    public String org_lng;
    public String org_name;
    public String org_time;
    public List<String> org_serve;
    public List<String> org_tag;
    public String org_address;

    public String org_tel;
    public String org_ident;

    /**
     * Appends each org_tag entry plus a space, so ["a","b"] gives "a b "; a null or empty list
     * yields "".
     */
    public String getOrgTag() {
        StringBuilder stringBuilder = new StringBuilder();
        if (org_tag != null) {
            for (String s : org_tag) {
                stringBuilder.append(s).append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Joins org_serve the same way as getOrgTag.
     */
    public  String getOrgServe() {
        StringBuilder stringBuilder = new StringBuilder();
        if (org_serve != null) {
            for (String s : org_serve) {
                stringBuilder.append(s).append(" ");
            }
        }
        return stringBuilder.toString();
    }

    public OrganBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.org_id);
        dest.writeString(this.org_lat);
        dest.writeString(this.org_lng);
        dest.writeString(this.org_name);
        dest.writeString(this.org_time);
        // Lists are written with writeStringList and rebuilt with createStringArrayList, so each
        // comes back as an ArrayList, or as null if null was written.
        dest.writeStringList(this.org_serve);
        dest.writeStringList(this.org_tag);
        dest.writeString(this.org_address);
        dest.writeString(this.org_tel);
        dest.writeString(this.org_ident);
    }

    protected OrganBean(Parcel in) {
        this.user_id = in.readString();
        this.org_id = in.readString();
        this.org_lat = in.readString();
        this.org_lng = in.readString();
        this.org_name = in.readString();
        this.org_time = in.readString();
        this.org_serve = in.createStringArrayList();
        this.org_tag = in.createStringArrayList();
        this.org_address = in.readString();
        this.org_tel = in.readString();
        this.org_ident = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild OrganBean objects, singly or through newArray.
     */
    public static final Creator<OrganBean> CREATOR = new Creator<OrganBean>() {
        @Override
        public OrganBean createFromParcel(Parcel source) {
            return new OrganBean(source);
        }

        @Override
        public OrganBean[] newArray(int size) {
            return new OrganBean[size];
        }
    };
}
