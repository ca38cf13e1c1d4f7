/*
 * Lists every technique category from the server as always-expanded groups, with the category's
 * entries laid out four to a row. setDataUp starts the refresh layout, and getData runs from
 * onRefresh. On success getData builds a new ItemAdapter and expands every group; on failure it
 * shows a toast and closes the screen. Tapping an entry opens TechListActivity with that entry's
 * id and closes this picker. onGroupCollapsed re-expands any group that is collapsed, so groups
 * stay open.
 */
package com.velreren.yangmei.AppCode.Tech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.BeanBody.Inner.CompeTypeInner;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;

import java.util.ArrayList;
import java.util.List;

public class AllTechsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RefreshLayout zjxm_refresh;
    private ImageView zjxm_iv_back;
    private ExpandableListView listView;
    private ItemAdapter itemAdapter;
    private TextView top_tv_title;
    private TextView zjxm_tv_comfirm;

    /**
     * Needs no extras; the list always comes from the server.
     */
    public static void launchTechs(Context context) {
        Intent intent = new Intent(context, AllTechsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zjxm);
    }

    @Override
    public void initView() {
        zjxm_iv_back = (ImageView) findViewById(R.id.zjxm_iv_back);
        zjxm_tv_comfirm = (TextView) findViewById(R.id.zjxm_tv_comfirm);
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);
        listView = (ExpandableListView) findViewById(R.id.item_list);
        zjxm_refresh = (RefreshLayout) findViewById(R.id.zjxm_refresh);

        top_tv_title.setText("全部项目");

        // 去除默认的展开图标
        listView.setGroupIndicator(null);

        zjxm_iv_back.setOnClickListener(this);
        zjxm_refresh.setOnRefreshListener(this);
        // The confirm button shared by this layout is hidden, because a tap on an entry acts on
        // its own.
        zjxm_tv_comfirm.setVisibility(View.GONE);
    }

    @Override
    public void setDataUp() {
        zjxm_refresh.autoRefresh();
    }

    private void getData() {
        APIClient.Request(APIClient.create().getTeachList(), new NetResponseListener<ArrayList<CompeTypeInner>>() {
            @Override
            public void onResponse(int code, String msg, ArrayList<CompeTypeInner> data) {
                // The spinner stops before the result is checked, so it ends on both success and
                // failure.
                zjxm_refresh.setRefreshing(false);
                if (code == 1) {
                    // Each successful refresh replaces the adapter rather than updating the old
                    // one, so the list always matches the latest response.
                    itemAdapter = new ItemAdapter(data);
                    listView.setAdapter(itemAdapter);

                    // 展开所有的分类
                    if (data != null) {
                        int count = data.size();
                        for (int i = 0; i < count; i++) {
                            listView.expandGroup(i);
                        }
                    }
                } else {
                    showToast("数据获取失败,请重试!");
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zjxm_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private class ItemAdapter extends BaseExpandableListAdapter {

        private ArrayList<CompeTypeInner> typelist;

        public ItemAdapter(ArrayList<CompeTypeInner> typelist) {
            this.typelist = typelist;
        }

        // 组的数量
        @Override
        public int getGroupCount() {
            return typelist == null ? 0 : typelist.size();
        }

        // 子节点的数量
        @Override
        public int getChildrenCount(int groupPosition) {
            // Entries are shown four per row, so the row count is the entry count divided by 4,
            // rounded up. For example, 9 entries give 9/4 = 2, and the remainder 1 adds a row, for
            // 3 rows. A null group has 0 rows.
            int rows;
            if (typelist.get(groupPosition) == null) {
                rows = 0;
            } else {
                int size = typelist.get(groupPosition).list.size();
                rows = size / 4;
                if (size % 4 != 0) {
                    rows++;
                }
            }
            return rows;
        }

        // 组
        @Override
        public Object getGroup(int groupPosition) {
            return typelist.get(groupPosition);
        }

        // 子节点
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return typelist.get(groupPosition).list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View elv_item;
            GroupHolder groupHolder;
            if (convertView == null) {
                // Inflated views are reused through the holder stored in the tag, which avoids
                // repeated findViewById calls when groups scroll back into view.
                elv_item = LayoutInflater.from(AllTechsActivity.this).inflate(R.layout.elv_item_type, null);
                groupHolder = new GroupHolder(elv_item);
                elv_item.setTag(groupHolder);
            } else {
                elv_item = convertView;
                groupHolder = (GroupHolder) elv_item.getTag();
            }
            groupHolder.elv_item_tv_name.setText(typelist.get(groupPosition).name);
            return elv_item;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Row r starts at entry r*4. For example, with 9 entries, row 2 starts at 8. Only cell
            // 1 gets a title there, and cells 2 to 4 are hidden.
            final int totalPosition = childPosition * 4;
            // listSize bounds cells 2 to 4. Cell 1 is not checked, because getChildrenCount never
            // reports a row past the last entry.
            int listSize = typelist.get(groupPosition).list.size();
            final List<CompeTagInner> childList = typelist.get(groupPosition).list;
            View elv_item;
            ChildHolder childHolder;
            if (convertView == null) {
                elv_item = LayoutInflater.from(AllTechsActivity.this).inflate(R.layout.elv_item_type_child, null);
                childHolder = new ChildHolder(elv_item);
                elv_item.setTag(childHolder);
            } else {
                elv_item = convertView;
                childHolder = (ChildHolder) elv_item.getTag();
            }

            childHolder.elv_child_1.setText(childList.get(totalPosition).title);

            if (totalPosition + 1 < listSize) {
                childHolder.elv_child_2.setVisibility(View.VISIBLE);
                childHolder.elv_child_2.setText(childList.get(totalPosition + 1).title);
            } else {
                // INVISIBLE keeps the empty cells' space, so a short last row lines up with the
                // full rows above it.
                childHolder.elv_child_2.setVisibility(View.INVISIBLE);
            }

            if (totalPosition + 2 < listSize) {
                childHolder.elv_child_3.setVisibility(View.VISIBLE);
                childHolder.elv_child_3.setText(childList.get(totalPosition + 2).title);
            } else {
                childHolder.elv_child_3.setVisibility(View.INVISIBLE);
            }

            if (totalPosition + 3 < listSize) {
                childHolder.elv_child_4.setVisibility(View.VISIBLE);
                childHolder.elv_child_4.setText(childList.get(totalPosition + 3).title);
            } else {
                childHolder.elv_child_4.setVisibility(View.INVISIBLE);
            }

            // Listeners are set again on every bind because views are recycled. Each listener
            // captures this row's final totalPosition, so it opens the entry the cell shows now.
            // Each tap also finishes this picker.
            childHolder.elv_child_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TechListActivity.launchTechs(AllTechsActivity.this, childList.get(totalPosition).id);
                    finish();
                }
            });
            childHolder.elv_child_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TechListActivity.launchTechs(AllTechsActivity.this, childList.get(totalPosition + 1).id);
                    finish();
                }
            });
            childHolder.elv_child_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TechListActivity.launchTechs(AllTechsActivity.this, childList.get(totalPosition + 2).id);
                    finish();
                }
            });
            childHolder.elv_child_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TechListActivity.launchTechs(AllTechsActivity.this, childList.get(totalPosition + 3).id);
                    finish();
                }
            });
            return elv_item;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
            // Expanding the group right after it collapses keeps every group open. This goes with
            // the removed group indicator set in initView.
            listView.expandGroup(groupPosition);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holds the four cell views of one row, looked up once per inflated row view.
         */
        public class ChildHolder {

            TextView elv_child_1, elv_child_2, elv_child_3, elv_child_4;

            public ChildHolder(View itemView) {
                elv_child_1 = (TextView) itemView.findViewById(R.id.elv_child_1);
                elv_child_2 = (TextView) itemView.findViewById(R.id.elv_child_2);
                elv_child_3 = (TextView) itemView.findViewById(R.id.elv_child_3);
                elv_child_4 = (TextView) itemView.findViewById(R.id.elv_child_4);
            }
        }

        public class GroupHolder {

            TextView elv_item_tv_name;

            public GroupHolder(View itemView) {
                elv_item_tv_name = (TextView) itemView.findViewById(R.id.elv_item_tv_name);
            }
        }

    }
}
