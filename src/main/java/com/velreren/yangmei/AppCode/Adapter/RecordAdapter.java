/*
 * Lists income and expense records as text rows showing each InOutBody's time, money and info. The
 * list starts empty and is replaced through setInOutBodyList, which does not notify the
 * RecyclerView; a null list counts as zero rows.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.yangmei.BeanBody.Body.InOutBody;
import com.velreren.yangmei.R;

import java.util.ArrayList;
import java.util.List;

/***********************************************************
 * <p/> 描述：支出的记录
 **********************************************************/
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private Context context;
    private List<InOutBody> inOutBodyList;

    public RecordAdapter(Context context) {
        this.context = context;
        this.inOutBodyList = new ArrayList<>();
    }

    /**
     * Returns the field itself, so entries added through it appear once the caller notifies the
     * adapter.
     */
    public List<InOutBody> getInOutBodyList() {
        return inOutBodyList;
    }

    public void setInOutBodyList(List<InOutBody> inOutBodyList) {
        this.inOutBodyList = inOutBodyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_money_record, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows have no click handling; each field goes to setText as stored, and money gets no
        // formatting or sign added here.
        InOutBody body = inOutBodyList.get(position);
        holder.record_tv_time.setText(body.time);
        holder.record_tv_inout.setText(body.money);

        holder.record_tv_type.setText(body.info);
    }

    @Override
    public int getItemCount() {
        return inOutBodyList == null ? 0 : inOutBodyList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView record_tv_time;
        TextView record_tv_inout;
        TextView record_tv_type;

        public ViewHolder(View itemView) {
            super(itemView);
            record_tv_time = (TextView) itemView.findViewById(R.id.record_tv_time);
            record_tv_inout = (TextView) itemView.findViewById(R.id.record_tv_inout);
            record_tv_type = (TextView) itemView.findViewById(R.id.record_tv_type);

        }
    }
}
