/*
 * Shows the broadcast schedule of one competition as a horizontal row of date slots above a
 * vertical list of that slot's broadcasts. setViewUp fetches the slots, and getNearTime picks the
 * last one whose start time has already passed. Binding the selected slot in the date list
 * triggers getCastList, which fills the shared broadBodies list that the broadcast adapter reads.
 * Tapping a slot changes seleBroadTime and rebinds the date rows, so the broadcasts reload for the
 * new slot. Opening a broadcast needs a session and, unless a password for the competition is
 * already stored, a matching password.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.BeanBody.Body.BroadBody;
import com.velreren.yangmei.BeanBody.Body.BroadTimeBody;
import com.velreren.yangmei.CustomView.Sticky.StickyFragment;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailCastFragment extends StickyFragment {

	private RecyclerView match_detail_castInfo_recycler;
	private RecyclerView match_detail_castDate_recycler;
	private String compeId;
	private CastDetailInfoAdapter castDetailInfoAdapter;
	/**
	 * Index of the slot picked by getNearTime, used to scroll the date list once the slots arrive;
	 * it keeps its old value (0 at first) when no slot has started.
	 */
	private int dayPosition =0;
	/**
	 * Slot whose broadcasts are shown. It is null until getNearTime finds a started slot or the
	 * user taps one, and getCastList does nothing while it is null.
	 */
	private BroadTimeBody seleBroadTime;
	/**
	 * Broadcasts of the selected slot, replaced only on a successful response; null counts as an
	 * empty list.
	 */
	private List<BroadBody> broadBodies;

	/**
	 * The competition id travels in the arguments bundle under "compe_id", so it is kept with the
	 * fragment, and setViewUp reads it back.
	 */
	public static MatchDetailCastFragment newInstance(String compeId){
		Bundle args =new Bundle();
		MatchDetailCastFragment fragment =new MatchDetailCastFragment();
		args.putString("compe_id", compeId);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View initView() {
		View view = View.inflate(getContext(), R.layout.fragment_match_detail_cast , null);

		match_detail_castDate_recycler = (RecyclerView)view.findViewById(R.id.match_detail_castDate_recycler);
		LinearLayoutManager castDateLinearLayout =new LinearLayoutManager(getContext());
		castDateLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		match_detail_castDate_recycler.setLayoutManager(castDateLinearLayout);

		match_detail_castInfo_recycler = (RecyclerView)view.findViewById(R.id.match_detail_castInfo_recycler);
		match_detail_castInfo_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
		return view;
	}

	@Override
	public void setDataUp() {

	}

	@Override
	public void setViewUp() {
		compeId = getArguments().getString("compe_id");
		// The adapter is attached before generateDateData because getCastList, reached from
		// date-row binding, calls notifyDataSetChanged on it.
		castDetailInfoAdapter = new CastDetailInfoAdapter();
		match_detail_castInfo_recycler.setAdapter(castDetailInfoAdapter);
		
		generateDateData();
	}

	private void generateDateData() {
		APIClient.Request(APIClient.create().getBroadTime(compeId), new NetResponseListener<List<BroadTimeBody>>() {
			@Override
			public void onResponse(int code, String msg, List<BroadTimeBody> data) {
				// Code 1 is success. Any other code toasts the server message and leaves the date
				// list without an adapter.
				if (code==1){
					// getNearTime runs before the adapter is set so that seleBroadTime is already
					// known when the rows first bind, and the selected row starts loading its
					// broadcasts.
					getNearTime(data);
					match_detail_castDate_recycler.setAdapter(new CastDateAdapter(data));
					match_detail_castDate_recycler.getLayoutManager().scrollToPosition(dayPosition);
				}else{
					showToast(msg);
				}
			}
		});
	}

	/**
	 * 获取最近的一场直播时间
	 */
	public void getNearTime(List<BroadTimeBody> data) {
		// Despite its name, this holds seconds since the epoch, the unit that report_date is
		// compared in here.
		long nowMinutes =System.currentTimeMillis()/1000;
		// Scanning down from the last entry means the first started slot found is the one nearest
		// the end of the list; for a list in ascending time order, that is the most recently
		// started slot.
		int i =data.size()-1;
		for (;i>=0;i--){
			BroadTimeBody body =data.get(i);
			long minutes =body.report_date;
			// am_pm "3" adds 64800 s (18 h) and "2" adds 43200 s (12 h) to report_date; any other
			// value adds nothing. Example: report_date 1,000,000 with "2" gives 1,043,200, which
			// is chosen only once now exceeds it.
			if (body.am_pm.equals("3"))
				minutes =minutes+64800;
			else if (body.am_pm.equals("2"))
				minutes =minutes+43200;
			// The comparison is strict, so a slot starting in this exact second is not chosen yet.
			if (nowMinutes>minutes){
				seleBroadTime =body;
				dayPosition =i;
				break;
			}
		}
	}

	private void getCastList() {
		if (seleBroadTime==null)
			return;
		// One slot is identified by report_date, sent as a decimal string, together with am_pm and
		// the stored session.
		APIClient.Request(APIClient.create().getBroadList(SPManager.getSession(), compeId, ""+seleBroadTime.report_date, seleBroadTime.am_pm), new NetResponseListener<List<BroadBody>>() {
			@Override
			public void onResponse(int code, String msg, List<BroadBody> data) {
				if (code==1){
					broadBodies = data;
				}else {
					showToast(msg);
				}
				// The adapter is notified on failure too, so the list redraws with whatever
				// broadBodies still holds from the last success.
				castDetailInfoAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public View getScrollableView() {
		return match_detail_castInfo_recycler;
	}

	private class CastDetailInfoAdapter extends RecyclerView.Adapter<CastDetailInfoAdapter.InfoViewHolder> {

		@Override
		public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view =View.inflate(getContext(), R.layout.recycler_match_cast_info, null);
			return new InfoViewHolder(view);
		}

		@Override
		public void onBindViewHolder(InfoViewHolder holder, int position) {
			final BroadBody body =broadBodies.get(position);
			holder.broad_tv_time.setText(body.getBroadTime());
			holder.broad_tv_content.setText(body.title);
			holder.match_cast_prl_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty session sends the user to log in instead of opening the broadcast.
					if (TextUtils.isEmpty(SPManager.getSession()))
						LoginActivity.launchLogin(getContext());
					else
						matchCastDetail(body.id, body.title);
				}
			});
		}

		@Override
		public int getItemCount() {
			return broadBodies==null?0:broadBodies.size();
		}

		public class InfoViewHolder extends RecyclerView.ViewHolder {
			PercentRelativeLayout match_cast_prl_info;
			TextView broad_tv_time;
			TextView broad_tv_content;
			public InfoViewHolder(View itemView) {
				super(itemView);
				match_cast_prl_info = (PercentRelativeLayout)itemView.findViewById(R.id.match_cast_prl_info);
				broad_tv_time =  (TextView)itemView.findViewById(R.id.broad_tv_time);
				broad_tv_content = (TextView)itemView.findViewById(R.id.broad_tv_content);
			}
		}
	}

	private class CastDateAdapter extends RecyclerView.Adapter<CastDateAdapter.DateViewHolder>{
		private List<BroadTimeBody> mDate = new ArrayList<>();

		public CastDateAdapter(List<BroadTimeBody> date) {
			this.mDate = date;
		}

		@Override
		public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view =View.inflate(getContext(), R.layout.recycler_match_cast_date, null);
			return new DateViewHolder(view);
		}

		@Override
		public void onBindViewHolder(DateViewHolder holder, int position) {
			final BroadTimeBody body =mDate.get(position);
			// report_date is formatted by CommonUtils.strToTime with a month/day pattern. A
			// one-character suffix is then added for am_pm "1", for "2", or for any other value.
			String time =CommonUtils.strToTime("MM月dd日", ""+body.report_date);
			if (body.am_pm.equals("1"))
					time+="上";
			else if (body.am_pm.equals("2"))
				time+="下";
			else
				time+="晚";
			holder.recycler_cast_header_date.setText(time);
			// The selected row is highlighted and requests its broadcast list every time it is
			// bound, so each rebind or scroll back to it repeats the request. seleBroadTime is
			// taken from this same list, so the match holds even by reference.
			if (seleBroadTime!=null && seleBroadTime.equals(body)){
				holder.recycler_cast_header_date.setSelected(true);
				getCastList();
			}else
				holder.recycler_cast_header_date.setSelected(false);

			holder.recycler_cast_header_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the selection changes here. Rebinding every row moves the highlight
					// and, through the bind above, loads the tapped slot's broadcasts.
					seleBroadTime=body;
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			return mDate==null?0:mDate.size();
		}

		public class DateViewHolder extends RecyclerView.ViewHolder{
			TextView recycler_cast_header_date;
			public DateViewHolder(View itemView) {
				super(itemView);
				recycler_cast_header_date = (TextView)itemView.findViewById(R.id.recycler_cast_header_date);
			}
		}
	}

	public void matchCastDetail(final String castId, final String castTitle){
		// When DBManager already has a password for this competition, the detail screen opens
		// without asking.
		if (DBManager.hasMatchPwd(compeId))
			MatchCastDetailActivity.goMatchCastDetail(getContext(), castId, castTitle);
		else {
			AlertDialog.Builder builder =new AlertDialog.Builder(getContext());
			builder.setTitle("需要密码");
			View view =View.inflate(getContext(), R.layout.view_pwd_input, null);
			final EditText view_et_pwd =(EditText)view.findViewById(R.id.view_et_pwd);
			builder.setView(view);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The input is trimmed before DBManager.comparePwd. The positive button closes
					// the dialog either way, so after a wrong password the user must tap the
					// broadcast again.
					String pwd = view_et_pwd.getText().toString().trim();
					if (DBManager.comparePwd(compeId, pwd)) {
						MatchCastDetailActivity.goMatchCastDetail(getContext(), castId, castTitle);
					} else {
						showToast("密码错误，请重新输入！");
					}
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
	}

}
