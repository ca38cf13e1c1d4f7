/*
 * Lets the user pick one region at province, city or district level and returns it to the caller
 * with the extras "name", "id" and a "type" of "1", "2" or "3". The three lists share the
 * activity's fields. A province tap fills the city list, and a city tap fills the district grid.
 * The notify methods clear the other levels' choices, so only one level is active when confirm is
 * pressed. All lists are read through a ChinaPczHelper created in setDataUp and closed in
 * onDestroy.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.DB.ChinaPczHelper;
import com.velreren.yangmei.R;

import java.util.ArrayList;

public class LevelSelectActivity2 extends BaseActivity implements View.OnClickListener {
    private ImageView level_iv_back;
    private TextView level_tv_prov;
    private TextView level_tv_confirm;
    private RecyclerView level_recycler_prov;
    private RecyclerView level_recycler_city;
    private RecyclerView level_recycler_area;
    private ChinaPczHelper pczHelper;
    /**
     * Cities of the current province. It is replaced on each province pick, and CityAdapter reads
     * this field directly, so each reassignment needs a notify call to show.
     */
    private ArrayList<ChinaPczHelper.CityDb> cityDbs;
    /**
     * Last picked province. It stays null until a real province is tapped, and confirm then falls
     * back to the default province id.
     */
    private ChinaPczHelper.ProvDb selectProvDb;
    private ChinaPczHelper.CityDb selectCityDb;
    private ChinaPczHelper.AreaDb selectAreaDb;
    /**
     * Districts of one city. AreaAdapter reads this field directly, so reassigning it needs a
     * notify call to show.
     */
    private ArrayList<ChinaPczHelper.AreaDb> areaDbs;
    private CityAdapter cityAdapter;
    private AreaAdapter areaAdapter;

    /**
     * 级别选择
     */
    public static void launchLevel2(Activity activity, int requestCode) {
        // The caller gets RESULT_OK with the "name", "id" and "type" extras under requestCode.
        // Leaving by the back icon finishes without setResult being called.
        Intent intent = new Intent(activity, LevelSelectActivity2.class);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level2);
    }

    @Override
    public void initView() {
        level_iv_back = (ImageView) findViewById(R.id.level_iv_back);
        level_tv_prov = (TextView) findViewById(R.id.level_tv_prov);
        level_tv_confirm = (TextView) findViewById(R.id.level_tv_confirm);
        level_recycler_prov = (RecyclerView) findViewById(R.id.level_recycler_prov);
        // Provinces sit in a 4-column grid, cities in one column and districts in a 3-column grid.
        // setDataUp needs these views before it can attach adapters.
        level_recycler_prov.setLayoutManager(new GridLayoutManager(this, 4));
        level_recycler_city = (RecyclerView) findViewById(R.id.level_recycler_city);
        level_recycler_city.setLayoutManager(new LinearLayoutManager(this));
        level_recycler_area = (RecyclerView) findViewById(R.id.level_recycler_area);
        level_recycler_area.setLayoutManager(new GridLayoutManager(this, 3));

    }

    @Override
    public void setDataUp() {
        // The helper must exist before ProvAdapter is built, because its constructor reads
        // provinces through it.
        pczHelper = new ChinaPczHelper(this);
        //浙江330000
        cityDbs = pczHelper.getYmCity("330000");
        // Preloads the districts of the first city so the grid is filled before any tap. This
        // relies on the city list not being empty.
        areaDbs = pczHelper.getYmArea(cityDbs.get(0).city_id);

        //级别
        level_recycler_prov.setAdapter(new ProvAdapter());
        //地市
        cityAdapter = new CityAdapter();
        level_recycler_city.setAdapter(cityAdapter);
        //区县
        areaAdapter = new AreaAdapter();
        level_recycler_area.setAdapter(areaAdapter);


        level_iv_back.setOnClickListener(this);
        level_tv_prov.setOnClickListener(this);
        level_tv_confirm.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper's database. This depends on setDataUp having created pczHelper.
        pczHelper.closeDataBase();
    }

    /**
     * Runs after a province tap. It marks the label as the chosen level, drops any city or
     * district choice, and reloads the cities for selectProvDb. It also loads the districts of
     * that province's first city, shown with nothing highlighted.
     */
    public void notifyCityAndArea() {
        level_tv_prov.setSelected(true);
        selectCityDb = null;
        selectAreaDb = null;

        cityDbs = pczHelper.getYmCity(selectProvDb.prov_id);
        cityAdapter.notifyDataSetChanged();
        areaDbs = pczHelper.getYmArea(cityDbs.get(0).city_id);
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after a city tap. Unmarking the label and clearing the district leaves the city as the
     * only level confirm can return. The districts are reloaded for that city, and the city list
     * is redrawn to move its highlight.
     */
    public void notifyAreaAndProv() {
        level_tv_prov.setSelected(false);
        selectAreaDb = null;

        areaDbs = pczHelper.getYmArea(selectCityDb.city_id);
        areaAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after a district tap. Unmarking the label and clearing the city leaves the district as
     * the only choice, and both lists are redrawn so their highlights match.
     */
    public void notifyCityAndProv() {
        level_tv_prov.setSelected(false);
        selectCityDb = null;

        cityAdapter.notifyDataSetChanged();
        areaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.level_iv_back:
                finish();
                break;
            case R.id.level_tv_confirm:
                Intent intent = new Intent();
                // These checks rely on the notify methods keeping at most one level active. For
                // example, after a city tap the label is unselected and selectAreaDb is null, so
                // only the type "2" branch fills the intent. With nothing active, confirm does
                // nothing.
                if (level_tv_prov.isSelected()) {
                    // A marked label with no picked province happens when the label is tapped
                    // before any province.
                    if (selectProvDb == null) {
                        intent.putExtra("name", "浙江省");
                        intent.putExtra("id", "330000");
                        intent.putExtra("type","1");
                        setResult(RESULT_OK, intent);
                    } else {
                        intent.putExtra("name", selectProvDb.prov_name);
                        intent.putExtra("id", selectProvDb.prov_id);
                        intent.putExtra("type","1");
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                if (selectCityDb != null) {
                    intent.putExtra("name", selectCityDb.city_name);
                    intent.putExtra("id", selectCityDb.city_id);
                    intent.putExtra("type","2");
                    setResult(RESULT_OK, intent);
                    finish();
                }
                if (selectAreaDb != null) {
                    intent.putExtra("name", selectAreaDb.area_name);
                    intent.putExtra("id", selectAreaDb.area_id);
                    intent.putExtra("type","3");
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.level_tv_prov:
                // Chooses the province level without loading a new province. City and district
                // choices are cleared and redrawn, but the lists keep their contents.
                selectCityDb = null;
                selectAreaDb = null;

                cityAdapter.notifyDataSetChanged();
                areaAdapter.notifyDataSetChanged();

                level_tv_prov.setSelected(true);
                break;
        }
    }


    //region 级别

    private class ProvAdapter extends RecyclerView.Adapter<ProvAdapter.ViewHolder> {

        /**
         * Province entries shown in the grid, led by an added entry with id "0".
         */
        ArrayList<ChinaPczHelper.ProvDb> provDbs = new ArrayList<>();

        public ProvAdapter() {
            // Replaces the field's initial empty list with the helper's list. The entry with id
            // "0" is then put at index 0, so it is always shown first.
            provDbs = pczHelper.getYmProvince();

            ChinaPczHelper.ProvDb allProv = pczHelper.new ProvDb();
            allProv.prov_id = "0";
            allProv.prov_name = "全国";
            provDbs.add(0,allProv);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(LevelSelectActivity2.this, R.layout.recycler_prov_filter, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ChinaPczHelper.ProvDb provDb = provDbs.get(position);
            holder.recycler_tag_tv.setText(provDb.prov_name);
            holder.recycler_tag_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label takes the tapped name even for the id "0" entry, just before the
                    // activity closes.
                    level_tv_prov.setText(provDb.prov_name);
                    // The id "0" entry returns at once with name "级别", id "0" and type "1" instead
                    // of loading cities.
                    if (provDb.prov_id.equals("0")){
                        Intent intent = new Intent();
                        intent.putExtra("name", "级别");
                        intent.putExtra("id", "0");
                        intent.putExtra("type","1");
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        selectProvDb = provDb;
                        notifyCityAndArea();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return provDbs.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView recycler_tag_tv;

            public ViewHolder(View itemView) {
                super(itemView);
                recycler_tag_tv = (TextView) itemView.findViewById(R.id.recycler_tag_tv);
            }
        }
    }
    //endregion

    //region 地市
    private class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(LevelSelectActivity2.this, R.layout.recycler_area_filter2, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ChinaPczHelper.CityDb cityDb = cityDbs.get(position);
            holder.recycler_tag_tv.setText(cityDb.city_name);
            // The highlight is decided by matching city_id, not by the same object, so it survives
            // the list being reloaded.
            if (selectCityDb != null && selectCityDb.city_id.equals(cityDb.city_id)) {
                holder.recycler_tag_tv.setSelected(true);
            } else {
                holder.recycler_tag_tv.setSelected(false);
            }
            holder.recycler_tag_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The city is stored before notifying so that notifyAreaAndProv can load its
                    // districts.
                    selectCityDb = cityDb;
                    notifyAreaAndProv();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Gives zero rows while the list is null.
            return cityDbs != null ? cityDbs.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView recycler_tag_tv;

            public ViewHolder(View itemView) {
                super(itemView);
                recycler_tag_tv = (TextView) itemView.findViewById(R.id.recycler_tag_tv);
            }
        }
    }
    //endregion

    //region 区县
    private class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(LevelSelectActivity2.this, R.layout.recycler_area_filter2, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ChinaPczHelper.AreaDb areaDb = areaDbs.get(position);
            holder.recycler_tag_tv.setText(areaDb.area_name);
            // Matches by area_id, as the city list does.
            if (selectAreaDb != null && selectAreaDb.area_id.equals(areaDb.area_id)) {
                holder.recycler_tag_tv.setSelected(true);
            } else {
                holder.recycler_tag_tv.setSelected(false);
            }

            holder.recycler_tag_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The district is stored before notifyCityAndProv clears the city, so the
                    // district becomes the only active choice.
                    selectAreaDb = areaDb;
                    notifyCityAndProv();
                }
            });
        }

        @Override
        public int getItemCount() {
            return areaDbs != null ? areaDbs.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView recycler_tag_tv;

            public ViewHolder(View itemView) {
                super(itemView);
                recycler_tag_tv = (TextView) itemView.findViewById(R.id.recycler_tag_tv);
            }
        }
    }
    //endregion
}
