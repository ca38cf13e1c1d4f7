/*
 * Inflates the refresh-empty layout into this LinearLayout and keeps its icon and tip views, so
 * setShowMsg can set a message and a drawable resource id together.
 */
package com.velreren.yangmei.CustomView.Refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.yangmei.R;

public class EmptyHeader extends LinearLayout{
    ImageView empty_iv_icon;
    TextView empty_tv_tips;

    public EmptyHeader(Context context) {
        super(context);
        // Passing this as root attaches the inflated children here, which lets the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_refresh_empty,this);
        empty_iv_icon=(ImageView)findViewById(R.id.empty_iv_icon);
        empty_tv_tips=(TextView)findViewById(R.id.empty_tv_tips);
    }

    public void setShowMsg(String msg,int imgId){
        empty_tv_tips.setText(msg);
        empty_iv_icon.setImageResource(imgId);
    }
}
