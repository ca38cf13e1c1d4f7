/*
 * Drop-down filter panel with four collapsible sections (age, sex, level and address), whose
 * selections are kept as string codes that NeedListActivity reads through the getters when it
 * builds a request. Tapping a section title shows or hides its options, and tapping an option
 * selects it, while tapping the stored option again clears it back to the default code. The
 * address section is three cascading pickers filled from ChinaPczHelper: a province loads its
 * cities and a city loads its areas, with index 0 of each picker holding a leading entry that
 * means no choice. After each picker change a handler message rebuilds the address summary text,
 * which isDefault also reads. The helper's database stays open until destroyView is called.
 */
package com.velreren.yangmei.AppCode.Tech;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.yangmei.DB.ChinaPczHelper;
import com.velreren.yangmei.R;
import com.belmeria.extra.PickerView.PickerView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;

public class NeedPopFilter extends PopupWindow implements View.OnClickListener, PickerView.OnValueChangeListener {
    private View popupView;
    /**
     * Option views by position. The age options have four views and the level options five, and
     * the label arrays are indexed by the same position.
     */
    private TextView[] age_tv = new TextView[4];
    private TextView[] sex_tv = new TextView[3];
    private TextView[] tech_tv = new TextView[5];
    private String[] sexs = new String[]{"男", "女", "不限"};
    private String[] ages = new String[]{"25岁以下", "25岁~35岁", "36岁~45岁", "45岁以上", "不限"};
    private String[] levels = new String[]{"初级", "中级", "高级", "国家级", "不限"};
    /**
     * Default codes: sex "1", age "1", level "5", and empty ids for province, city and area. These
     * are what isDefault and the reset branches compare against.
     */
    private String sexSel = "1", ageSel = "1", levelSel = "5", provSel = "", citySel = "", areaSel = "";
    private TextView pop_need_tv_sex_sel, pop_need_tv_tech_sel, pop_need_tv_address_sel, pop_need_tv_age_sel;
    private PercentRelativeLayout pop_need_prl_sex_title, pop_need_prl_sex_item, pop_need_prl_age_title, pop_need_prl_age_item;
    private PercentRelativeLayout pop_need_prl_tech_title, pop_need_prl_tech_item, pop_need_prl_address_title, pop_need_prl_address_item;
    private PickerView pop_need_pv_province, pop_need_pv_city, pop_need_pv_area;
    private ChinaPczHelper mPczHelper;
    private ArrayList<ChinaPczHelper.ProvDb> provDbs;
    private ArrayList<ChinaPczHelper.CityDb> cityDbs;
    private ArrayList<ChinaPczHelper.AreaDb> areaDbs;


    public NeedPopFilter(Context context) {
        // Full width and content height. The semi-transparent background together with focusable
        // and outside-touchable lets a touch outside the panel dismiss it.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView = LayoutInflater.from(context).inflate(R.layout.view_pop_need, null);
        setContentView(popupView);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setFocusable(true);
        setOutsideTouchable(true);
        mPczHelper = new ChinaPczHelper(context);
        // Provinces are loaded once here; cities and areas are queried again on each picker
        // change.
        provDbs = mPczHelper.getYmProvince();
        initView();
    }

    private void initView() {
        //---------年龄-------------------------------------
        pop_need_prl_age_title = (PercentRelativeLayout) popupView.findViewById(R.id.pop_need_prl_age_title);
        pop_need_prl_age_item = (PercentRelativeLayout) popupView.findViewById(R.id.pop_need_prl_age_item);
        age_tv[0] = (TextView) popupView.findViewById(R.id.pop_need_tv_age_1);
        age_tv[1] = (TextView) popupView.findViewById(R.id.pop_need_tv_age_2);
        age_tv[2] = (TextView) popupView.findViewById(R.id.pop_need_tv_age_3);
        age_tv[3] = (TextView) popupView.findViewById(R.id.pop_need_tv_age_4);
        pop_need_tv_age_sel = (TextView) popupView.findViewById(R.id.pop_need_tv_age_sel);

        //-------性别--------------------------------------
        pop_need_prl_sex_title = (PercentRelativeLayout) popupView.findViewById(R.id.pop_need_prl_sex_title);
        pop_need_prl_sex_item = (PercentRelativeLayout) popupView.findViewById(R.id.pop_need_prl_sex_item);
        sex_tv[0] = (TextView) popupView.findViewById(R.id.pop_need_tv_sex_1);
        sex_tv[1] = (TextView) popupView.findViewById(R.id.pop_need_tv_sex_2);
        sex_tv[2] = (TextView) popupView.findViewById(R.id.pop_need_tv_sex_3);
        pop_need_tv_sex_sel = (TextView) popupView.findViewById(R.id.pop_need_tv_sex_sel);

        //---------技师级别---------
        pop_need_prl_tech_title = (PercentRelativeLayout) popupView.findViewById(R.id.pop_need_prl_tech_title);
        pop_need_prl_tech_item = (PercentRelativeLayout) popupView.findViewById(R.id.pop_need_prl_tech_item);
        tech_tv[0] = (TextView) popupView.findViewById(R.id.pop_need_tv_tech_1);
        tech_tv[1] = (TextView) popupView.findViewById(R.id.pop_need_tv_tech_2);
        tech_tv[2] = (TextView) popupView.findViewById(R.id.pop_need_tv_tech_3);
        tech_tv[3] = (TextView) popupView.findViewById(R.id.pop_need_tv_tech_4);
        tech_tv[4] = (TextView) popupView.findViewById(R.id.pop_need_tv_tech_5);
        pop_need_tv_tech_sel = (TextView) popupView.findViewById(R.id.pop_need_tv_tech_sel);

        //------选择地点------------------------------------
        pop_need_prl_address_title = (PercentRelativeLayout) popupView.findViewById(R.id.pop_need_prl_address_title);
        pop_need_prl_address_item = (PercentRelativeLayout) popupView.findViewById(R.id.pop_need_prl_address_item);
        pop_need_tv_address_sel = (TextView) popupView.findViewById(R.id.pop_need_tv_address_sel);
        pop_need_pv_province = (PickerView) popupView.findViewById(R.id.pop_need_pv_province);
        pop_need_pv_city = (PickerView) popupView.findViewById(R.id.pop_need_pv_city);
        pop_need_pv_area = (PickerView) popupView.findViewById(R.id.pop_need_pv_area);


        pop_need_prl_age_title.setOnClickListener(this);
        age_tv[0].setOnClickListener(this);
        age_tv[1].setOnClickListener(this);
        age_tv[2].setOnClickListener(this);
        age_tv[3].setOnClickListener(this);
        pop_need_prl_sex_title.setOnClickListener(this);
        sex_tv[0].setOnClickListener(this);
        sex_tv[1].setOnClickListener(this);
        sex_tv[2].setOnClickListener(this);
        pop_need_prl_tech_title.setOnClickListener(this);
        tech_tv[0].setOnClickListener(this);
        tech_tv[1].setOnClickListener(this);
        tech_tv[2].setOnClickListener(this);
        tech_tv[3].setOnClickListener(this);
        tech_tv[4].setOnClickListener(this);
        pop_need_prl_address_title.setOnClickListener(this);
        pop_need_pv_province.setDisplayedValues(getProvince());
        pop_need_pv_province.setMinValue(0);
        // The max is provDbs.size() because the displayed array has one extra slot at index 0. For
        // 30 provinces the picker spans 0..30 over 31 labels.
        pop_need_pv_province.setMaxValue(provDbs.size());
        pop_need_pv_province.setOnValueChangedListener(this);
        pop_need_pv_city.setOnValueChangedListener(this);
        pop_need_pv_area.setOnValueChangedListener(this);
        // City and area pickers start with only the leading entry until a province is chosen.
        setCityDefault();
        setAreaDefault();
    }


    /**
     * Picker index i maps to provDbs.get(i - 1); this extra first slot is why onValueChange
     * subtracts one.
     */
    private String[] getProvince() {
        int size = provDbs.size();
        String[] province = new String[size + 1];
        province[0] = "不限";
        for (int i = 0; i < size; i++)
            province[i + 1] = provDbs.get(i).prov_name;
        return province;
    }

    private void changeProvince(ChinaPczHelper.ProvDb provDb) {
        provSel = provDb.prov_id;
        // Stores the province id and queries its cities, so a new province always drops the old
        // city and area.
        cityDbs = mPczHelper.getYmCity(provDb.prov_id);
        int size = cityDbs.size();
        String[] citys = new String[size + 1];
        citys[0] = "不限";
        for (int i = 0; i < size; i++)
            citys[i + 1] = cityDbs.get(i).city_name;
        // The range is cut to one slot before the displayed array is swapped, so range and array
        // never disagree in length, and then widened to size. With 12 cities the picker spans
        // 0..12 over 13 labels.
        pop_need_pv_city.setMinValue(0);
        pop_need_pv_city.setMaxValue(0);
        pop_need_pv_city.setDisplayedValues(citys);
        pop_need_pv_city.setMaxValue(size);
        pop_need_pv_city.setValue(0);
        // Value 0 is now shown, so the city id is cleared to match, and the area picker goes back
        // to its single default entry.
        citySel = "";
        setAreaDefault();
    }

    private void changeCity(ChinaPczHelper.CityDb cityDb) {
        citySel = cityDb.city_id;
        areaDbs = mPczHelper.getYmArea(cityDb.city_id);
        int size = areaDbs.size();
        String[] areas = new String[size + 1];
        areas[0] = "不限";
        for (int i = 0; i < size; i++)
            areas[i + 1] = areaDbs.get(i).area_name;
        // Same narrowing, swap and widening as for cities, so the area picker lands on its leading
        // entry.
        pop_need_pv_area.setMinValue(0);
        pop_need_pv_area.setMaxValue(0);
        pop_need_pv_area.setDisplayedValues(areas);
        pop_need_pv_area.setMaxValue(size);
        pop_need_pv_area.setValue(0);
        areaSel = "";
    }

    private void setCityDefault() {
        // With cityDbs dropped, a city can only be looked up again after changeProvince reloads
        // the list.
        cityDbs = null;
        citySel = "";
        pop_need_pv_city.setMinValue(0);
        pop_need_pv_city.setMaxValue(0);
        pop_need_pv_city.setDisplayedValues(new String[]{"不限"});
    }

    private void setAreaDefault() {
        areaDbs = null;
        areaSel = "";
        pop_need_pv_area.setMinValue(0);
        pop_need_pv_area.setMaxValue(0);
        pop_need_pv_area.setDisplayedValues(new String[]{"不限"});
    }

    private void showAddrSel() {
        // Builds the summary from picker labels, leaving out any picker at 0 and separating the
        // rest by single spaces. Province 3, city 2 and area 0 give the two labels joined by one
        // space, and all three at 0 give an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        if (pop_need_pv_province.getValue() != 0)
            stringBuffer.append(pop_need_pv_province.getContentByCurrValue());
        if (pop_need_pv_city.getValue() != 0) {
            stringBuffer.append(" ");
            stringBuffer.append(pop_need_pv_city.getContentByCurrValue());
        }
        if (pop_need_pv_area.getValue() != 0) {
            stringBuffer.append(" ");
            stringBuffer.append(pop_need_pv_area.getContentByCurrValue());
        }
        pop_need_tv_address_sel.setText(stringBuffer.toString());
    }

    public void setAgeTab(int Index) {
        age_tv[0].setSelected(false);
        age_tv[1].setSelected(false);
        age_tv[2].setSelected(false);
        age_tv[3].setSelected(false);
        // Option i stores code i + 2, so the four age options give "2" to "5". Tapping the option
        // already stored resets to "1" with no highlight and an empty summary: tapping index 1
        // gives "3", and tapping it again gives "1".
        if (ageSel.equals(String.valueOf(Index + 2))) {
            ageSel = "1";
            pop_need_tv_age_sel.setText("");
        } else {
            ageSel = String.valueOf(Index + 2);
            age_tv[Index].setSelected(true);
            pop_need_tv_age_sel.setText(ages[Index]);
        }
    }

    private void setSexTab(int Index) {
        sex_tv[0].setSelected(false);
        sex_tv[1].setSelected(false);
        sex_tv[2].setSelected(false);
        // The third sex option is never stored as a code; like tapping an already selected option,
        // it resets to "1". Indexes 0 and 1 give "2" and "3".
        if (Index == 2) {
            sexSel = "1";
            pop_need_tv_sex_sel.setText("");
        } else if (sexSel.equals(String.valueOf(Index + 2))) {
            sexSel = "1";
            pop_need_tv_sex_sel.setText("");
        } else {
            sexSel = String.valueOf(Index + 2);
            pop_need_tv_sex_sel.setText(sexs[Index]);
            sex_tv[Index].setSelected(true);
        }
    }

    private void setTechTab(int Index) {
        tech_tv[0].setSelected(false);
        tech_tv[1].setSelected(false);
        tech_tv[2].setSelected(false);
        tech_tv[3].setSelected(false);
        tech_tv[4].setSelected(false);
        // Level codes are index + 1, so the first four options give "1" to "4". The fifth option,
        // like a repeat tap, resets to "5", the default, and leaves nothing highlighted.
        if (Index == 4) {
            levelSel = "5";
            pop_need_tv_tech_sel.setText("");
        } else if (levelSel.equals(String.valueOf(Index + 1))) {
            levelSel = "5";
            pop_need_tv_tech_sel.setText("");
        } else {
            levelSel = String.valueOf(Index + 1);
            pop_need_tv_tech_sel.setText(levels[Index]);
            tech_tv[Index].setSelected(true);
        }
    }

    public String getLevelSel() {
        return levelSel;
    }

    public String getAgeSel() {
        return ageSel;
    }

    public String getSexSel() {
        return sexSel;
    }

    public boolean isDefault() {
        // The address part is judged from the summary text, not from the ids, so it counts as
        // default exactly when all three pickers sit at index 0. Sex "2" alone makes this false.
        return sexSel.equals("1") && ageSel.equals("1") && levelSel.equals("5") && pop_need_tv_address_sel.getText().toString().trim().equals("");
    }

    public String getCitySel() {
        return citySel;
    }

    public String getAreaSel() {
        return areaSel;
    }

    public String getProvSel() {
        return provSel;
    }

    public void destroyView() {
        // The owner calls this when it is finished; the popup does not close the helper by itself.
        mPczHelper.closeDataBase();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_need_prl_address_title:
                // Each title toggles its option block and marks itself selected while the block is
                // shown. The four sections toggle independently of one another.
                if (pop_need_prl_address_item.getVisibility() == View.VISIBLE) {
                    pop_need_prl_address_item.setVisibility(View.GONE);
                    pop_need_prl_address_title.setSelected(false);
                } else {
                    pop_need_prl_address_item.setVisibility(View.VISIBLE);
                    pop_need_prl_address_title.setSelected(true);
                }
                break;
            case R.id.pop_need_prl_tech_title:
                if (pop_need_prl_tech_item.getVisibility() == View.VISIBLE) {
                    pop_need_prl_tech_item.setVisibility(View.GONE);
                    pop_need_prl_tech_title.setSelected(false);
                } else {
                    pop_need_prl_tech_item.setVisibility(View.VISIBLE);
                    pop_need_prl_tech_title.setSelected(true);
                }
                break;
            case R.id.pop_need_tv_tech_1:
                setTechTab(0);
                break;
            case R.id.pop_need_tv_tech_2:
                setTechTab(1);
                break;
            case R.id.pop_need_tv_tech_3:
                setTechTab(2);
                break;
            case R.id.pop_need_tv_tech_4:
                setTechTab(3);
                break;
            case R.id.pop_need_tv_tech_5:
                setTechTab(4);
                break;
            case R.id.pop_need_prl_sex_title:
                if (pop_need_prl_sex_item.getVisibility() == View.VISIBLE) {
                    pop_need_prl_sex_item.setVisibility(View.GONE);
                    pop_need_prl_sex_title.setSelected(false);
                } else {
                    pop_need_prl_sex_item.setVisibility(View.VISIBLE);
                    pop_need_prl_sex_title.setSelected(true);
                }
                break;
            case R.id.pop_need_tv_sex_1:
                setSexTab(0);
                break;
            case R.id.pop_need_tv_sex_2:
                setSexTab(1);
                break;
            case R.id.pop_need_tv_sex_3:
                setSexTab(2);
                break;
            case R.id.pop_need_prl_age_title:
                if (pop_need_prl_age_item.getVisibility() == View.VISIBLE) {
                    pop_need_prl_age_item.setVisibility(View.GONE);
                    pop_need_prl_age_title.setSelected(false);
                } else {
                    pop_need_prl_age_item.setVisibility(View.VISIBLE);
                    pop_need_prl_age_title.setSelected(true);
                }
                break;
            case R.id.pop_need_tv_age_1:
                setAgeTab(0);
                break;
            case R.id.pop_need_tv_age_2:
                setAgeTab(1);
                break;
            case R.id.pop_need_tv_age_3:
                setAgeTab(2);
                break;
            case R.id.pop_need_tv_age_4:
                setAgeTab(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onValueChange(PickerView view, int oldVal, int newVal) {
        switch (view.getId()) {
            case R.id.pop_need_pv_province:
                // Index 0 clears the province id and resets both lower pickers; any other index n
                // loads the province at n - 1 in provDbs.
                if (newVal == 0) {
                    provSel = "";
                    setCityDefault();
                    setAreaDefault();
                } else
                    changeProvince(provDbs.get(newVal - 1));
                break;
            case R.id.pop_need_pv_city:
                // Selecting city 0 clears citySel and the area list. Any other value is offset by
                // one into cityDbs.
                if (newVal == 0) {
                    citySel = "";
                    setAreaDefault();
                } else
                    changeCity(cityDbs.get(newVal - 1));
                break;
            case R.id.pop_need_pv_area:
                // A non-zero area index n maps to the id at n - 1 in areaDbs, the list loaded by
                // the last changeCity.
                if (newVal == 0)
                    areaSel = "";
                else
                    areaSel = areaDbs.get(newVal - 1).area_id;
                break;
            default:
                break;
        }
        // The summary rebuild is posted rather than called directly, so it runs on the handler's
        // thread after this callback returns; the message code is not read.
        handler.sendEmptyMessage(1);
    }

    /**
     * Built with the no-argument constructor during construction, so it delivers on the looper of
     * the thread that created the popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showAddrSel();
        }
    };
}
