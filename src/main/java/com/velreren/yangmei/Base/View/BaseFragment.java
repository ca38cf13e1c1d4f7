/*
 * Base for fragments. It builds the view from initView, then, once the view exists, runs setViewUp
 * and loads data through setDataUp whenever the view is present and the fragment is visible.
 * Visibility comes from both onHiddenChanged and setUserVisibleHint, so data can load more than
 * once. The fragment is registered with EventBus from onViewCreated until onDestroyView.
 */
package com.velreren.yangmei.Base.View;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velreren.yangmei.CustomView.Dialog.LoadDialog;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.Utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    /**
     * Starts true so that a fragment that never gets a visibility callback still loads once its
     * view is created.
     */
    private boolean isVisibleToUser = true;
    public boolean isInitView = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        isInitView = true;
        setViewUp();
        needLoad();
    }

    public abstract View initView();

    public abstract void setViewUp();

    public abstract void setDataUp();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later visibility changes don't call setDataUp while no view exists.
        isInitView = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment runs needLoad again, so setDataUp repeats on each reshow.
        isVisibleToUser = !hidden;
        needLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        needLoad();
    }

    // Loads data only once the view exists and the fragment is visible
    private void needLoad() {
        if (isInitView && isVisibleToUser) {
            setDataUp();
        }
    }


    public <E extends View> E find(int id) {
        // Searches the host activity's view hierarchy rather than this fragment's own view.
        return ViewUtils.findViewById(getActivity(), id);
    }


    public void showToast(String t) {
        Toast.makeText(getContext(), t, Toast.LENGTH_SHORT).show();
    }

    public void showDialog(boolean isShow, String message) {
        LoadDialog.showDialog(getActivity(), isShow, message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AppEvent appEvent) {

    }

}
