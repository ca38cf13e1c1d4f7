/*
 * Lets the user pick either a province or one of its cities from two four-column grids and returns
 * the choice to the calling activity. ProvAdapter loads provinces once from ChinaPczHelper.
 * Tapping a province stores it, shows its name in the header and reloads cityDbs for CityAdapter.
 * Tapping a city stores it and deselects the header, while tapping the header clears the city.
 * Confirm returns name, id and type "1" for a province or "2" for a city, and the helper's
 * database is closed in onDestroy.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.DB.ChinaPczHelper;
import com.velreren.yangmei.R;

import java.util.ArrayList;

public class LevelSelectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView level_iv_back;
    private TextView level_tv_prov, level_tv_confirm;
    private RecyclerView level_recycler_prov, level_recycler_city;

    /**
     * Shared by both adapters for their queries and closed in onDestroy, so no query may run after
     * that.
     */
    private ChinaPczHelper pczHelper;
    /**
     * Null until a province is tapped; confirm then falls back to the default name and id.
     */
    private ChinaPczHelper.ProvDb selectProvDb;
    /**
     * Cleared whenever a province is picked or the header is tapped; CityAdapter uses it to
     * highlight the chosen cell.
     */
    private ChinaPczHelper.CityDb selectCityDb;

    /**
     * CityAdapter reads this field directly. Each province change replaces the whole list, so the
     * adapter must be notified after every swap.
     */
    private ArrayList<ChinaPczHelper.CityDb> cityDbs;
    private CityAdapter cityAdapter;

    /**
     * The choice comes back through the caller's onActivityResult with this request code.
     */
    public static void launchLevel(Activity mActivity, int request) {

        Intent intent = new Intent(mActivity, LevelSelectActivity.class);
        ActivityCompat.startActivityForResult(mActivity, intent, request, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_level);
    }

    @Override
    public void initView() {

        level_iv_back = findViewById(R.id.level_iv_back);
        level_tv_prov = findViewById(R.id.level_tv_prov);
        level_tv_confirm = findViewById(R.id.level_tv_confirm);
        level_recycler_prov = findViewById(R.id.level_recycler_prov);
        level_recycler_prov.setLayoutManager(new GridLayoutManager(this, 4));
        level_recycler_city = findViewById(R.id.level_recycler_city);
        level_recycler_city.setLayoutManager(new GridLayoutManager(this, 4));
    }

    @Override
    public void setDataUp() {

        pczHelper = new ChinaPczHelper(this);
        // The city grid starts with the cities for id 330000, the same id confirm returns when no
        // province has been tapped.
        cityDbs = pczHelper.getYmCity("330000");

        // ProvAdapter queries provinces in its constructor, so pczHelper must already be set.
        level_recycler_prov.setAdapter(new ProvAdapter());
        cityAdapter = new CityAdapter();
        level_recycler_city.setAdapter(cityAdapter);

        level_iv_back.setOnClickListener(this);
        level_tv_prov.setOnClickListener(this);
        level_tv_confirm.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        pczHelper.closeDataBase();
    }

    /**
     * Runs on a province tap. It selects the header so confirm returns the province, drops any
     * city from the previous province, and reloads the city list.
     */
    public void notifyCityAndArea() {

        level_tv_prov.setSelected(true);
        selectCityDb = null;
        cityDbs = pczHelper.getYmCity(selectProvDb.prov_id);
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on a city tap. Deselecting the header makes confirm skip the province branch and return
     * the city, and the refresh moves the highlight to the new city.
     */
    public void notifyAreaAndProv() {

        level_tv_prov.setSelected(false);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.level_iv_back:

                finish();
                break;

            case R.id.level_tv_prov:

                // Going back to the province level removes the city highlight and makes the
                // province the pending answer.
                selectCityDb = null;
                cityAdapter.notifyDataSetChanged();
                level_tv_prov.setSelected(true);
                break;

            case R.id.level_tv_confirm:

                Intent intent = new Intent();
                // Both the province tap and the header tap clear selectCityDb before selecting the
                // header. So when this branch runs, the city check below finds null, and the
                // province result stands even though execution continues past finish().
                if (level_tv_prov.isSelected()) {

                    // No province picked yet: fall back to the default province
                    if (selectProvDb == null){

                        intent.putExtra("name","\u6d59\u6c5f\u7701");
                        intent.putExtra("id","330000");
                        intent.putExtra("type", "1");
                        setResult(RESULT_OK, intent);
                    }else {
                        intent.putExtra("name", selectProvDb.prov_name);
                        intent.putExtra("id", selectProvDb.prov_id);
                        intent.putExtra("type", "1");
                        setResult(RESULT_OK, intent);
                    }

                    finish();
                }
                // Reached with a city only after a city tap. If the header is unselected and no
                // city is chosen, confirm does nothing.
                if (selectCityDb != null) {

                    intent.putExtra("name", selectCityDb.city_name);
                    intent.putExtra("id", selectCityDb.city_id);
                    intent.putExtra("type", "2");
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
        }
    }

    private class ProvAdapter extends RecyclerView.Adapter<ProvAdapter.ViewHolder> {

        /**
         * The initial empty list is replaced in the constructor by the database query.
         */
        ArrayList<ChinaPczHelper.ProvDb> provDbs = new ArrayList<>();

        public ProvAdapter() {

            provDbs = pczHelper.getYmProvince();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(LevelSelectActivity.this, R.layout.recycler_prov_filter, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final ChinaPczHelper.ProvDb provDb = provDbs.get(position);
            holder.recycler_tag_tv.setText(provDb.prov_name);
            // A new listener is attached on each bind and captures this row's province, so
            // recycled views report the right item.
            holder.recycler_tag_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    level_tv_prov.setText(provDb.prov_name);
                    selectProvDb = provDb;
                    notifyCityAndArea();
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

                recycler_tag_tv = itemView.findViewById(R.id.recycler_tag_tv);
            }
        }
    }


    private class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(LevelSelectActivity.this, R.layout.recycler_area_filter, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final ChinaPczHelper.CityDb cityDb = cityDbs.get(position);
            holder.recycler_tag_tv.setText(cityDb.city_name);
            // Matching by city_id keeps the highlight even when the list holds a different
            // instance of the same city.
            if (selectCityDb != null && selectCityDb.city_id.equals(cityDb.city_id)) {
                holder.recycler_tag_tv.setSelected(true);
            } else {
                holder.recycler_tag_tv.setSelected(false);
            }
            holder.recycler_tag_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectCityDb = cityDb;
                    notifyAreaAndProv();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The null check makes a null cityDbs show an empty grid instead of throwing.
            return cityDbs != null ? cityDbs.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView recycler_tag_tv;

            public ViewHolder(View itemView) {
                super(itemView);

                recycler_tag_tv = itemView.findViewById(R.id.recycler_tag_tv);
            }
        }
    }
}
