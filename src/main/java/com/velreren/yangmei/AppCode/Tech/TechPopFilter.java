/*
 * A full-screen dropdown over a half-transparent black backdrop that lets the user pick one of
 * three filter options, exposed as the string filterType. Picking an option stores its code,
 * highlights only that option and dismisses the popup; a touch handled by the popup's root view
 * also dismisses it. The chosen code is kept across showings, and the first option starts selected
 * to match the default "1".
 */
package com.velreren.yangmei.AppCode.Tech;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velreren.yangmei.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class TechPopFilter extends PopupWindow implements View.OnClickListener {

    private PercentRelativeLayout pop_tech_prl_limit;
    private PercentRelativeLayout pop_tech_prl_teacher;
    private PercentRelativeLayout pop_tech_prl_venue;
    /**
     * Code the owner reads after dismissal: "1" for the limit option, "3" for teacher and "2" for
     * venue, so the codes do not follow the 0 to 2 tab index.
     */
    private String filterType = "1";
    private View popupView;

    public TechPopFilter(Context context) {
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.popupView = LayoutInflater.from(context).inflate(R.layout.view_pop_tech, null);
        setContentView(popupView);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // Returning false leaves the touch unconsumed, so the view's normal touch handling
        // continues after the dismiss.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        initView();
    }

    private void initView() {
        pop_tech_prl_limit = (PercentRelativeLayout) popupView.findViewById(R.id.pop_tech_prl_limit);
        pop_tech_prl_teacher = (PercentRelativeLayout) popupView.findViewById(R.id.pop_tech_prl_teacher);
        pop_tech_prl_venue = (PercentRelativeLayout) popupView.findViewById(R.id.pop_tech_prl_venue);
        pop_tech_prl_limit.setSelected(true);
        pop_tech_prl_limit.setOnClickListener(this);
        pop_tech_prl_teacher.setOnClickListener(this);
        pop_tech_prl_venue.setOnClickListener(this);
    }

    /**
     * status is the option index 0 to 2, not the filter code.
     */
    private void setItemTab(int status) {
        pop_tech_prl_limit.setSelected(status == 0);
        pop_tech_prl_teacher.setSelected(status == 1);
        pop_tech_prl_venue.setSelected(status == 2);
        dismiss();
    }

    public String getFilterType() {
        return filterType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_tech_prl_limit:
                filterType = "1";
                setItemTab(0);
                break;
            case R.id.pop_tech_prl_teacher:
                filterType = "3";
                setItemTab(1);
                break;
            case R.id.pop_tech_prl_venue:
                filterType = "2";
                setItemTab(2);
                break;
        }
    }

}
