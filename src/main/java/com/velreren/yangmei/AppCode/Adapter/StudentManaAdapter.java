/*
 * Binds a list of StarBean students into rows with a head image, a name and a sex icon, and each
 * row can be opened, edited or deleted. Tapping the row opens the member detail screen, and the
 * edit area opens the add/edit screen with the same bean. The delete area asks for confirmation
 * and then posts an EventBus event carrying the row's position. The adapter only reads its list
 * while binding; delStar and any notify calls are left to the code that holds the adapter.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.CoachCenter.StudentAddActivity;
import com.velreren.yangmei.AppCode.Center.TechMemberDetailActivity;
import com.velreren.yangmei.BeanBody.Inner.StarBean;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StudentManaAdapter extends RecyclerView.Adapter<StudentManaAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list in the constructor, and setStars replaces it wholesale; getItemCount
     * treats null as zero rows.
     */
    private List<StarBean> stars;

    public List<StarBean> getStars() { return stars; }
    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged or a finer notify
     * before rows redraw.
     */
    public void setStars(List<StarBean> stars) { this.stars = stars; }

    /**
     * Uses List.remove(int), which shifts every later item down by one and throws
     * IndexOutOfBoundsException for an index outside the list. It does not notify the
     * RecyclerView, so the caller must follow it with notifyItemRemoved or similar.
     */
    public void delStar(int position){
        stars.remove(position);
    }

    public StudentManaAdapter(Context context) {
        this.context = context;
        stars = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_ attributes on the root of the item XML are not
        // applied.
        View view = View.inflate(context, R.layout.recycler_student, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final StarBean starBean = stars.get(position);

        ImageUtils.loadUserHead(holder.follow_riv_head, starBean.star_head);
        holder.follow_tv_name.setText(starBean.star_name);
        // The icon is selected only when star_sex is "2", and the layout's drawable states decide
        // how each state looks. star_sex must be non-null, since equals is called on it.
        holder.follow_iv_sex.setSelected(starBean.star_sex.equals("2"));

        // Listeners are set again on every bind because holders are recycled; each new listener
        // captures the bean for the current position and replaces the old one.
        holder.recycler_follow_prl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TechMemberDetailActivity.launchDetail(context, starBean);
            }
        });

        holder.student_pll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentAddActivity.launchAdd(context, starBean);
            }
        });

        holder.student_pll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the button is tapped, not when the row was
                // bound, so the index follows any moves made since binding.
                showDelStudent(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() { return stars == null ? 0: stars.size(); }

    public class ViewHolder extends RecyclerView.ViewHolder{
        PercentRelativeLayout recycler_follow_prl;
        PercentLinearLayout student_pll_del,student_pll_edit;
        RoundedImageView follow_riv_head;
        TextView follow_tv_name;
        ImageView follow_iv_sex;

        public ViewHolder(View itemView) {
            super(itemView);
            recycler_follow_prl = (PercentRelativeLayout) itemView.findViewById(R.id.recycler_follow_prl);
            student_pll_del = (PercentLinearLayout) itemView.findViewById(R.id.student_pll_del);
            student_pll_edit = (PercentLinearLayout) itemView.findViewById(R.id.student_pll_edit);

            follow_riv_head = (RoundedImageView) itemView.findViewById(R.id.follow_riv_head);
            follow_tv_name = (TextView) itemView.findViewById(R.id.follow_tv_name);
            follow_iv_sex = (ImageView) itemView.findViewById(R.id.follow_iv_sex);
        }
    }

    /**
     * Builds a confirm dialog whose cancel button has no listener and only closes it; only the
     * positive button acts.
     */
    private void showDelStudent(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确定删除该学员?");
        builder.setNegativeButton("取消", null);

        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posts an AppEvent tagged "StudentMana"/"studentDel" with the position attached.
                // Nothing here changes the list, so removing the row is up to whatever handles the
                // event.
                EventBus.getDefault().post(AppEvent.create("StudentMana","studentDel").addObject(position));
            }
        });
        builder.create().show();
    }
}
