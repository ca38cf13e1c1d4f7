/*
 * Runs a search screen where the user picks a category (competitions, circles or users) from a
 * drop-down popup, types a keyword and sees results in one of four stacked lists, with a locally
 * stored search history as the starting list. The field searchClass is the shared state: popup
 * clicks set it, the popup's dismiss callback calls setRecyclerVisiable to show the matching list,
 * and each search callback sets it again before switching the visible list and attaching its
 * adapter. setDataUp relies on views assigned in initView, so initView has to run first.
 * Confirming a search also saves the keyword through DBManager, and the history footer clears that
 * store.
 */
package com.velreren.yangmei.AppCode.Common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.CompetitionAdapter;
import com.velreren.yangmei.AppCode.Adapter.SportAdapter;
import com.velreren.yangmei.AppCode.Adapter.UserAdapter;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.NearBody;
import com.velreren.yangmei.BeanBody.Inner.CircleInner;
import com.velreren.yangmei.BeanBody.Inner.CompeInner;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        PopupWindow.OnDismissListener {
    private EditText search_et_keyword;
    private TextView search_class, search_head;
    private TextView search_class_match, search_class_community, search_class_users;
    private TextView search_tv_confirm;
    private ImageView search_iv_back;
    private QRecyclerView search_recycler_history;
    private RecyclerView search_recycler_compe, search_recycler_circle, search_recycler_user;
    private LinearLayout search_ll_footer;
    private PopupWindow classWindow;
    /**
     * The confirm handler treats 0 like 1, so a search made before any category is picked goes to
     * competitions.
     */
    private int searchClass = 0;  //0:历史记录 1:赛事 2:圈子 3:用户
    private SportAdapter sportAdapter;//和圈子搜索结果通用适配器
    private CompetitionAdapter compeAdapter;
    private UserAdapter userAdapter;
    /**
     * Within this class it is assigned only in setDataUp and set to null when history is cleared,
     * so keywords saved during this screen's life are not added to it here.
     */
    private List<String> historys;

    /**
     * Starts the screen with a plain intent and no extras.
     */
    public static void lunchSearch(Context mContext) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; the view fields are looked up in initView.
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        search_iv_back = (ImageView) findViewById(R.id.search_iv_back);
        search_class = (TextView) findViewById(R.id.search_class);
        search_et_keyword = (EditText) findViewById(R.id.search_et_keyword);
        search_tv_confirm = (TextView) findViewById(R.id.search_tv_confirm);

        // The footer is inflated without a parent and attached to the history list as a foot view;
        // its LinearLayout is the clear-history button, and HistoryAdapter.getItemCount shows or
        // hides it.
        View footer = View.inflate(this, R.layout.view_footer_search, null);
        search_ll_footer = (LinearLayout) footer.findViewById(R.id.search_ll_footer);

        search_head = (TextView) findViewById(R.id.search_head);
        search_head.setText("历史搜索记录");
        search_recycler_user = (RecyclerView) findViewById(R.id.search_recycler_user);
        search_recycler_user.setLayoutManager(new LinearLayoutManager(this));
        search_recycler_circle = (RecyclerView) findViewById(R.id.search_recycler_circle);
        // Circle results are shown two per row; the other result lists are single-column.
        search_recycler_circle.setLayoutManager(new GridLayoutManager(this, 2));
        search_recycler_compe = (RecyclerView) findViewById(R.id.search_recycler_compe);
        search_recycler_compe.setLayoutManager(new LinearLayoutManager(this));

        search_recycler_history = (QRecyclerView) findViewById(R.id.search_recycler_history);
        search_recycler_history.setLayoutManager(new LinearLayoutManager(this));
        search_recycler_history.addFootView(footer);
        search_recycler_history.setLoadEnabled(false);
        initPopupView();

    }

    private void initPopupView() {
        View popupView = View.inflate(this, R.layout.popup_search_class, null);
        classWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        classWindow.setContentView(popupView);
        // A background drawable is set, even a fully transparent one, so that touches outside the
        // popup can dismiss it.
        classWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        classWindow.setTouchable(true);
        classWindow.setOutsideTouchable(true);
        // Every dismissal, from a category click or an outside tap, goes through onDismiss, which
        // restores the class button's look and refreshes which list is visible.
        classWindow.setOnDismissListener(this);
        search_class_match  = (TextView) popupView.findViewById(R.id.search_class_match);
        search_class_community  = (TextView) popupView.findViewById(R.id.search_class_community);
        search_class_users  = (TextView) popupView.findViewById(R.id.search_class_users);
        search_class_match.setOnClickListener(this);
        search_class_community.setOnClickListener(this);
        search_class_users.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        sportAdapter = new SportAdapter(this);
        compeAdapter = new CompetitionAdapter(this);
        userAdapter = new UserAdapter(this);

        search_ll_footer.setOnClickListener(this);
        search_class.setOnClickListener(this);
        search_tv_confirm.setOnClickListener(this);
        search_iv_back.setOnClickListener(this);
        // History is read once here; the adapter reads this field directly rather than keeping its
        // own copy.
        historys = DBManager.getHistorys();
        search_recycler_history.setAdapter(new HistoryAdapter());
    }



    /**
     * Sends category "1" with the keyword. A code of 1 puts the returned list into the adapter;
     * any other code only shows the server message. Either way the competition list is made
     * visible and given the adapter, so a failed search shows whatever the adapter held before.
     */
    public void searchCompe(String key) {
        APIClient.Request(APIClient.create().searchCompe("1", key), new NetResponseListener<List<CompeInner>>() {
            @Override
            public void onResponse(int code, String msg, List<CompeInner> data) {
                if (code==1){
                    compeAdapter.setCompeInners(data);
                }else {
                    showToast(msg);
                }
                // Setting the category in the callback makes the shown list follow the search that
                // actually answered, even if the user picked another category while it was
                // pending.
                searchClass = 1;
                setRecyclerVisiable();
                search_recycler_compe.setAdapter(compeAdapter);
            }
        });
    }

    /**
     * Same flow as searchCompe with category "2"; circle results share SportAdapter.
     */
    public void searchCircle(String key) {
        APIClient.Request(APIClient.create().searchCircle("2", key), new NetResponseListener<List<CircleInner>>() {
            @Override
            public void onResponse(int code, String msg, List<CircleInner> data) {
                if (code==1){
                    sportAdapter.setCircleInners(data);
                }else {
                    showToast(msg);
                }
                searchClass = 2;
                setRecyclerVisiable();
                search_recycler_circle.setAdapter(sportAdapter);
            }
        });
    }

    /**
     * Same flow as searchCompe with category "3"; results are NearBody items for UserAdapter.
     */
    public void searchUser(String key) {
        APIClient.Request(APIClient.create().searchUser("3", key), new NetResponseListener<List<NearBody>>() {
            @Override
            public void onResponse(int code, String msg, List<NearBody> data) {
                if (code==1){
                    userAdapter.setUserBodys(data);
                }else {
                    showToast(msg);
                }
                searchClass = 3;
                setRecyclerVisiable();
                search_recycler_user.setAdapter(userAdapter);
            }
        });
    }


    /**
     * All four lists are hidden first so exactly one is left visible; a searchClass outside 0 to 3
     * would leave all hidden.
     */
    public void setRecyclerVisiable() {
        search_recycler_history.setVisibility(View.GONE);
        search_recycler_user.setVisibility(View.GONE);
        search_recycler_circle.setVisibility(View.GONE);
        search_recycler_compe.setVisibility(View.GONE);

        switch (searchClass) {
            case 0:
                search_recycler_history.setVisibility(View.VISIBLE);
                break;
            case 1:
                search_recycler_compe.setVisibility(View.VISIBLE);
                break;
            case 2:
                search_recycler_circle.setVisibility(View.VISIBLE);
                break;
            case 3:
                search_recycler_user.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv_back:
                finish();
                break;
            case R.id.search_class:
                // The button takes a top-rounded background while the popup is open; onDismiss
                // switches it back to round_bg.
                search_class.setBackgroundResource(R.drawable.round_top);
                classWindow.showAsDropDown(search_class);
                break;
            case R.id.search_tv_confirm:
                // Whitespace is trimmed, so a keyword of only spaces counts as empty and is
                // rejected.
                String key = search_et_keyword.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    showToast("您还没有输入关键字!");
                    break;
                }
                search_head.setText("搜索结果");
                // Example: with searchClass still 0 the request goes to searchCompe, and its
                // callback then sets searchClass to 1.
                if (searchClass == 1 || searchClass == 0) searchCompe(key);
                else if (searchClass == 2) searchCircle(key);
                else if (searchClass == 3) searchUser(key);
                // The keyboard is hidden and the keyword saved right after the request is sent,
                // before any response, so a search that fails is still stored in history.
                CommonUtils.keyBoardCancle(this);
                DBManager.saveSearchKey(key);
                break;
            case R.id.search_class_match:
                // Choosing a category changes only the label and searchClass; the visible list
                // changes on dismiss. Example: choosing users while history is shown sets 3, and
                // onDismiss then shows the user list, which stays empty until a user search
                // returns.
                search_class.setText("赛事");
                searchClass = 1;
                classWindow.dismiss();
                break;
            case R.id.search_class_community:
                search_class.setText("圈子");
                searchClass = 2;
                classWindow.dismiss();
                break;
            case R.id.search_class_users:
                search_class.setText("用户");
                searchClass = 3;
                classWindow.dismiss();
                break;
            // Clearing empties the database and the in-memory list and resets to category 0;
            // notifyData makes getItemCount return 0, which also hides this footer.
            case R.id.search_ll_footer:
                DBManager.clearHistory();
                historys = null;
                searchClass = 0;
                search_recycler_history.notifyData();
                break;
        }
    }

    @Override
    public void onDismiss() {
        search_class.setBackgroundResource(R.drawable.round_bg);
        setRecyclerVisiable();
    }

    /**
     * Reads the outer historys and searchClass fields directly, so changes to either take effect
     * on the next refresh.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.SearchViewHolder> {
        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SearchActivity.this, R.layout.search_history, null);
            return new SearchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SearchViewHolder holder, final int position) {
            // position is below historys.size() because getItemCount returns that size only when
            // historys is non-null and non-empty.
            holder.history_tv_name.setText(historys.get(position));
            holder.history_tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an entry only fills the keyword box; the search still needs the
                    // confirm button.
                    search_et_keyword.setText(historys.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Besides giving the count, this sets footer visibility: hidden by default and shown
            // only in category 0 with stored entries. Example: 3 entries in category 0 gives a
            // count of 3 and a visible footer; in category 2 it gives 0 and a hidden footer.
            search_ll_footer.setVisibility(View.GONE);
            int size = 0;
            if (searchClass == 0) {
                if (historys != null && historys.size() > 0) {
                    search_ll_footer.setVisibility(View.VISIBLE);
                    size = historys.size();
                }else {
                    search_ll_footer.setVisibility(View.GONE);
                }
            }
            return size;
        }

        public class SearchViewHolder extends RecyclerView.ViewHolder {
            TextView history_tv_name;

            public SearchViewHolder(View itemView) {
                super(itemView);
                history_tv_name = (TextView) itemView.findViewById(R.id.history_tv_name);
            }
        }
    }
}
