/*
 * Shows a server-loaded list of tag categories in an expandable list, four tags per row, and lets
 * the user pick up to a caller-given number of tags. A refresh calls getData, which builds a fresh
 * ItemAdapter from the response and expands every group; a group that is collapsed is expanded
 * again at once. Taps on tag cells add or remove tags in selectedItem, which lives on the activity
 * and so outlasts each rebuilt adapter. Confirm posts that list on EventBus and closes the screen.
 */
package com.velreren.yangmei.AppCode.Apply;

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
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TechItemsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView zjxm_iv_back;
    private TextView zjxm_tv_comfirm;
    private RefreshLayout zjxm_refresh;
    private ExpandableListView listView;
    private ItemAdapter itemAdapter;
    /**
     * Shared by every bound row and kept across refreshes. Membership uses contains and remove, so
     * it depends on CompeTagInner's equals. This same list object is what confirm posts.
     */
    private ArrayList<CompeTagInner> selectedItem = new ArrayList<>();
    /**
     * Upper bound on the size of selectedItem, enforced only when a tag is added; defaults to 1
     * when the extra is absent.
     */
    private int selectableNum;

    public static void launchZjxm(final Context context,int selectableNum) {
        Intent intent = new Intent(context, TechItemsActivity.class);
        intent.putExtra("selectableNum", selectableNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjxm);
    }

    @Override
    public void initView() {
        // Read here so the limit is set before any row can be tapped.
        selectableNum=getIntent().getIntExtra("selectableNum",1);
        zjxm_iv_back = (ImageView) findViewById(R.id.zjxm_iv_back);
        zjxm_tv_comfirm = (TextView) findViewById(R.id.zjxm_tv_comfirm);
        listView = (ExpandableListView) findViewById(R.id.item_list);
        zjxm_refresh = (RefreshLayout) findViewById(R.id.zjxm_refresh);
        // A null indicator removes the default expand arrow from group rows.
        listView.setGroupIndicator(null);
    }

    @Override
    public void setDataUp() {
        zjxm_iv_back.setOnClickListener(this);
        zjxm_tv_comfirm.setOnClickListener(this);
        zjxm_refresh.setOnRefreshListener(this);
        // Nothing is fetched directly here; the list fills when the refresh layout calls
        // onRefresh, which runs getData.
        zjxm_refresh.autoRefresh();
    }

    private void getData() {
        APIClient.Request(
                APIClient.create()
                        .getTeachList()
                , new NetResponseListener<ArrayList<CompeTypeInner>>() {
                    @Override
                    public void onResponse(int code, String msg, ArrayList<CompeTypeInner> data) {
                        // Stops the spinner before the result is checked, so it ends on both
                        // success and failure.
                        zjxm_refresh.setRefreshing(false);
                        // 1 is the success code. Any other code shows a toast and closes the
                        // screen, and the current selection is dropped with it.
                        if (code == 1) {
                            // A new adapter is made on every refresh. Earlier picks still show as
                            // selected because rows read selectedItem, not adapter state.
                            itemAdapter = new ItemAdapter(data);
                            listView.setAdapter(itemAdapter);
                            if (data != null) {
                                int count = data.size();
                                // Expands every group so all tag rows are visible without tapping
                                // a header.
                                for (int i = 0; i < count; i++) {
                                    listView.expandGroup(i);
                                }
                            }
                        } else {
                            showToast("数据获取失败,请重试!");
                            finish();
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zjxm_iv_back:
                finish();
                break;
            case R.id.zjxm_tv_comfirm:
                // Posts even when nothing is selected, and the receiver gets the live list rather
                // than a copy made here.
                EventBus.getDefault().post(AppEvent.create("SELECT_TEACH_ITEM", "ITEM").addObject(selectedItem));
                finish();
                break;
        }
    }


    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Maps each CompeTypeInner to a group and slices its tag list into rows of four, so a child
     * position is a row index, not a tag index.
     */
    private class ItemAdapter extends BaseExpandableListAdapter {
        private ArrayList<CompeTypeInner> typelist;

        public ItemAdapter(ArrayList<CompeTypeInner> typelist) {
            this.typelist = typelist;
        }

        @Override
        public int getGroupCount() {
            return typelist == null ? 0 : typelist.size();
        }

        // Each child row holds up to four tags
        @Override
        public int getChildrenCount(int groupPosition) {
            if (typelist.get(groupPosition) == null) {
                return 0;
            }
            // Rows are the tag count divided by four, rounded up. 10 tags give t = 2 with a
            // remainder of 2, so 3 rows; 8 tags give exactly 2 rows; 0 tags give none.
            int i = typelist.get(groupPosition).list.size();
            int t = i / 4;
            return i % 4 == 0 ? t : t + 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return typelist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<CompeTagInner> childList = typelist.get(groupPosition).list;
            int start = childPosition * 4;
            // Returns one row's tags as a view over the list. For row 2 of 10 tags, start is 8 and
            // the end is min(12, 10) = 10, which gives tags 8 and 9.
            return childList.subList(start, Math.min(start + 4, childList.size()));
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are simply the group positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are the row positions within their group.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            if (convertView == null) {
                // Inflated once per new row. The holder is stored as the view's tag so a recycled
                // row skips the view lookups.
                convertView = LayoutInflater.from(TechItemsActivity.this).inflate(R.layout.elv_item_type, null);
                groupHolder = new GroupHolder(convertView);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            // A null group shows an empty name.
            groupHolder. elv_item_tv_name.setText(typelist.get(groupPosition) == null ? "" : typelist.get(groupPosition).name);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Index of this row's first tag. The first cell always has a tag, because a row exists
            // only when start is below the list size.
            final int start = childPosition * 4;
            int total = typelist.get(groupPosition).list.size();
            final List<CompeTagInner> childList = typelist.get(groupPosition).list;
            ChildHolder childHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TechItemsActivity.this).inflate(R.layout.elv_item_type_child, null);
                childHolder = new ChildHolder(convertView);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }

            childHolder.elv_child_1.setText(childList.get(start).title);

            // Cells past the end of the list are made INVISIBLE rather than GONE, so they keep
            // their space and a short last row lines up with full rows. For example, in row 2 of
            // 10 tags, start + 1 = 9 shows, while start + 2 = 10 is not below 10 and hides.
            if (start + 1 < total) {
                childHolder.elv_child_2.setVisibility(View.VISIBLE);
                childHolder.elv_child_2.setText(childList.get(start + 1).title);
            } else {
                childHolder.elv_child_2.setVisibility(View.INVISIBLE);
            }
            if (start + 2 < total) {
                childHolder.elv_child_3.setVisibility(View.VISIBLE);
                childHolder.elv_child_3.setText(childList.get(start + 2).title);
            } else {
                childHolder.elv_child_3.setVisibility(View.INVISIBLE);
            }
            if (start + 3 < total) {
                childHolder.elv_child_4.setVisibility(View.VISIBLE);
                childHolder.elv_child_4.setText(childList.get(start + 3).title);
            } else {
                childHolder.elv_child_4.setVisibility(View.INVISIBLE);
            }

            // A recycled row shows the selected look of the tags it now shows, not of its last ones.
            childHolder.elv_child_1.setSelected(selectedItem.contains(childList.get(start)));
            // The range test comes first, so get is never called past the end of the list for a
            // hidden cell.
            childHolder.elv_child_2.setSelected(start + 1 < total && selectedItem.contains(childList.get(start + 1)));
            childHolder.elv_child_3.setSelected(start + 2 < total && selectedItem.contains(childList.get(start + 2)));
            childHolder.elv_child_4.setSelected(start + 3 < total && selectedItem.contains(childList.get(start + 3)));

            // A final copy lets the anonymous listeners reach this row's views.
            final ChildHolder holder = childHolder;
            // Listeners are set again on every bind, so a recycled row's cells act on the tags
            // they now show, captured through start and childList. Tapping a selected cell removes
            // its tag. Tapping an unselected one adds the tag only while fewer than selectableNum
            // are chosen; otherwise a toast shows the limit. With selectableNum 3 and three tags
            // already chosen, a fourth tap changes nothing.
            childHolder.elv_child_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.elv_child_1.isSelected()) {
                        selectedItem.remove(childList.get(start));
                        holder.elv_child_1.setSelected(false);
                    } else {
                        if (selectedItem.size() < selectableNum) {
                            selectedItem.add(childList.get(start));
                            holder.elv_child_1.setSelected(true);
                        } else {
                            showToast("最多选择"+selectableNum+"项");
                        }
                    }
                }
            });
            // Same toggle as the first cell, for the tag at start + 1.
            childHolder.elv_child_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.elv_child_2.isSelected()) {
                        selectedItem.remove(childList.get(start + 1));
                        holder.elv_child_2.setSelected(false);
                    } else {
                        if (selectedItem.size() < selectableNum) {
                            selectedItem.add(childList.get(start + 1));
                            holder.elv_child_2.setSelected(true);
                        } else {
                            showToast("最多选择"+selectableNum+"项");
                        }
                    }
                }
            });
            // Same toggle, for the tag at start + 2.
            childHolder.elv_child_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.elv_child_3.isSelected()) {
                        selectedItem.remove(childList.get(start + 2));
                        holder.elv_child_3.setSelected(false);
                    } else {
                        if (selectedItem.size() < selectableNum) {
                            selectedItem.add(childList.get(start + 2));
                            holder.elv_child_3.setSelected(true);
                        } else {
                            showToast("最多选择"+selectableNum+"项");
                        }
                    }
                }
            });
            // Same toggle, for the tag at start + 3.
            childHolder.elv_child_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.elv_child_4.isSelected()) {
                        selectedItem.remove(childList.get(start + 3));
                        holder.elv_child_4.setSelected(false);
                    } else {
                        if (selectedItem.size() < selectableNum) {
                            selectedItem.add(childList.get(start + 3));
                            holder.elv_child_4.setSelected(true);
                        } else {
                            showToast("最多选择"+selectableNum+"项");
                        }
                    }
                }
            });

            return convertView;
        }

        // Groups stay expanded
        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
            // Expanding again at once means a header tap leaves the group open, so its tag rows
            // never drop out of view.
            listView.expandGroup(groupPosition);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returns true for every child row.
            return true;
        }

        /**
         * Holds a row's four cell views and is stored as the row view's tag, so a recycled row
         * skips the lookups.
         */
        public class ChildHolder {
            TextView elv_child_1;
            TextView elv_child_2;
            TextView elv_child_3;
            TextView elv_child_4;

            public ChildHolder(View itemView) {
                elv_child_1 = (TextView) itemView.findViewById(R.id.elv_child_1);
                elv_child_2 = (TextView) itemView.findViewById(R.id.elv_child_2);
                elv_child_3 = (TextView) itemView.findViewById(R.id.elv_child_3);
                elv_child_4 = (TextView) itemView.findViewById(R.id.elv_child_4);
            }
        }

        /**
         * Holds the group name view, cached through the row view's tag in the same way.
         */
        public class GroupHolder{
            TextView elv_item_tv_name;

            public GroupHolder(View itemView) {
                elv_item_tv_name = (TextView) itemView.findViewById(R.id.elv_item_tv_name);
            }

        }
    }

}
