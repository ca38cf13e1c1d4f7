/*
 * Loads one owner's course list page by page into a QRecyclerView and serves it as the scrollable
 * view of a sticky tab. setViewUp attaches the adapter and fetches page 0, and each load-more
 * fetches the next page. An empty first page is broadcast so the host can switch tabs, and collect
 * events posted elsewhere update the matching rows in the adapter.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.velreren.yangmei.AppCode.Adapter.TechCourseAdapter;
import com.velreren.yangmei.BeanBody.Inner.CourseInfo;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Sticky.StickyFragment;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TechCourseFragment extends StickyFragment implements QRecyclerView.LoadMoreListener {
    private QRecyclerView tech_course_recycler;
    private TechCourseAdapter courseAdapter;
    /**
     * Next page to request; it starts at 0 and advances only after a successful response.
     */
    private int page = 0;

    /**
     * techId is the owner id sent with each list request; isTech is handed to the adapter.
     */
    public static TechCourseFragment newInstance(String techId, boolean isTech) {
        Bundle args = new Bundle();
        TechCourseFragment fragment = new TechCourseFragment();
        args.putString("tech_id", techId);
        args.putBoolean("isTech", isTech);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_tech_course, null);
        tech_course_recycler = view.findViewById(R.id.tech_course_recycler);
        tech_course_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void setViewUp() {
        courseAdapter = new TechCourseAdapter(getActivity(), getArguments().getBoolean("isTech"));
        tech_course_recycler.setAdapter(courseAdapter);
        tech_course_recycler.setLoadingListener(this);
        getCourseList();
    }

    @Override
    public void setDataUp() {

    }


    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // The action's suffix becomes changeCollect's first argument, and "collected" or
        // "disCollect" becomes "1" or "0". For example, "disCollect_2" calls changeCollect("2",
        // id, "0").
        if (event.getView("CourseCollect")) {
            String id = event.getObject().toString();
            if (event.getAction("collected_1")) {
                courseAdapter.changeCollect("1", id, "1");
            } else if (event.getAction("collected_2")) {
                courseAdapter.changeCollect("2", id, "1");
            } else if (event.getAction("disCollect_1")) {
                courseAdapter.changeCollect("1", id, "0");
            } else if (event.getAction("disCollect_2")) {
                courseAdapter.changeCollect("2", id, "0");
            }
        }
    }

    public void getCourseList() {
        APIClient.Request(APIClient.create().getCourseList(SPManager.getSession(), getArguments().getString("tech_id"), page),
                new NetResponseListener<List<CourseInfo>>() {
                    @Override
                    public void onResponse(int code, String msg, List<CourseInfo> data) {
                        if (code == 1) {
                            // Page 0 replaces the adapter's list and later pages append to it. For
                            // example, a first response of 10 items sets the list and moves page
                            // to 1, so the next load-more asks for page 1 and adds to those 10.
                            if (page == 0) {
                                courseAdapter.setCourseInfos(data);
                                if (data == null || data.size() == 0) {
                                    // The host activity reacts to this by switching to its
                                    // introduction tab.
                                    EventBus.getDefault().post(AppEvent.create("TechCourse", "NoCourse"));
                                }
                            } else if (data != null) {
                                courseAdapter.getCourseInfos().addAll(data);
                            }
                            page++;
                        } else {
                            showToast(msg);
                        }
                        // Runs on failure too, so the list's loading state ends either way; it
                        // receives the page counter after any increment and the current item
                        // count.
                        tech_course_recycler.loadComplete(page, courseAdapter.getItemCount());
                    }
                });
    }

    @Override
    public void onLoadMore() {
        getCourseList();
    }

    @Override
    public View getScrollableView() {
        return tech_course_recycler;
    }

}
