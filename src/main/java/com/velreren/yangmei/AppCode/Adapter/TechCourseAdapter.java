/*
 * Renders a mixed list of CourseInfo entries from one item layout that holds two panels. Type "1"
 * rows show the class panel: title, price per lesson count, time and duration. Every other type
 * shows the card panel with a card name and price. Tapping a row opens the course detail screen
 * with the isTech flag given at construction. changeCollect updates one item's collect value in
 * place after a favourite change.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Center.OrgCenter.CourseDetailActivity;
import com.velreren.yangmei.BeanBody.Inner.CourseInfo;
import com.velreren.yangmei.R;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class TechCourseAdapter extends RecyclerView.Adapter<TechCourseAdapter.ViewHolder> {
    private Context context;
    /**
     * Fixed at construction and forwarded unchanged to CourseDetailActivity on every tap.
     */
    private boolean isTech;
    private List<CourseInfo> courseInfos;

    public List<CourseInfo> getCourseInfos() { return courseInfos; }
    public void setCourseInfos(List<CourseInfo> courseInfos) { this.courseInfos = courseInfos; }

    /**
     * Counts items until the first match, then sets collect on that item. Type "1" matches on id,
     * type "2" matches on card_id, and other types never match. For example, type "2" with id "7"
     * stops at the first item whose type is "2" and whose card_id is "7". It does not notify, so
     * the caller must refresh that row.
     */
    public void changeCollect(String type, String id, String collect){
        int i = 0;
        for (CourseInfo courseInfo : courseInfos) {
            if(courseInfo.type.equals(type) && type.equals("1") && courseInfo.id.equals(id)) break;
            if(courseInfo.type.equals(type) && type.equals("2") && courseInfo.card_id.equals(id)) break;
            i++;
        }
        courseInfos.get(i).collect = collect;
    }

    /**
     * isTech is unboxed into the primitive field, so passing null throws NullPointerException.
     */
    public TechCourseAdapter(Context context, Boolean isTech) {
        this.context = context;
        this.isTech = isTech;
        courseInfos = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_tech_course, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CourseInfo info = courseInfos.get(position);

        // Each branch sets the visibility of both panels, because a recycled holder may still show
        // the other panel from its previous item.
        if( info.type.equals("1")){
            holder.course_prl_class.setVisibility(View.VISIBLE);
            holder.course_prl_card.setVisibility(View.GONE);

            holder.course_tv_class_title.setText(info.name);

            // Built as HTML for Html.fromHtml. For example, class_price "120" and calss_num "10"
            // give a red, larger "¥120" followed by a small "/10课时".
            String class_price = "<font color='#e2433d'>¥<big>" + info.class_price + "</big></font>"
                    + "<small>/" + info.calss_num + "课时</small>";
            holder.course_tv_class_price.setText(Html.fromHtml(class_price));
            holder.course_tv_class_time.setText(info.time);

            // The minute count is shown in red after a tab. For example, class_time "45" reads
            // "课程时长:" then "45分钟".
            String courseTime = "课程时长:\t<font color='#e2433d'>" + info.class_time + "分钟</font>";
            holder.course_tv_class_duration.setText(Html.fromHtml(courseTime));
        }else{
            holder.course_prl_class.setVisibility(View.GONE);
            holder.course_prl_card.setVisibility(View.VISIBLE);

            holder.course_tv_card_name.setText(info.card_name);
            // The card price is plain text with a space after the currency sign, unlike the HTML
            // class price.
            holder.course_tv_card_price.setText("¥ " + info.card_price);
        }

        holder.tech_pll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDetailActivity.launchDetail(context, info, isTech);
            }
        });
    }

    @Override
    public int getItemCount() { return courseInfos == null ? 0 : courseInfos.size(); }

    public class ViewHolder extends RecyclerView.ViewHolder{
        PercentLinearLayout tech_pll_layout;
        PercentRelativeLayout course_prl_class, course_prl_card;
        TextView course_tv_class_title, course_tv_class_price, course_tv_class_time, course_tv_class_duration;
        TextView course_tv_card_name,course_tv_card_price;

        public ViewHolder(View itemView) {
            super(itemView);
            tech_pll_layout = (PercentLinearLayout) itemView.findViewById(R.id.tech_pll_layout);

            course_prl_class = (PercentRelativeLayout) itemView.findViewById(R.id.course_prl_class);
            course_prl_card = (PercentRelativeLayout) itemView.findViewById(R.id.course_prl_card);

            course_tv_class_title = (TextView) itemView.findViewById(R.id.course_tv_class_title);
            course_tv_class_price = (TextView) itemView.findViewById(R.id.course_tv_class_price);
            course_tv_class_time = (TextView) itemView.findViewById(R.id.course_tv_class_time);
            course_tv_class_duration = (TextView) itemView.findViewById(R.id.course_tv_class_duration);

            course_tv_card_name = (TextView) itemView.findViewById(R.id.course_tv_card_name);
            course_tv_card_price = (TextView) itemView.findViewById(R.id.course_tv_card_price);
        }
    }
}
