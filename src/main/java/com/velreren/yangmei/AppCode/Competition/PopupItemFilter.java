/*
 * A full-screen popup that lists competition types as groups that are always expanded, with each
 * group's tags laid out four to a row. Choosing a tag, or the separate "all" entry, posts an
 * AppEvent on the default EventBus. The event carries the sign given to the constructor, the key
 * "itemItem" and the chosen CompeTagInner, and the popup then dismisses. setData stores the
 * typelist that every adapter callback reads, so the adapter shows nothing until it is called.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.BeanBody.Inner.CompeTypeInner;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopupItemFilter extends PopupWindow {

    private ExpandableListView listView;
    private TextView popup_item_all;
    private Context mContext;
    private View popupView;
    private ItemAdapter itemAdapter;
    /**
     * Groups shown by the adapter. This is null until setData is called, and getGroupCount then
     * reports no groups.
     */
    private ArrayList<CompeTypeInner> typelist;

    /**
     * The sign attached to each posted event. The constructor replaces the default value, so
     * subscribers can tell apart popups created with different signs.
     */
    private String sendSign = "sign";

    public PopupItemFilter(Context context , String sign) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        sendSign = sign;
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_item_filter, null);
        setContentView(popupView);

        // Sets a transparent background; PopupWindow needs a background set for outside touches
        // and the back key to dismiss it on older platform levels.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

        // initView looks its views up in popupView, so it must run after the content view is
        // inflated.
        initView();
    }

    private void initView() {
        itemAdapter = new ItemAdapter();
        listView = (ExpandableListView)popupView.findViewById(R.id.popup_item_list);
        popup_item_all = (TextView)popupView.findViewById(R.id.popup_item_all);
        listView.setGroupIndicator(null);
        listView.setAdapter(itemAdapter);

        popup_item_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "all" entry sends a tag built here with id "0" and its own title, not an
                // item taken from typelist.
                CompeTagInner inner =new CompeTagInner();
                inner.id ="0";
                inner.title ="项目";
                postData(inner);
            }
        });
    }

    public void setData(ArrayList<CompeTypeInner> list){
        // Only the reference is stored, so later changes to the caller's list show up after the
        // next notify.
        typelist =list;
        // The adapter is notified first so that it reports the new group count, and then every
        // group is expanded at once.
        itemAdapter.notifyDataSetChanged();
        if (typelist!=null){
            int count =typelist.size();
            for (int i=0; i<count; i++)
                listView.expandGroup(i);
        }
    }

    public void postData(CompeTagInner inner){
        // The event is posted before dismiss, so subscribers receive the selection even though the
        // popup closes right after.
        EventBus.getDefault().post(AppEvent.create(sendSign, "itemItem").addObject(inner));
        dismiss();
    }

    private class ItemAdapter extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount() {
            return typelist ==null ? 0 : typelist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int size;
            // A null group counts as zero rows, and getGroupView shows an empty name for it.
            if (typelist.get(groupPosition)==null)
                size=0;
            else {
                // each child row holds up to four tags
                int total = typelist.get(groupPosition).list.size();
                // This is ceiling division. For example, 10 tags give 10/4 = 2 with remainder 2,
                // so 3 rows, while 8 tags give exactly 2 rows.
                size = total/4;
                if (total%4!=0)
                    size++;
            }
            return  size;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return typelist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the slice of tags for one row. For example, row 2 of 10 tags has start 8 and
            // end min(12, 10) = 10, so it holds tags 8 and 9.
            List<CompeTagInner> childList = typelist.get(groupPosition).list;
            int start = childPosition*4;
            return childList.subList(start, Math.min(start+4, childList.size()));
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
            GroupHolder groupHolder;
            // A new row view is inflated only when there is none to reuse; the holder is kept in
            // the view's tag so reused rows skip the findViewById lookups.
            if (convertView ==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.elv_item_type, null);
                groupHolder = new GroupHolder(convertView);
                convertView.setTag(groupHolder);
            }else
                groupHolder = (GroupHolder) convertView.getTag();

            groupHolder.elv_item_tv_name.setText(typelist.get(groupPosition) == null ? "" : typelist.get(groupPosition).name);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Index of this row's first tag; row 1 starts at 4. The first cell is filled without a
            // check because a row exists only when start is below total.
            final int start = childPosition*4;
            final int total =typelist.get(groupPosition).list.size();
            final List<CompeTagInner> childList =typelist.get(groupPosition).list;
            ChildHolder childHolder;
            if (convertView==null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.elv_item_type_child, null);
                childHolder =new ChildHolder(convertView);
                convertView.setTag(childHolder);
            }else
                childHolder =(ChildHolder) convertView.getTag();

            childHolder.elv_child_1.setText(childList.get(start).title);
            // Cells past the last tag are made INVISIBLE rather than GONE, so they still take up
            // their space and a short last row keeps the four-column layout.
            if (start+1<total){
                childHolder.elv_child_2.setVisibility(View.VISIBLE);
                childHolder.elv_child_2.setText(childList.get(start+1).title);
            }else
                childHolder.elv_child_2.setVisibility(View.INVISIBLE);

            if (start+2<total){
                childHolder.elv_child_3.setVisibility(View.VISIBLE);
                childHolder.elv_child_3.setText(childList.get(start+2).title);
            }else
                childHolder.elv_child_3.setVisibility(View.INVISIBLE);

            if (start+3<total){
                childHolder.elv_child_4.setVisibility(View.VISIBLE);
                childHolder.elv_child_4.setText(childList.get(start+3).title);
            }else
                childHolder.elv_child_4.setVisibility(View.INVISIBLE);

            // Listeners are set again on every bind because a reused row now stands for a
            // different start. Each one posts the tag at its own offset from start.
            childHolder.elv_child_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postData(childList.get(start));
                }
            });
            childHolder.elv_child_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postData(childList.get(start+1));
                }
            });
            childHolder.elv_child_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postData(childList.get(start+2));
                }
            });
            childHolder.elv_child_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postData(childList.get(start+3));
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
            // Expanding the group again as soon as it collapses keeps every group open, so tapping
            // a group header has no lasting effect.
            listView.expandGroup(groupPosition);
        }

        public class GroupHolder{
            TextView elv_item_tv_name;

            public GroupHolder(View itemView) {
                elv_item_tv_name =(TextView)itemView.findViewById(R.id.elv_item_tv_name);
            }
        }

        public class ChildHolder{
            TextView elv_child_1;
            TextView elv_child_2;
            TextView elv_child_3;
            TextView elv_child_4;

            public ChildHolder(View itemView) {
                elv_child_1 =(TextView)itemView.findViewById(R.id.elv_child_1);
                elv_child_2 =(TextView)itemView.findViewById(R.id.elv_child_2);
                elv_child_3 =(TextView)itemView.findViewById(R.id.elv_child_3);
                elv_child_4 =(TextView)itemView.findViewById(R.id.elv_child_4);
            }
        }
    }
}
