/*
 * Guide pager for the first launch. Four bundled images go into a GuideBanner that scrolls by
 * itself. A button to enter the main screen is shown only while the last page is selected.
 * initView inflates and binds the views, setViewUp wires the banner and button, and setDataUp does
 * nothing. The host activity sets no timer on this branch, so the button is what moves the user
 * on.
 */
package com.velreren.yangmei.AppCode.Splash;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.CustomView.Banner.GuideBanner;
import com.velreren.yangmei.R;

import java.util.ArrayList;
import java.util.List;

public class SplashFragment extends BaseFragment {

    private GuideBanner splash_banner;
    private Button splash_btn_next;

    public static SplashFragment newInstance() {
        // The arguments bundle stays empty; the fragment reads no parameters.
        Bundle args = new Bundle();
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_splash, null);
        splash_banner = (GuideBanner) view.findViewById(R.id.splash_banner);
        splash_btn_next = (Button) view.findViewById(R.id.splash_btn_next);
        return view;
    }

    @Override
    public void setViewUp() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.splash_1);
        list.add(R.drawable.splash_2);
        list.add(R.drawable.splash_3);
        list.add(R.drawable.splash_4);

        splash_banner.setSource(list);
        // The page listener below is added to the banner's own ViewPager, so automatic scrolling
        // also shows and hides the button.
        splash_banner.startScroll();
        splash_banner.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Index 3 is the fourth and last image added above; adding or removing
                        // images means changing this number as well. Every other page hides the
                        // button with GONE, so it takes no space.
                        if (position == 3) {
                            splash_btn_next.setVisibility(View.VISIBLE);
                        } else {
                            splash_btn_next.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }
        );
        splash_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.launchMain(getContext());
                // Finishing the host SplashActivity removes the guide from the back stack, so Back
                // from the main screen does not return here.
                getActivity().finish();
            }
        });
    }

    @Override
    public void setDataUp() {
    }
}
