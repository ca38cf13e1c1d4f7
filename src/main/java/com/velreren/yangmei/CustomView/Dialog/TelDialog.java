/*
 * A bottom dialog that lists phone numbers, one tappable row each, and places a call through
 * CommonUtils.callPhone when a row is tapped. showDialog splits its input on ';', removes the rows
 * added by an earlier call, and appends a text row plus a one-pixel divider for each number after
 * the children the layout already declares. Empty or null input does nothing, and the dialog is
 * not shown.
 */
package com.velreren.yangmei.CustomView.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.DensityUtils;

/**
 * 联系电话弹窗
 */
public class TelDialog extends Dialog {

    private LinearLayout dialog_ll_tel;
    private TextView dialog_tv_cancel;
    /**
     * The number of children the layout itself puts in dialog_ll_tel. Children from this index on
     * were added by addTel, and only those are removed on refresh.
     */
    private int baseChildCount;

    public TelDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tel);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        // The window attributes are edited in place to anchor the dialog at the bottom and make it
        // as wide as the screen.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().getAttributes().width = DensityUtils.getScreenW();
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        initView();
    }

    private void initView() {
        dialog_tv_cancel = (TextView) findViewById(R.id.dialog_tv_cancel);
        dialog_ll_tel = (LinearLayout) findViewById(R.id.dialog_ll_tel);
        baseChildCount = dialog_ll_tel != null ? dialog_ll_tel.getChildCount() : 0;
        dialog_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog(String tel) {
        if (!TextUtils.isEmpty(tel)) {
            if (!isShowing()) {
                // show() runs first so that onCreate has set dialog_ll_tel and baseChildCount
                // before the list is rebuilt.
                show();
            }
            if (dialog_ll_tel != null) {
                // For example, with 1 declared child and two numbers from an earlier call, there
                // are 5 children, and removeViews(1, 4) leaves only the declared one.
                dialog_ll_tel.removeViews(baseChildCount, dialog_ll_tel.getChildCount() - baseChildCount);
            }
            // "a;b" gives two rows. A trailing ';' adds nothing because split drops trailing empty
            // strings, but "a;;b" gives an empty middle row.
            String[] tels = tel.split(";");
            for (String t : tels) {
                addTel(t);
            }
        }
    }

    private void addTel(final String tel) {
        if (dialog_ll_tel != null) {
            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils
                    .getScreenW(), DensityUtils.dip2px(50));
            tv.setLayoutParams(params);
            tv.setText(tel);
            tv.setClickable(true);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own final tel, so tapping a row dials that row's
                    // number.
                    CommonUtils.callPhone(getContext(), tel);
                }
            });
            tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_nor));
            tv.setTextSize(16);
            dialog_ll_tel.addView(tv);
            View line = new View(getContext());
            // The divider height is 1 raw pixel, not converted with dip2px like the 50dp row.
            LinearLayout.LayoutParams line_param = new LinearLayout.LayoutParams(DensityUtils.getScreenW(), 1);
            line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_light));
            line.setLayoutParams(line_param);
            dialog_ll_tel.addView(line);
        }
    }
}
