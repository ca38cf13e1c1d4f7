/*
 * Shows a swipeable full-screen pager of image paths passed in through an Intent, with a
 * "current/total" counter. launchBigImg puts the path list and the starting index into the
 * "path_list" and "position" extras. onCreate inflates the layout, binds the views in initView and
 * only then calls setDataUp, which reads those extras, fills a PhotoPagerAdapter, jumps to the
 * starting page and keeps the counter in step as pages change. Leaving the screen clears Glide's
 * memory cache.
 */
package com.belmeria.extra.ImgPicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belmeria.extra.ImgPreview.HackyPager;
import com.belmeria.extra.ImgPreview.PhotoPagerAdapter;
import com.belmeria.extra.R;

import java.util.ArrayList;

/**
 * 手机相册大图查看
 */
public class BigImgActivity extends AppCompatActivity {

    private HackyPager photo_vp; // Pager组件
    private ImageView photo_iv_back; // 返回
    private TextView photo_number; // 当前页数

    /**
     * total and curr are the 1-based numbers shown in the counter, not pager indexes.
     */
    private int total = 1; // 全部大小
    private int curr = 1; // 当前页数

    private PhotoPagerAdapter pagerAdapter; // 当前页Adapter子项

    /**
     * 启动大图查看
     *
     * @param context
     * @param pathList 图片地址列表
     * @param position 当前Position
     */
    public static void launchBigImg(Context context, ArrayList pathList, int position) {
        Intent intent = new Intent();
        intent.setClass(context, BigImgActivity.class);
        // The list travels as a Serializable extra; setDataUp reads it back under the same key, so
        // both key names must stay in step.
        intent.putExtra("path_list", pathList);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimg);
        initView();
        setDataUp();
    }

    /**
     * 控件初始化
     */
    public void initView() {
        photo_vp = (HackyPager) findViewById(R.id.photo_vp);
        photo_number = (TextView) findViewById(R.id.photo_number);
        // The back button here uses the id top_iv_back.
        photo_iv_back = (ImageView) findViewById(R.id.top_iv_back);
    }

    /**
     * ImageAdapter
     */
    public void setDataUp() {
        pagerAdapter = new PhotoPagerAdapter(this);
        pagerAdapter.setImgsList((ArrayList) getIntent().getSerializableExtra("path_list"));
        total = pagerAdapter.getImgsList().size();
        // The extra is a 0-based pager index, so it gets 1 added for display: position 2 of 5
        // images gives curr 3, setCurrentItem(2) and the text "3/5".
        curr = getIntent().getIntExtra("position", 0) + 1;
        photo_vp.setAdapter(pagerAdapter);
        // Must come after setAdapter, otherwise the pager has no pages to move to.
        photo_vp.setCurrentItem(curr - 1);
        photo_number.setText(curr + "/" + total);
        photo_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager reports a 0-based index, so index 0 shows as "1/total"; this runs only
                // on a page change, which is why the first text is set above.
                photo_number.setText((position + 1) + "/" + total);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        photo_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees Glide's in-memory bitmaps while the Activity is still alive, before the base
        // teardown.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
