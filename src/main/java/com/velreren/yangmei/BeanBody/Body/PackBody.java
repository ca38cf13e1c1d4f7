/*
 * Holds two string values, alipay and money, and parcels them in that order, with the Parcel
 * constructor reading them back in the same order.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

public class PackBody implements Parcelable {
    //alipay : 0
    //money : 0.00

    public String alipay;
    public String money;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without also swapping the reads would silently exchange the
        // values, since both are strings.
        dest.writeString(this.alipay);
        dest.writeString(this.money);
    }

    public PackBody() {
    }

    protected PackBody(Parcel in) {
        this.alipay = in.readString();
        this.money = in.readString();
    }

    public static final Parcelable.Creator<PackBody> CREATOR = new Parcelable.Creator<PackBody>() {
        @Override
        public PackBody createFromParcel(Parcel source) {
            return new PackBody(source);
        }

        @Override
        public PackBody[] newArray(int size) {
            return new PackBody[size];
        }
    };
}
