/*
 * Horizontal row of tag labels built from a list of strings, with sizes given in dp and converted
 * to pixels. The constructor converts the item height to pixels and derives the label height as
 * two thirds of it. setTags rebuilds one styled TextView per non-blank tag each time it is called.
 */
package com.velreren.yangmei.CustomView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.yangmei.R;

import java.util.ArrayList;
import java.util.List;

public class TagsView extends LinearLayout {
    /**
     * Starts as 30 dp and is replaced with its pixel value in the constructor; changing it
     * afterwards does not update tvH.
     */
    public int viewH = 30; //itme的高度
    public int tvH ; //text的高度
    /**
     * Holds whatever list setTags last received, the same reference the caller passed in.
     */
    public List<String> tags;

    public TagsView(Context context) {
        this(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tags = new ArrayList<>();

        setOrientation(HORIZONTAL);
        // e.g. density 2 turns 30 dp into 60 px, so tvH becomes 40 px.
        viewH = dip2px(viewH);
        tvH = viewH*2/3;
    }

    public void setTags(List<String> tags , int gravity) {
        this.setGravity(gravity);
        this.tags = tags;
        // Existing labels are removed first, so repeated calls replace the tags rather than add to
        // them.
        this.removeAllViews();
        for(String str : tags){
            // Skips null, empty and single-space entries, but a string of two or more spaces still
            // becomes a label.
            if(TextUtils.isEmpty(str) || str.equals(" ")){
                continue;
            }
            TextView textView = new TextView(getContext());
            // Width wraps the text, and height is the fixed tvH derived in the constructor.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , tvH);
            params.leftMargin = dip2px(5);
            params.rightMargin =  dip2px(5);
            textView.setLayoutParams(params);
            textView.setTextSize(12);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(dip2px(5), 0, dip2px(5), 0);
            textView.setBackgroundResource(R.drawable.tag_bg_gray);
            textView.setText(str);
            textView.setTextColor(0xffffffff);
            addView(textView);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 5 dp at density 1.5 gives
     * 7.5+0.5 = 8 px.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
