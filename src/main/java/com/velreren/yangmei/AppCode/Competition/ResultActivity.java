/*
 * Lists the downloadable result files of one competition and lets the user fetch or open each one.
 * The competition id arrives in the launch intent, getResult loads a ResultBody from the API, and
 * the inner adapter reads that shared field to draw one row per file. A row's button either opens
 * a file already saved under the local doc folder or goes through showPwd. showPwd checks the
 * password DBManager holds for this competition id before downFile streams the file to disk and
 * the list is redrawn.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.FileBody;
import com.velreren.yangmei.BeanBody.Body.ResultBody;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.FileHelper;

import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultActivity extends BaseActivity implements View.OnClickListener{

    private QRecyclerView list_recycler;
    private ImageView list_back;
    private TextView list_title;
    private RefreshLayout list_refresh;

    /**
     * Holds the last successful response and stays null until a call returns code 1. A failed call
     * keeps the earlier value, so the adapter keeps drawing the old list.
     */
    private ResultBody resultBody;
    /**
     * Filled from the "compe_id" extra in setDataUp; it is both the API parameter and the key for
     * the stored password checks.
     */
    private String compeId = "";

    /**
     * Starts this screen for one competition; the id travels under the "compe_id" extra that
     * setDataUp reads back.
     */
    public static void launchResult(Context context, String id) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("compe_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
    }

    @Override
    public void initView() {
        // findViewById can only find these views once setContentView in onCreate has installed the
        // layout.
        list_back = (ImageView) findViewById(R.id.list_back);
        list_title = (TextView) findViewById(R.id.list_title);
        list_refresh = (RefreshLayout) findViewById(R.id.list_refresh);
        list_recycler = (QRecyclerView) findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setDataUp() {
        // Uses views bound in initView, so this method has to run after it.
        compeId = getIntent().getStringExtra("compe_id");
        list_title.setText("成绩册下载");
        // The spinner stays on until getResult's callback turns it off.
        list_refresh.setRefreshing(true);

        list_back.setOnClickListener(this);
        // Load-more is switched off because the whole file list comes in one response.
        list_recycler.setLoadEnabled(false);
        // The adapter is set at once with a count of zero; it reads resultBody on every bind, so
        // rows appear once the response has filled that field and loadComplete is called.
        list_recycler.setAdapter(new FileAdapter());
        getResult();

    }


    public void getResult() {
        APIClient.Request(APIClient.create().getCompeResult(compeId), new NetResponseListener<ResultBody>() {
            @Override
            public void onResponse(int code, String msg, ResultBody data) {
                // The spinner is cleared on both outcomes; only code 1 replaces resultBody, and
                // any other code just shows the server message.
                list_refresh.setRefreshing(false);
                if (code == 1) {
                    resultBody = data;
                } else {
                    showToast(msg);
                }
                // The count passed here matches getItemCount: zero when there is no body or no
                // file list, as after a first call that fails.
                list_recycler.loadComplete(0, resultBody == null || resultBody.file == null ? 0 : resultBody.file.size());
            }
        });
    }

    /**
     * Shows a progress dialog, fetches the url through the second API client and writes the stream
     * to filePath. That is the same path the adapter tests with FileHelper.isExists, so a finished
     * download makes its row offer to open the file instead.
     */
    public void downFile(final String url, final String filePath) {
        showDialog(true, "文件下载中");
        APIClient.create2().loadFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                showDialog(false, "");
                // Any exception while reading the body or writing the file, including a response
                // with no body, ends in a failure toast instead of a crash.
                try {
                    ResponseBody responseBody = response.body();
                    InputStream inputStream = responseBody.byteStream();
                    if (inputStream != null) {
                        FileHelper.streamToFile(inputStream, filePath);
                    }
                } catch (Exception e) {
                    showToast("文件下载失败");
                }
                // notifyData is called after success and failure alike, so each row's open or
                // download state is redrawn against what is now on disk.
                list_recycler.notifyData();
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog and redraws; no message is shown.
                showDialog(false, "");
                list_recycler.notifyData();
            }
        });
    }

    /**
     * When DBManager already reports a matching password for compeId, the download starts at once.
     * Otherwise a dialog asks for one, and only input that comparePwd accepts starts downFile.
     * Input is trimmed, so "  abc " is compared as "abc". Either button closes the dialog, so
     * after a wrong entry the user has to tap the row's button again.
     */
    public void showPwd(final String downPath,final String localPath){
        if(DBManager.hasMatchPwd(compeId)){
            downFile(downPath, localPath);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("需要密码");
            final View view = View.inflate(this, R.layout.view_pwd_input, null);
            final EditText view_et_pwd = (EditText) view.findViewById(R.id.view_et_pwd);
            builder.setView(view);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String pwd = view_et_pwd.getText().toString().trim();
                    if(DBManager.comparePwd(compeId, pwd)){
                        downFile(downPath, localPath);
                    } else {
                        showToast("密码错误，请重新输入！");
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        }
   }


    /*适配器****************************************************/

    private class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ResultActivity.this, R.layout.recycler_file_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Only the first row carries the click count. Other rows hide the field explicitly,
            // because a recycled holder that once showed row 0 would otherwise keep it visible.
            if (position == 0) {
                holder.file_tv_number.setVisibility(View.VISIBLE);
                holder.file_tv_number.setText("浏览量: " + resultBody.click_count);
            } else {
                holder.file_tv_number.setVisibility(View.GONE);
            }

            // Rows exist only when getItemCount returned a nonzero count, which needs resultBody
            // and its file list to be set.
            final FileBody fileBody = resultBody.file.get(position);
            holder.file_tv_name.setText(fileBody.file_name);

            // The local copy is named after the last segment of the server path: "up/res/a.pdf"
            // gives "a.pdf" and a path built from "ymty/doc/a.pdf". A path with no slash keeps the
            // whole string, since lastIndexOf returns -1 and -1 + 1 is 0.
            final String filePath = FileHelper.getSomePath("ymty/doc/" + fileBody.file_path.substring(fileBody.file_path.lastIndexOf("/") + 1));
            if (FileHelper.isExists(filePath)) {
                holder.file_tv_down.setText("打开");
                // The tag tells the click listener below what to do: "1" opens the saved file and
                // "2" goes to the password check and download. It is set on every bind because
                // holders are reused across rows.
                holder.file_tv_down.setTag("1");
            } else {
                holder.file_tv_down.setText("下载");
                holder.file_tv_down.setTag("2");
            }
            holder.file_tv_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag().equals("1")) {
                        FileHelper.openFile(ResultActivity.this, filePath);
                    } else {
                        showPwd(fileBody.file_path, filePath);
                    }
                }
            });

            // Checks run in order and the first hit wins: "pdf" is looked for in the path, while
            // "xls" and "doc" are looked for in the display name.
            if (fileBody.file_path.contains("pdf")) {
                holder.file_iv_icon.setImageResource(R.drawable.icon_pdf);
            } else if (fileBody.file_name.contains("xls")) {
                holder.file_iv_icon.setImageResource(R.drawable.icon_exce);
            } else if (fileBody.file_name.contains("doc")) {
                holder.file_iv_icon.setImageResource(R.drawable.icon_word);
            } else {
                holder.file_iv_icon.setImageResource(R.drawable.icon_oter);
            }

        }

        @Override
        public int getItemCount() {
            // Zero until a response with a file list has been stored.
            return resultBody == null || resultBody.file == null ? 0 : resultBody.file.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView file_iv_icon;
            TextView file_tv_name;
            TextView file_tv_down;
            TextView file_tv_number;

            public ViewHolder(View itemView) {
                super(itemView);
                file_iv_icon = (ImageView) itemView.findViewById(R.id.file_iv_icon);
                file_tv_name = (TextView) itemView.findViewById(R.id.file_tv_name);
                file_tv_down = (TextView) itemView.findViewById(R.id.file_tv_down);
                file_tv_number = (TextView) itemView.findViewById(R.id.file_tv_number);
            }
        }

    }


    /*其他*************************************************************************/
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.list_back:
                finish();
                break;
        }
    }
}
