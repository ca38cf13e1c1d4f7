/*
 * A bottom dialog with three linked pickers for province, city and area, filled from
 * ChinaPczHelper queries. In each column, value 0 is a "不限" entry and any other value v maps to
 * list index v-1. Changing the province reloads the city column and resets the area. Changing the
 * city reloads the area. On confirm, the chosen ids go into provSel, citySel and areaSel (empty
 * for 不限), and the three displayed names go to the PczSelect callback. destroyView closes the
 * database, and nothing in this class calls it.
 */
package com.velreren.yangmei.CustomView.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.yangmei.DB.ChinaPczHelper;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.DensityUtils;
import com.belmeria.extra.PickerView.PickerView;

import java.util.ArrayList;

public class PczDialog extends Dialog implements PickerView.OnValueChangeListener,
        View.OnClickListener {
    private PickerView pop_need_pv_province, pop_need_pv_city, pop_need_pv_area;
    private TextView picker_tv_left, picker_tv_right;

    private String provSel = "";
    private String citySel = "";
    private String areaSel = "";

    /**
     * Read only in initView, so showAreaPicker must be called before the first show for the area
     * column to be hidden.
     */
    private boolean showArea = true;

    private PczSelect pczSelect;
    /**
     * The province list is loaded once in the constructor. The city and area lists are replaced on
     * each change and are null while their column shows only 不限.
     */
    private ArrayList<ChinaPczHelper.ProvDb> provDbs;
    private ArrayList<ChinaPczHelper.CityDb> cityDbs;
    private ArrayList<ChinaPczHelper.AreaDb> areaDbs;
    private ChinaPczHelper mPczHelper;

    public PczDialog(Context context) {
        super(context, R.style.dialog_style);
        mPczHelper = new ChinaPczHelper(context);
        // Loaded before onCreate because initView builds the province column from this list.
        provDbs = mPczHelper.getYmProvince();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View singleView = View.inflate(getContext(), R.layout.dialog_pcz, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.getScreenW(), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(singleView, layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        initView();
    }

    private void initView() {
        picker_tv_left = (TextView) findViewById(R.id.picker_tv_left);
        picker_tv_right = (TextView) findViewById(R.id.picker_tv_right);
        pop_need_pv_province = (PickerView) findViewById(R.id.pop_need_pv_province);
        pop_need_pv_city = (PickerView) findViewById(R.id.pop_need_pv_city);
        pop_need_pv_area = (PickerView) findViewById(R.id.pop_need_pv_area);

        // The column has one more entry than provDbs because of the leading 不限, so max equals
        // provDbs.size(). For example, 3 provinces give 4 entries with values 0 to 3.
        pop_need_pv_province.setDisplayedValues(getProvince());
        pop_need_pv_province.setMinValue(0);
        pop_need_pv_province.setMaxValue(provDbs.size());
        pop_need_pv_province.setOnValueChangedListener(this);
        pop_need_pv_city.setOnValueChangedListener(this);
        pop_need_pv_area.setOnValueChangedListener(this);

        picker_tv_left.setOnClickListener(this);
        picker_tv_right.setOnClickListener(this);

        // The province column starts at 0, so both child columns start with only 不限.
        setCityDefault();
        setAreaDefault();
        pop_need_pv_area.setVisibility(showArea ? View.VISIBLE : View.GONE);
    }

    public void showAreaPicker(boolean showArea) {
        this.showArea = showArea;
    }


    private String[] getProvince() {
        int total = provDbs.size();
        String[] provinces = new String[total + 1];
        provinces[0] = "不限";
        for (int i = 0; i < total; i++) {
            provinces[i + 1] = provDbs.get(i).prov_name;
        }
        return provinces;
    }

    private void setCityDefault() {
        // The list is nulled together with a range of 0..0. While the value is 0, onValueChange
        // and onClick never index the list.
        cityDbs = null;
        pop_need_pv_city.setMinValue(0);
        pop_need_pv_city.setMaxValue(0);
        pop_need_pv_city.setDisplayedValues(new String[]{"不限"});
    }

    private void setAreaDefault() {
        areaDbs = null;
        pop_need_pv_area.setMinValue(0);
        pop_need_pv_area.setMaxValue(0);
        pop_need_pv_area.setDisplayedValues(new String[]{"不限"});
    }

    private void changeProvince(ChinaPczHelper.ProvDb provDb) {
        cityDbs = mPczHelper.getYmCity(provDb.prov_id);
        int total = cityDbs.size();
        String[] citys = new String[total + 1];
        citys[0] = "不限";
        for (int i = 0; i < total; i++) {
            citys[i + 1] = cityDbs.get(i).city_name;
        }
        pop_need_pv_city.setMinValue(0);
        // The range drops to 0 before the new names are set and is raised to total afterwards, so
        // the old range is never checked against a shorter array. setValue(0) puts the city back
        // on 不限, and the area is reset because it belonged to the old city.
        pop_need_pv_city.setMaxValue(0);
        pop_need_pv_city.setDisplayedValues(citys);
        pop_need_pv_city.setMaxValue(total);
        pop_need_pv_city.setValue(0);
        setAreaDefault();
    }

    private void changeCity(ChinaPczHelper.CityDb cityDb) {
        areaDbs = mPczHelper.getYmArea(cityDb.city_id);
        int total = areaDbs.size();
        String[] areas = new String[total + 1];
        areas[0] = "不限";
        for (int i = 0; i < total; i++) {
            areas[i + 1] = areaDbs.get(i).area_name;
        }
        pop_need_pv_area.setMinValue(0);
        // Same order as for the city column: narrow the range, set the names, widen to total, and
        // start at 不限.
        pop_need_pv_area.setMaxValue(0);
        pop_need_pv_area.setDisplayedValues(areas);
        pop_need_pv_area.setMaxValue(total);
        pop_need_pv_area.setValue(0);
    }

    public void setPczSelect(PczSelect pczSelect) {
        this.pczSelect = pczSelect;
    }

    public String getProvSel() {
        return provSel;
    }

    public String getCitySel() {
        return citySel;
    }

    public String getAreaSel() {
        return areaSel;
    }

    public void setProvSel(String provSel) {
        this.provSel = provSel;
    }

    public void setCitySel(String citySel) {
        this.citySel = citySel;
    }

    public void setAreaSel(String areaSel) {
        this.areaSel = areaSel;
    }

    public void destroyView() {
        mPczHelper.closeDataBase();
    }

    @Override
    public void onValueChange(PickerView picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.pop_need_pv_province:
                if (newVal == 0) {
                    setCityDefault();
                    setAreaDefault();
                } else {
                    // Subtract 1 for the 不限 entry. For example, value 2 selects provDbs.get(1).
                    changeProvince(provDbs.get(newVal - 1));
                }
                break;
            case R.id.pop_need_pv_city:
                if (newVal == 0) {
                    setAreaDefault();
                } else {
                    // The city column can only hold values above 0 after changeProvince has filled
                    // cityDbs, so the list is set here.
                    changeCity(cityDbs.get(newVal - 1));
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picker_tv_left:
                dismiss();
                break;
            case R.id.picker_tv_right:
                dismiss();
                // 返回
                provSel = "";
                citySel = "";
                areaSel = "";
                if (pop_need_pv_province.getValue() != 0) {
                    provSel = provDbs.get(pop_need_pv_province.getValue() - 1).prov_id;
                }
                if (pop_need_pv_city.getValue() != 0) {
                    citySel = cityDbs.get(pop_need_pv_city.getValue() - 1).city_id;
                }
                if (pop_need_pv_area.getValue() != 0) {
                    areaSel = areaDbs.get(pop_need_pv_area.getValue() - 1).area_id;
                }
                if (pczSelect != null) {
                    // The callback gets each column's displayed text, not its id. The ids are
                    // available only through the getters after this point.
                    pczSelect.onPczSelect(pop_need_pv_province.getContentByCurrValue(),
                            pop_need_pv_city.getContentByCurrValue(),
                            pop_need_pv_area.getContentByCurrValue());
                }
                break;

        }
    }

    public interface PczSelect {
        void onPczSelect(String prov, String city, String area);
    }
}
