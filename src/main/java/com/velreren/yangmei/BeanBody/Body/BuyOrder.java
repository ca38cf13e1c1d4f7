/*
 * Order record passed between Android components as a Parcelable. All seventeen fields are
 * strings. writeToParcel writes them in declaration order, and the Parcel constructor reads them
 * back in that same order. CREATOR calls that constructor for the framework.
 */
package com.velreren.yangmei.BeanBody.Body;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyOrder implements Parcelable {

    public String id;
    public String type;
    public String order_name;
    public String order_status;
    public String order_time;
    public String name;
    public String head;
    public String class_time;
    public String class_address;
    public String price;
    public String class_one_num;
    public String class_one_time;
    public String student_num;
    public String info;
    public String tel;
    public String user_id;
    public String user_type;

    /**
     * No-argument constructor for building an order field by field, separate from the Parcel
     * constructor.
     */
    public BuyOrder() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, so this order is the format. Adding or moving a field means
     * changing the Parcel constructor in the same way, or every later field is read into the wrong
     * place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.order_name);
        dest.writeString(this.order_status);
        dest.writeString(this.order_time);
        dest.writeString(this.name);
        dest.writeString(this.head);
        dest.writeString(this.class_time);
        dest.writeString(this.class_address);
        dest.writeString(this.price);
        dest.writeString(this.class_one_num);
        dest.writeString(this.class_one_time);
        dest.writeString(this.student_num);
        dest.writeString(this.info);
        dest.writeString(this.tel);
        dest.writeString(this.user_id);
        dest.writeString(this.user_type);
    }

    protected BuyOrder(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.order_name = in.readString();
        this.order_status = in.readString();
        this.order_time = in.readString();
        this.name = in.readString();
        this.head = in.readString();
        this.class_time = in.readString();
        this.class_address = in.readString();
        this.price = in.readString();
        this.class_one_num = in.readString();
        this.class_one_time = in.readString();
        this.student_num = in.readString();
        this.info = in.readString();
        this.tel = in.readString();
        this.user_id = in.readString();
        this.user_type = in.readString();
    }

    /**
     * Used by the framework to rebuild orders from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<BuyOrder> CREATOR = new Parcelable.Creator<BuyOrder>() {
        @Override
        public BuyOrder createFromParcel(Parcel source) {
            return new BuyOrder(source);
        }

        @Override
        public BuyOrder[] newArray(int size) {
            return new BuyOrder[size];
        }
    };
}
