/*
 * Finishes a third-party sign-up: the user picks one to five interest tags and the account is
 * registered with the TencentUser details and the phone number passed in. launchSetTag puts the
 * TencentUser under "user" and the phone under "tel", and onCreate reads the user back. getTagList
 * fills dtagBody with server tags, and taps in the available grid toggle entries in stagBody,
 * which both adapters share. The finish button calls setUserInfo, which sends the registration and
 * stores the returned session. getUserInfo then caches the profile, starts CoreService and opens
 * MainActivity.
 */
package com.velreren.yangmei.AppCode.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.TagBody;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Service.CoreService;
import com.velreren.yangmei.Utils.JPush.JPushUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.Utils.Tencent.TencentUser;

import java.util.ArrayList;
import java.util.List;

public class SetTagActivity2 extends BaseActivity {

    private ImageView tag_iv_back;
    private Button user_tag_btn_finish;
    private RecyclerView user_tag_recycler_sel;
    private RecyclerView user_tag_recycler_default;
    private STagAdapter stagAdapter;
    private List<TagBody> dtagBody = new ArrayList<>();
    /**
     * Tags the user has picked, at most five. A change made from the available grid must be
     * followed by stagAdapter.notifyDataSetChanged to redraw the selection.
     */
    private List<TagBody> stagBody = new ArrayList<>();
    /**
     * Third-party account data; its openid, nick and head fields are sent with the registration.
     */
    private TencentUser user;

    public static void launchSetTag(Context context,TencentUser user,String tel){
        Intent intent=new Intent(context,SetTagActivity2.class);
        intent.putExtra("user",user);
        intent.putExtra("tel",tel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tag);
        user= (TencentUser) getIntent().getSerializableExtra("user");
    }

    @Override
    public void initView() {
        tag_iv_back= (ImageView) findViewById(R.id.tag_iv_back);
        user_tag_btn_finish= (Button) findViewById(R.id.user_tag_btn_finish);
        user_tag_recycler_default= (RecyclerView) findViewById(R.id.user_tag_recycler_default);
        // Both grids lay the tags out five to a row.
        user_tag_recycler_default.setLayoutManager(new GridLayoutManager(this,5));
        user_tag_recycler_sel= (RecyclerView) findViewById(R.id.user_tag_recycler_sel);
        user_tag_recycler_sel.setLayoutManager(new GridLayoutManager(this,5));
    }

    @Override
    public void setDataUp() {
        stagAdapter=new STagAdapter();
        // The selection adapter is set here, before getTagList attaches DTagAdapter, so
        // DTagAdapter's taps always find stagAdapter set.
        user_tag_recycler_sel.setAdapter(stagAdapter);

        tag_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        user_tag_btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断本地tag 至少1个
                if(stagBody.size()<1){
                    showToast("至少选择1个标签!");
                }else{
                    setUserInfo();
                }
            }
        });

        // Loads the available tags; that grid has no adapter until the response arrives.
        getTagList();
    }

    public void setUserInfo(){
        showDialog(true,"正在保存您的数据");
        // The id string is built from empty each time, with no earlier profile values. For
        // example, ids 3 and 7 give "3-7-", trailing dash included. Only ids are sent, not names.
        String tags="";
        for(TagBody tagss:stagBody){
            tags+=tagss.id+"-";
        }
        // Sends the openid, nick, head, the "tel" extra, the tag ids and the push registration ID.
        // The dialog is hidden here only on failure; on success getUserInfo takes it over.
        APIClient.Request(APIClient.create().thirdRegister(user.openid,user.nick,user.head,getIntent().getStringExtra("tel"), tags, JPushUtils.getRegistrationID(this)), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if(code==1){
                    showDialog(true,"为您登录中");
                    // The session must be saved before getUserInfo, which reads it through
                    // SPManager.getSession.
                    SPManager.saveSession(data);
                    getUserInfo();
                }else{
                    showDialog(false,"");
                    showToast(msg);
                }
            }
        });
    }

    /**
     * On code 1 it caches the profile, starts CoreService and opens MainActivity without finishing
     * this activity. Any other code hides the dialog and shows the message.
     */
    public void getUserInfo(){
        showDialog(true,"获取数据中");
        APIClient.Request(APIClient.create().selfInfo(SPManager.getSession()), new NetResponseListener<UserBody>() {
            @Override
            public void onResponse(int code, String msg, UserBody data) {
                showDialog(false,"");
                if(code==1){
                    SPManager.saveUserInfo(data);
                    startService(new Intent(SetTagActivity2.this, CoreService.class));
                    MainActivity.launchMain(SetTagActivity2.this);
                }else{
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Turns each CompeTagInner into a TagBody, using its id and its title as tags_name.
     * DTagAdapter is attached only after the loop, so it sees the whole list. A code other than 1
     * shows the message and leaves the grid without an adapter.
     */
    public void getTagList(){
        APIClient.Request(APIClient.create().getUserTags(), new NetResponseListener<List<CompeTagInner>>() {
            @Override
            public void onResponse(int code, String msg, List<CompeTagInner> data) {
                showDialog(false,"");
                if(code==1){
                    for(CompeTagInner tag:data){
                        TagBody tagBody=new TagBody();
                        tagBody.id=tag.id;
                        tagBody.tags_name=tag.title;
                        dtagBody.add(tagBody);
                    }
                    user_tag_recycler_default.setAdapter(new DTagAdapter());
                }else{
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Shows stagBody. A tap removes the item at the position captured when it was bound, and
     * notifyDataSetChanged rebinds every item so each listener picks up its current position.
     */
    private class STagAdapter extends RecyclerView.Adapter<STagAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=View.inflate(SetTagActivity2.this, R.layout.recycler_tag_sel,null);
            ViewHolder holder=new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.recycler_tag_tv_name.setText(stagBody.get(position).tags_name);

            holder.recycler_tag_tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stagBody.remove(position);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return stagBody.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder{

            private TextView recycler_tag_tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                recycler_tag_tv_name= (TextView) itemView.findViewById(R.id.recycler_tag_tv_name);
            }
        }
    }

    /**
     * Shows every available tag, and a tap toggles that TagBody in stagBody. The selection holds
     * the same instances taken from dtagBody, so contains and remove find a selected tag. A sixth
     * pick is refused with a toast and returns before any redraw.
     */
    private class DTagAdapter extends RecyclerView.Adapter<DTagAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=View.inflate(SetTagActivity2.this,R.layout.recycler_tag_default,null);
            ViewHolder holder=new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final TagBody tagBody=dtagBody.get(position);
            holder.recycler_tag_tv_name.setText(tagBody.tags_name);

            holder.recycler_tag_tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stagBody.contains(tagBody)){
                        stagBody.remove(tagBody);
                    }else{
                        //最多选择5个标签
                        if(stagBody.size()>=5){
                            showToast("最多选择5个标签!");
                            return;
                        }else{
                            stagBody.add(tagBody);
                        }
                    }
                    stagAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dtagBody!=null?dtagBody.size():0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            private TextView recycler_tag_tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                recycler_tag_tv_name= (TextView) itemView.findViewById(R.id.recycler_tag_tv_name);
            }
        }
    }
}
