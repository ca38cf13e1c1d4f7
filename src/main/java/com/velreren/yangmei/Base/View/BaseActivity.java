/*
 * Base for the app's activities. It records each live instance in a shared static list and
 * registers it with the default EventBus for its lifetime. Its setContentView drives setup by
 * applying the status bar color and then calling initView, followed by setDataUp.
 */
package com.velreren.yangmei.Base.View;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.velreren.yangmei.CustomView.Dialog.LoadDialog;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ViewUtils;
import com.belmeria.extra.Common.StatusBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds every BaseActivity from its onCreate to its onDestroy, in creation order.
     */
    public static ArrayList<AppCompatActivity> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrayList.add(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        StatusBar.setStatusColor(this, R.color.theme_main);
        // initView runs first so that views exist before setDataUp uses them; a subclass gets
        // neither call unless it calls setContentView with a layout id.
        initView();
        setDataUp();
    }

    public <E extends View> E find(int id) {
        return ViewUtils.findViewById(this, id);
    }


    public abstract void initView();

    public abstract void setDataUp();


    public void showToast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }


    public void showDialog(boolean isShow, String message) {
        LoadDialog.showDialog(this, isShow, message);
    }

    public void showLoading(String message) {
        LoadDialog.showDialog(this, true, message);
    }

    public void closeLoaing() {
        LoadDialog.showDialog(this, false, "");
    }


    /**
     * Empty handler that gives every subclass at least one subscriber method, which EventBus needs
     * before register will accept the object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AppEvent appEvent) {

    }


    @Override
    protected void onDestroy() {
        arrayList.remove(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
