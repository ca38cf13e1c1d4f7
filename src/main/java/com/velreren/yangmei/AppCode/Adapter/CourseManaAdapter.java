/*
 * Lists courses and membership cards from CourseInfo entries for management; each row shows either
 * a course panel or a card panel, chosen by type. The edit control opens the editing screen for
 * the entry's type, and both panels open CourseDetailActivity. Delete first asks for confirmation
 * and then only posts a CourseMana/courseDel event carrying the row's position as a string;
 * removing the entry is left to the event's handler. delCourse removes by index and setCourseInfos
 * swaps the list, neither notifying, so callers refresh the adapter themselves.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Center.CoachCenter.CoursePublishActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.CardEditActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.CourseDetailActivity;
import com.velreren.yangmei.BeanBody.Inner.CourseInfo;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseManaAdapter extends RecyclerView.Adapter<CourseManaAdapter.ViewHolder> {

    private Context context;

    private List<CourseInfo> courseInfos;

    public CourseManaAdapter(Context context) {
        this.context = context;
        courseInfos = new ArrayList<>();
    }

    public List<CourseInfo> getCourseInfos() {
        return courseInfos;
    }

    public void setCourseInfos(List<CourseInfo> courseInfos) {
        this.courseInfos = courseInfos;
    }


    /**
     * A position received from the delete event arrives as a string and must be parsed to int
     * before it can be passed here; nothing is redrawn until the caller notifies.
     */
    public void delCourse(int position) {
        courseInfos.remove(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_course_mana, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CourseInfo info = courseInfos.get(position);
        // Type "1" shows the course panel and any other type shows the card panel. Both
        // visibilities are set every time because rows are recycled.
        if (info.type.equals("1")) {
            holder.course_mana_prl.setVisibility(View.VISIBLE);
            holder.course_prl_card.setVisibility(View.GONE);
            holder.course_tv_name.setText(info.name);

            // Html.fromHtml renders the colour and size tags: with class_price 199 and calss_num
            // 10, the row shows a red, enlarged ¥199 followed by a small /10课时.
            String price = "<font color='#e2433d'>¥<big>" + info.class_price + "</big></font><small>/" + info.calss_num + "课时</small>";
            holder.course_tv_price.setText(Html.fromHtml(price));
            holder.course_tv_time.setText(info.time);

            // With class_time 45, this reads 课程时长: followed by a tab and a red 45分钟.
            String duration = "课程时长:\t<font color='#e2433d'>" + info.class_time + "分钟</font>";
            holder.course_tv_duration.setText(Html.fromHtml(duration));
            holder.course_pll_buy.setText(info.buy_num + "人购");
        } else {
            holder.course_mana_prl.setVisibility(View.GONE);
            holder.course_prl_card.setVisibility(View.VISIBLE);
            holder.course_tv_card_name.setText(info.card_name);
            holder.course_tv_card_price.setText("¥ " + info.card_price);
        }
        // Two independent checks: type "1" opens course publishing, type "2" opens card editing,
        // and any other type does nothing on edit, although it still shows the card panel.
        holder.course_pll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //公共课程跳转
                if (info.type.equals("1")) CoursePublishActivity.goCoursePublish(context, info);
                    //  个人会员跳转
                if (info.type.equals("2")) CardEditActivity.launchCard(context, info);
            }
        });
        holder.course_pll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the holder's position at click time rather than the bound position, so it
                // stays current after earlier rows are removed; it is passed on as a string.
                showDelCourse("" + holder.getAdapterPosition());
            }
        });
        holder.course_mana_prl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is true when the stored user type is "2"; the card panel
                // below passes the same values.
                CourseDetailActivity.launchDetail(context, info, SPManager.getUserType().equals("2"));
            }
        });
        holder.course_prl_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDetailActivity.launchDetail(context, info, SPManager.getUserType().equals("2"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against a null list set through setCourseInfos.
        return courseInfos == null ? 0 : courseInfos.size();
    }


    /**
     * The cancel button has no listener and only dismisses the dialog; the delete button posts the
     * event with the position string unchanged as its object.
     */
    public void showDelCourse(final String position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确定删除该课程?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(AppEvent.create("CourseMana", "courseDel").addObject(position));
            }
        });
        builder.create().show();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //课程管理
        PercentRelativeLayout course_mana_prl;

        //会员卡
        PercentRelativeLayout course_prl_card;

        //编辑
        PercentLinearLayout course_pll_edit;

        //删除
        PercentLinearLayout course_pll_del;

        TextView course_tv_name;
        TextView course_tv_price;
        TextView course_tv_time;
        TextView course_tv_duration;
        TextView course_pll_buy;

        TextView course_tv_card_name;
        TextView course_tv_card_price;

        public ViewHolder(View itemView) {
            super(itemView);
            course_mana_prl = (PercentRelativeLayout) itemView.findViewById(R.id.course_mana_prl);
            course_prl_card = (PercentRelativeLayout) itemView.findViewById(R.id.course_prl_card);
            course_pll_edit = (PercentLinearLayout) itemView.findViewById(R.id.course_pll_edit);
            course_pll_del = (PercentLinearLayout) itemView.findViewById(R.id.course_pll_del);
            course_tv_name = (TextView) itemView.findViewById(R.id.course_tv_name);
            course_tv_price = (TextView) itemView.findViewById(R.id.course_tv_price);
            course_tv_time = (TextView) itemView.findViewById(R.id.course_tv_time);
            course_tv_duration = (TextView) itemView.findViewById(R.id.course_tv_duration);
            course_pll_buy = (TextView) itemView.findViewById(R.id.course_pll_buy);
            course_tv_card_name = (TextView) itemView.findViewById(R.id.course_tv_card_name);
            course_tv_card_price = (TextView) itemView.findViewById(R.id.course_tv_card_price);
        }
    }
}
