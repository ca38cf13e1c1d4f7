/*
 * Holds one ranking row as eight strings and parcels them, and CREATOR rebuilds the row through
 * the Parcel constructor; BoardBean uses this CREATOR for each of its three lists.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a sport meeting's board.
 */
public class ScoreBean implements Parcelable {
    public String rank;// 名次
    public String name;// 名称
    public String jp;// 金牌
    public String yp;// 银牌
    public String tp;// 铜牌
    /**
     * Kept as the server's string; nothing here adds it up from jp, yp and tp.
     */
    public String total;// 奖牌总数
    public String zf;// 总分
    public String url;// 详情地址

    public ScoreBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(this.rank);
        dest.writeString(this.name);
        dest.writeString(this.jp);
        dest.writeString(this.yp);
        dest.writeString(this.tp);
        dest.writeString(this.total);
        dest.writeString(this.zf);
        dest.writeString(this.url);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a field added to one side
     * but not at the same place in the other shifts every later field.
     */
    protected ScoreBean(Parcel in) {
        this.rank = in.readString();
        this.name = in.readString();
        this.jp = in.readString();
        this.yp = in.readString();
        this.tp = in.readString();
        this.total = in.readString();
        this.zf = in.readString();
        this.url = in.readString();
    }

    public static final Creator<ScoreBean> CREATOR = new Creator<ScoreBean>() {
        @Override
        public ScoreBean createFromParcel(Parcel source) {
            return new ScoreBean(source);
        }

        @Override
        public ScoreBean[] newArray(int size) {
            return new ScoreBean[size];
        }
    };
}
