/*
 * Shows one folder's image paths in a four-column grid and lets the user tick up to "need" of
 * them. Tapping a thumbnail toggles its path in selects, updates the counter label and redraws
 * that cell. Pressing the select label posts the chosen paths in an ImgSelect event on the default
 * EventBus and closes the screen. ImgFolderActivity closes on the same event.
 */
package com.velreren.yangmei.Base.SelectPhoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ImgsActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<String> imgsList = new ArrayList<>();
    /**
     * Holds the paths picked so far, in tap order. Each path appears at most once, because tapping
     * a selected image removes it instead of adding it again.
     */
    private ArrayList<String> selects = new ArrayList<>();
    private RecyclerView folder_recycler;
    private ImgsActivity.ImgsAdapter imgsAdapter;
    private ImageView apply_iv_back;
    private TextView imgs_tv_select;

    /**
     * The upper bound on selects, read from the launch intent, with a default of 9.
     */
    private int need;

    public static void launchImgs(Context context, ArrayList<String> imgs, int need) {
        Intent intent = new Intent(context, ImgsActivity.class);
        intent.putExtra("imgs", imgs);
        intent.putExtra("need", need);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the folder screen's layout; initView makes imgs_tv_select visible for this
        // screen.
        setContentView(R.layout.activity_img_folder);
        need = getIntent().getIntExtra("need", 9);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    @Override
    public void initView() {
        apply_iv_back = (ImageView) findViewById(R.id.apply_iv_back);
        apply_iv_back.setOnClickListener(this);
        imgs_tv_select = (TextView) findViewById(R.id.imgs_tv_select);
        imgs_tv_select.setVisibility(View.VISIBLE);
        imgs_tv_select.setOnClickListener(this);
        // The path list arrives as a Serializable extra from launchImgs; getItemCount treats a
        // missing list as empty.
        imgsList = (ArrayList<String>) getIntent().getSerializableExtra("imgs");

        folder_recycler = (RecyclerView) findViewById(R.id.folder_recycler);
        folder_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        imgsAdapter = new ImgsAdapter();
        folder_recycler.setAdapter(imgsAdapter);
    }

    public void refreshCount() {
        if (selects.size() > 0) {
            // For example, 3 picks with need 9 shows 选择(3/9); with no picks the label falls back
            // to plain 选择.
            imgs_tv_select.setText("选择(" + selects.size() + "/" + need + ")");
        } else {
            imgs_tv_select.setText("选择");
        }
    }

    @Override
    public void setDataUp() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_iv_back:
                finish();
                break;
            case R.id.imgs_tv_select:
                // An empty selection is refused with a toast, so the posted event always carries
                // at least one path.
                if (selects.size() > 0) {
                    EventBus.getDefault().post(AppEvent.create("ImgSelect", "imgs").addObject(selects));
                    finish();
                } else {
                    Toast.makeText(this, "您还没有选择照片!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private class ImgsAdapter extends RecyclerView.Adapter<ImgsAdapter.ViewHolder> {

        @Override
        public ImgsAdapter.ViewHolder onCreateViewHolder(ViewGroup container, int position) {
            View view = View.inflate(ImgsActivity.this, R.layout.recycler_gallery, null);
            ImgsAdapter.ViewHolder holder = new ImgsAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ImgsAdapter.ViewHolder holder, final int position) {
            ImageUtils.loadLocalImage(holder.imageView1, imgsList.get(position));
            // Sets the checkbox from selects on every bind, so a recycled cell never keeps another
            // image's checked state.
            holder.checkBox1.setChecked(selects.contains(imgsList.get(position)));
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selects.contains(imgsList.get(position))) {
                        selects.remove(imgsList.get(position));
                    } else {
                        // The limit only applies when adding. With need 9 and 9 already picked,
                        // tapping a tenth image shows the toast and returns before the count or
                        // cell changes; tapping a picked image still deselects it.
                        if (selects.size() >= need) {
                            Toast.makeText(ImgsActivity.this, "最多选择" + need + "张图片!", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            selects.add(imgsList.get(position));
                        }
                    }
                    refreshCount();
                    // Rebinding this position redraws its checkbox from selects.
                    notifyItemChanged(position);
                }
            });
        }


        @Override
        public int getItemCount() {
            return imgsList == null ? 0 : imgsList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView1;
            public CheckBox checkBox1;

            public ViewHolder(View view) {
                super(view);
                imageView1 = (ImageView) view.findViewById(R.id.imageView1);
                checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
            }
        }
    }
}
