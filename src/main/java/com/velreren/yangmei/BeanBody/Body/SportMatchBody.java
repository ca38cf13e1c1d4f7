/*
 * Bundles a match, a banner list, an item list and a board into one Parcelable, with each part
 * nested in its own Parcelable form.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.yangmei.BeanBody.Inner.BoardBean;
import com.velreren.yangmei.BeanBody.Inner.SBannerBean;
import com.velreren.yangmei.BeanBody.Inner.SMatchBean;
import com.velreren.yangmei.BeanBody.Inner.SportItemBean;

import java.util.ArrayList;

public class SportMatchBody implements Parcelable {

    public SMatchBean match;
    public ArrayList<SBannerBean> banner;
    public ArrayList<SportItemBean> list;
    public BoardBean board;


    public SportMatchBody() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // match and board go through writeParcelable, which records the class name, so the
        // constructor reads them back with the SMatchBean and BoardBean class loaders. The two
        // lists use writeTypedList, which stores no class name, so the read side needs each
        // element type's CREATOR.
        dest.writeParcelable(this.match, flags);
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.list);
        dest.writeParcelable(this.board, flags);
    }

    /**
     * Reads the parts back in write order: match, banner, list, then board.
     */
    protected SportMatchBody(Parcel in) {
        this.match = in.readParcelable(SMatchBean.class.getClassLoader());
        this.banner = in.createTypedArrayList(SBannerBean.CREATOR);
        this.list = in.createTypedArrayList(SportItemBean.CREATOR);
        this.board = in.readParcelable(BoardBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SportMatchBody> CREATOR = new Parcelable.Creator<SportMatchBody>() {
        @Override
        public SportMatchBody createFromParcel(Parcel source) {
            return new SportMatchBody(source);
        }

        @Override
        public SportMatchBody[] newArray(int size) {
            return new SportMatchBody[size];
        }
    };
}
