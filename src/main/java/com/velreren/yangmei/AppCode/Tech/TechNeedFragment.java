/*
 * Shows a category screen in which a header holds a two-column "hot" grid, with a four-column
 * paged grid of other entries below it; courseGetFxqList fetches both. The page-0 response
 * installs a new hot adapter and replaces the other list, while later pages only append to the
 * other list and advance page. Loads start from setViewUp, from load-more scrolling, and from an
 * app event that resets page to 0. Tapping an entry's title opens NeedListActivity with that
 * entry's type id.
 */
package com.velreren.yangmei.AppCode.Tech;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.BeanBody.Body.NeedBody;
import com.velreren.yangmei.BeanBody.Inner.TechPics;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Sticky.StickyFragment;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.DensityUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class TechNeedFragment extends StickyFragment implements QRecyclerView.LoadMoreListener {

    private QRecyclerView need_recycler;
    private RecyclerView need_recycler_hot;
    private OtherNeedAdapter otherAdapter;
    /**
     * Next page to request, shared by load-more and by event-triggered reloads.
     */
    private int page = 0;

    public static TechNeedFragment newInstance() {
        Bundle args = new Bundle();
        TechNeedFragment fragment = new TechNeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_tech_need, null);
        need_recycler = (QRecyclerView) view.findViewById(R.id.need_recycler);
        // Four columns match OtherNeedAdapter, which sizes each cell as a quarter of the usable
        // screen width.
        need_recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        View headerView = View.inflate(getContext(), R.layout.view_header_need, null);
        need_recycler_hot = (RecyclerView) headerView.findViewById(R.id.need_recycler_hot);
        need_recycler_hot.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The hot grid sits inside the outer list's header, so its nested scrolling is turned off
        // and the outer list does all the scrolling.
        need_recycler_hot.setNestedScrollingEnabled(false);
        need_recycler.addHeaderView(headerView);
        need_recycler.setLoadingListener(this);
        return view;
    }

    @Override
    public void setDataUp() {

    }

    @Override
    public void setViewUp() {
        otherAdapter = new OtherNeedAdapter();
        need_recycler.setAdapter(otherAdapter);
        // The adapter was just created with an empty list, so this check passes here and the first
        // page is fetched.
        if (otherAdapter.getOtherTech().size() < 1)
            courseGetFxqList();
    }

    @Override
    public void onMainEvent(AppEvent action) {
        super.onMainEvent(action);
        // Only events aimed at "TechFragment" with the action "needRefresh" restart from the first
        // page.
        if (action.getView("TechFragment") && action.getAction("needRefresh")) {
            page = 0;
            courseGetFxqList();
        }
    }

    /**
     * 第一页时同时刷新热门列表，之后只追加其余列表
     */
    public void courseGetFxqList() {
        APIClient.Request(APIClient.create().courseGetFxqList(page), new NetResponseListener<NeedBody>() {
            @Override
            public void onResponse(int code, String msg, NeedBody data) {
                if (code == 1) {
                    if (page == 0) {
                        // Each first-page response builds a new hot adapter rather than updating
                        // the old one in place.
                        need_recycler_hot.setAdapter(new HotNeedAdapter(data.hot));
                        otherAdapter.setOtherTech(data.other);
                    } else
                        otherAdapter.getOtherTech().addAll(data.other);
                    // page advances only on success, so a failed load-more asks for the same page
                    // again next time.
                    page++;
                } else {
                    showToast(msg);
                }
                // Called on success and failure alike, with the current page and item count, so
                // the list's loading state is cleared.
                need_recycler.loadComplete(page, otherAdapter.getOtherTech().size());
            }
        });
    }
    @Override
    public void onLoadMore() {
        courseGetFxqList();
    }

    @Override
    public View getScrollableView() {
        return need_recycler;
    }

    /**
     * Shows the list it was built with; a first-page reload replaces the whole adapter instead of
     * changing this list.
     */
    private class HotNeedAdapter extends RecyclerView.Adapter<HotNeedAdapter.ViewHolder> {
        private List<TechPics> hotTechs;

        public HotNeedAdapter(List<TechPics> hotTechs) {
            this.hotTechs = hotTechs;
        }

        @Override
        public HotNeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.recycler_tech_need, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
        @Override
        public void onBindViewHolder(HotNeedAdapter.ViewHolder holder, int position) {
            // Even positions are the left column of the two-column grid.
            holder.changeLayout(position % 2 == 0);
            final TechPics tech = hotTechs.get(position);
            ImageUtils.loadServerImage(holder.tech_iv_img, tech.path);
            holder.tech_tv_name.setText(tech.title);
            holder.tech_tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the title, not on the whole cell, opens the list for that entry's
                    // type.
                    NeedListActivity.launchNeeds(getActivity(),tech.cors_finc_type_id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return hotTechs.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public PercentRelativeLayout tech_prl_layout;
            public TextView tech_tv_name;
            public ImageView tech_iv_img;

            public ViewHolder(View itemView) {
                super(itemView);
                tech_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.tech_prl_layout);
                tech_tv_name = (TextView) itemView.findViewById(R.id.tech_tv_name);
                tech_iv_img = (ImageView) itemView.findViewById(R.id.tech_iv_img);
            }

            public void changeLayout(boolean isLeft) {
                // Each cell is half the screen width minus 3dp wide and a third of the screen
                // width tall. The left cell gets a 3dp right margin and the right cell a 3dp left
                // margin, leaving a 6dp gap between them. Example with a 1080px screen and 3dp as
                // 9px: 540 - 9 = 531px wide and 360px tall.
                PercentLinearLayout.LayoutParams params = new PercentLinearLayout.LayoutParams(DensityUtils.getScreenW() / 2 - DensityUtils.dip2px(3), DensityUtils.getScreenW() / 3);
                params.bottomMargin = DensityUtils.dip2px(6);
                if (isLeft) {
                    params.rightMargin = DensityUtils.dip2px(3);
                    params.leftMargin = 0;
                }
                else {
                    params.leftMargin = DensityUtils.dip2px(3);
                    params.rightMargin = 0;
                }
                tech_prl_layout.setLayoutParams(params);
            }
        }

    }
    private class OtherNeedAdapter extends RecyclerView.Adapter<OtherNeedAdapter.ViewHolder> {

        /**
         * Starts empty so getItemCount and the size check in setViewUp work before any load;
         * setOtherTech swaps in the server's list, and later pages append to that list.
         */
        private List<TechPics> otherTech = new ArrayList<>();

        public OtherNeedAdapter() {
        }

        public List<TechPics> getOtherTech() {
            return otherTech;
        }

        public void setOtherTech(List<TechPics> otherTech) {
            this.otherTech = otherTech;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.recycler_tech_need, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // position % 4 gives the column, 0 to 3, in the four-column grid.
            holder.changeLayout(position % 4);
            final TechPics tech = otherTech.get(position);
            ImageUtils.loadServerImage(holder.tech_iv_img, tech.path);
            holder.tech_tv_name.setText(tech.title);
            holder.tech_tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NeedListActivity.launchNeeds(getActivity(),tech.cors_finc_type_id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return otherTech.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public PercentRelativeLayout tech_prl_layout;
            public TextView tech_tv_name;
            public ImageView tech_iv_img;

            public ViewHolder(View itemView) {
                super(itemView);
                tech_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.tech_prl_layout);
                tech_tv_name = (TextView) itemView.findViewById(R.id.tech_tv_name);
                tech_iv_img = (ImageView) itemView.findViewById(R.id.tech_iv_img);
            }

            public void changeLayout(int position) {
                // Cells are square, a quarter of what remains after taking 18dp from the screen
                // width. Example with a 1080px screen and 18dp as 54px: (1080 - 54) / 4 = 256px.
                // Column 0 sits at the start and column 3 at the end. Column 1 gets a left margin
                // of 6dp minus a quarter of 18dp (18 - 13 = 5px with integer division), and column
                // 2 gets 3dp.
                PercentLinearLayout.LayoutParams params = new PercentLinearLayout.LayoutParams((DensityUtils.getScreenW() - DensityUtils.dip2px(18)) / 4, (DensityUtils.getScreenW() - DensityUtils.dip2px(18)) / 4);
                switch (position) {
                    case 0:
                        params.gravity = Gravity.START;
                        break;
                    case 1:
                        params.leftMargin = DensityUtils.dip2px(6) - DensityUtils.dip2px(18) / 4;
                        break;
                    case 2:
                        params.leftMargin = DensityUtils.dip2px(3);
                        break;
                    case 3:
                        params.gravity = Gravity.END;
                        break;
                }
                tech_prl_layout.setLayoutParams(params);
            }
        }

    }
}
