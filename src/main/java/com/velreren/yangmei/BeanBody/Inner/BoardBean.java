/*
 * Carries a sport meeting's three rankings as lists of ScoreBean rows so they can pass between
 * Android components in a Parcel. writeToParcel writes gold, medal and score in that order, and
 * the Parcel constructor reads them back in the same order through ScoreBean.CREATOR, so both
 * sides must change together.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sport meeting's board: the gold, medal and score rankings.
 */
public class BoardBean implements Parcelable {
    public List<ScoreBean> gold;// 金牌榜
    public List<ScoreBean> medal;// 奖牌榜
    public List<ScoreBean> score;// 总分榜

    public BoardBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as such, and createTypedArrayList then gives null back for it.
        dest.writeTypedList(this.gold);
        dest.writeTypedList(this.medal);
        dest.writeTypedList(this.score);
    }

    protected BoardBean(Parcel in) {
        this.gold = in.createTypedArrayList(ScoreBean.CREATOR);
        this.medal = in.createTypedArrayList(ScoreBean.CREATOR);
        this.score = in.createTypedArrayList(ScoreBean.CREATOR);
    }

    public static final Creator<BoardBean> CREATOR = new Creator<BoardBean>() {
        @Override
        public BoardBean createFromParcel(Parcel source) {
            return new BoardBean(source);
        }

        @Override
        public BoardBean[] newArray(int size) {
            return new BoardBean[size];
        }
    };
}
