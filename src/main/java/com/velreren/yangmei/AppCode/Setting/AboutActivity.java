/*
 * Shows the app's version on an about screen. setDataUp writes the version name from
 * AppUtils.getVerName after a fixed label, and makes the back arrow close the screen. The screen
 * reads no extras, so launchAbout only starts it.
 */
package com.velreren.yangmei.AppCode.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.AppUtils;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    private ImageView about_iv_back;
    private TextView about_tv_version;

    public static void launchAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        about_iv_back = find(R.id.about_iv_back);
        about_tv_version = find(R.id.about_tv_version);
    }

    @Override
    public void setDataUp() {
        // For example, a version name of "1.2.0" is shown as "版本号: v1.2.0".
        about_tv_version.setText("版本号: v" + AppUtils.getVerName(this));
        about_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
