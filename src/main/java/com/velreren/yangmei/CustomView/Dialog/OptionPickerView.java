/*
 * A bottom sheet showing one scrolling column of strings. Callers set the item list, a title and a
 * listener before calling show, and show pushes the current list and title into the picker. The
 * right button passes the selected index and its text to the listener and then dismisses. The left
 * button only dismisses. Because the list is loaded on every show, a new array set with
 * setItemArray appears the next time the dialog is shown.
 */
package com.velreren.yangmei.CustomView.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.DensityUtils;
import com.belmeria.extra.PickerView.PickerView;

import java.util.ArrayList;

/**
 * 单一列的picker
 */
public class OptionPickerView extends Dialog implements View.OnClickListener {

    private PickerView picker_pv;
    private TextView picker_tv_left, picker_tv_right, picker_tv_item;

    private ArrayList<String> itemArray;
    private String pickerTitle = "";

    private OptionPickerListener listener;

    public OptionPickerView(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View singleView = View.inflate(getContext(), R.layout.view_picker, null);
        // The content is as wide as the screen, so the bottom-anchored sheet spans the full width.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.getScreenW(), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(singleView, layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        initView();
    }

    private void initView() {
        picker_tv_left = (TextView) findViewById(R.id.picker_tv_left);
        picker_tv_right = (TextView) findViewById(R.id.picker_tv_right);
        picker_tv_item = (TextView) findViewById(R.id.picker_tv_item);
        picker_pv = (PickerView) findViewById(R.id.picker_pv);
        picker_tv_left.setOnClickListener(this);
        picker_tv_right.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // setItemArray must be called before show. A null list ends in an error here or at size().
        assert itemArray != null;
        String[] arrays = new String[itemArray.size()];
        // The range is narrowed to 0 before the displayed values are swapped, so the old range,
        // which may be longer than the new list, is not checked against it. For example, going
        // from 5 items to 3: the range drops to 0, the 3 values are set, and max becomes 2.
        picker_pv.setMinValue(0);
        picker_pv.setMaxValue(0);
        picker_pv.setDisplayedValues(itemArray.toArray(arrays));
        // Values run from 0, so the last index is size-1.
        picker_pv.setMaxValue(itemArray.size() - 1);
        picker_tv_item.setText(pickerTitle);
    }

    public void setOptionListener(OptionPickerListener listener) {
        this.listener = listener;
    }

    public void setPickerTitle(String pickerTitle) {
        this.pickerTitle = pickerTitle;
    }

    /**
     * The window has no title bar: a title given the Dialog way shows in the picker's header.
     */
    @Override
    public void setTitle(CharSequence title) {
        setPickerTitle(String.valueOf(title));
    }

    public void setItemArray(ArrayList<String> itemArray) {
        this.itemArray = itemArray;
    }

    public PickerView getPickerView() {
        return picker_pv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picker_tv_left:
                dismiss();
                break;
            case R.id.picker_tv_right:
                if (listener != null) {
                    // Because the minimum is 0, the picker's value is the index into itemArray,
                    // and it is passed along with the displayed text at that index.
                    listener.onPicker(picker_pv.getValue(), picker_pv.getContentByCurrValue());
                }
                dismiss();
                break;
        }
    }

    public interface OptionPickerListener {
        void onPicker(int position, String value);
    }
}
