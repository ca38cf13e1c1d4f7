/*
 * Holds a price and a name as strings and parcels them, price first.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleOrder implements Parcelable {
    //price : 0.01
    //name : 成长课程

    public String price;
    public String name;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.price);
        dest.writeString(this.name);
    }

    public SimpleOrder() {
    }

    /**
     * Reads price and then name, in the same order writeToParcel writes them. Both are strings, so
     * reversing only one side would exchange the values silently.
     */
    protected SimpleOrder(Parcel in) {
        this.price = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<SimpleOrder> CREATOR = new Parcelable.Creator<SimpleOrder>() {
        @Override
        public SimpleOrder createFromParcel(Parcel source) {
            return new SimpleOrder(source);
        }

        @Override
        public SimpleOrder[] newArray(int size) {
            return new SimpleOrder[size];
        }
    };
}
