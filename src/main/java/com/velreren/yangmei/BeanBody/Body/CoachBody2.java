/*
 * Parcelable bundle for a coach page: banner and star lists, the coach, its info and organization,
 * and a collect string. writeToParcel and the Parcel constructor must keep the same field order,
 * which CREATOR relies on to rebuild the object.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.yangmei.BeanBody.Inner.CoachBean;
import com.velreren.yangmei.BeanBody.Inner.CoachInfo;
import com.velreren.yangmei.BeanBody.Inner.OrganBean;
import com.velreren.yangmei.BeanBody.Inner.PathBean;
import com.velreren.yangmei.BeanBody.Inner.StarBean;

import java.util.List;

public class CoachBody2 implements Parcelable {

    public List<PathBean> banner;
    public CoachBean coach;
    public CoachInfo info;
    public List<StarBean> star;
    public String collect;
    public OrganBean org;

    public CoachBody2() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList pairs with createTypedArrayList in the constructor; a null list is
        // written as a marker and read back as null.
        dest.writeTypedList(this.banner);
        dest.writeParcelable(this.coach, flags);
        dest.writeParcelable(this.info, flags);
        dest.writeTypedList(this.star);
        dest.writeString(this.collect);
        dest.writeParcelable(this.org, flags);
    }

    protected CoachBody2(Parcel in) {
        this.banner = in.createTypedArrayList(PathBean.CREATOR);
        // Each nested Parcelable is read with its own class's loader so that its CREATOR can be
        // found.
        this.coach = in.readParcelable(CoachBean.class.getClassLoader());
        this.info = in.readParcelable(CoachInfo.class.getClassLoader());
        this.star = in.createTypedArrayList(StarBean.CREATOR);
        this.collect = in.readString();
        this.org = in.readParcelable(OrganBean.class.getClassLoader());
    }

    public static final Creator<CoachBody2> CREATOR = new Creator<CoachBody2>() {
        @Override
        public CoachBody2 createFromParcel(Parcel source) {
            return new CoachBody2(source);
        }

        @Override
        public CoachBody2[] newArray(int size) {
            return new CoachBody2[size];
        }
    };
}
