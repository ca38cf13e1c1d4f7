/*
 * Parcelable banner entry with an image path and a section id. writeToParcel writes banner_path
 * and then banner_stencil_id, and the Parcel constructor reads them in that same order.
 */
package com.velreren.yangmei.BeanBody.Inner;

import android.os.Parcel;
import android.os.Parcelable;

public class SBannerBean implements Parcelable {
    public String banner_path;// 图片地址
    public String banner_stencil_id;// 板块id

    public SBannerBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.banner_path);
        dest.writeString(this.banner_stencil_id);
    }

    protected SBannerBean(Parcel in) {
        this.banner_path = in.readString();
        this.banner_stencil_id = in.readString();
    }

    /**
     * Android calls this CREATOR to rebuild banners from a Parcel, one at a time or as an array
     * through newArray.
     */
    public static final Creator<SBannerBean> CREATOR = new Creator<SBannerBean>() {
        @Override
        public SBannerBean createFromParcel(Parcel source) {
            return new SBannerBean(source);
        }

        @Override
        public SBannerBean[] newArray(int size) {
            return new SBannerBean[size];
        }
    };
}
