/*
 * Full-screen viewer that pages through a list of image paths or URLs, one PhotoFragment per
 * entry, with a "current/total" counter. launchPhoto puts the list and the starting index into the
 * "path_list" and "position" extras. onCreate inflates the layout, binds the views, then setDataUp
 * reads those extras, builds every fragment up front into ViewPagerAdapter, attaches it and
 * selects the starting page. Glide's memory cache is cleared when the screen is destroyed.
 */
package com.belmeria.extra.ImgPreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belmeria.extra.Common.StatusBar;
import com.belmeria.extra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片
 */
public class PhotoActivity extends AppCompatActivity {

    private HackyPager photo_vp; // Pager组件
    private ImageView photo_iv_back; // 返回
    private TextView photo_number; // 当前页数

    /**
     * Both are 1-based display values for the counter.
     */
    private int total = 1; // 全部大小
    private int curr = 1; // 当前页数

    private ViewPagerAdapter pagerAdapter; // 当前页Adapter子项

    /**
     * 启动PhotoActivity
     *
     * @param context 上下文
     */
    public static void launchPhoto(Context context, ArrayList pathList, int position) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoActivity.class);
        intent.putExtra("path_list", pathList);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        StatusBar.setStatusColor(this, android.R.color.black);
        initView();
        setDataUp();
    }

    /**
     * 控件初始化
     */
    public void initView() {
        photo_vp = (HackyPager) findViewById(R.id.photo_vp);
        photo_number = (TextView) findViewById(R.id.photo_number);
        // Unlike the picker's viewer, the back button here uses the id photo_iv_back.
        photo_iv_back = (ImageView) findViewById(R.id.photo_iv_back);
    }

    /**
     * ImageAdapter
     */
    public void setDataUp() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The extra must hold Strings; the cast is not checked element by element.
        ArrayList<String> pathList = (ArrayList<String>) (getIntent().getSerializableExtra("path_list"));
        total = pathList.size();
        curr = getIntent().getIntExtra("position", 0) + 1;
        // One fragment per path is built at once, so 20 paths give 20 fragments held in fragList.
        for (String path : pathList) {
            pagerAdapter.addFragment(PhotoFragment.newInstance(path));
        }
        photo_vp.setAdapter(pagerAdapter);
        // Example: position 0 gives curr 1, page index 0 and the text "1/20".
        photo_vp.setCurrentItem(curr - 1);
        photo_number.setText(curr + "/" + total);
        photo_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager indexes are 0-based, so the displayed page number is one higher.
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
        // Frees Glide's in-memory bitmaps before the base teardown.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    /**
     * ViewPager的Adapter
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds every page's fragment in page order; getItem hands back these instances.
         */
        private List<Fragment> fragList = new ArrayList<Fragment>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            fragList.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragList.get(position);
        }

        @Override
        public int getCount() {
            // The page count equals the number of paths added in setDataUp.
            return fragList.size();
        }
    }


}
