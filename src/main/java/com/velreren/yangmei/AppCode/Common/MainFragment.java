/*
 * Builds the app's main screen: a left drawer plus three bottom tabs whose content fragments are
 * all added once into one container and then switched with show/hide. The child fragment manager
 * holds these fragments, and their order in mainFragmentList (0 competition, 1 tech, 2 community,
 * 3 drawer panel) is shared by setTabSelected, the casts in onClick and onActivityResult. Clicks
 * on tabs, the drawer icon, search, publish and the top official/sport toggle go through one
 * onClick switch. AppEvent messages update the top toggle's selected state and the publish
 * button's visibility. setViewUp relies on initView having already looked up every view.
 */
package com.velreren.yangmei.AppCode.Common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Community.CommunityFragment;
import com.velreren.yangmei.AppCode.Community.PublishActivity;
import com.velreren.yangmei.AppCode.Competition.CompetitionFragment;
import com.velreren.yangmei.AppCode.Tech.NeedPublishActivity;
import com.velreren.yangmei.AppCode.Tech.TechFragment;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.EMUtils.EMUtils;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private RoundedImageView main_im_userHead;
    private ImageView main_im_search;

    /**
     * Bottom tab containers in the same index order as the first three entries of
     * mainFragmentList, so index i of one matches index i of the other.
     */
    private PercentLinearLayout[] main_tab = new PercentLinearLayout[3];

    private ImageView main_iv_nav;
    private ImageView need_iv_publish;

    private FragmentManager fm;

    /**
     * Positions matter: 0–2 are the tab contents toggled by setTabSelected and 3 is the drawer
     * panel; onClick casts positions 1 and 2 to TechFragment and CommunityFragment.
     */
    private List<Fragment> mainFragmentList = new ArrayList<>();

    private DrawerLayout main_drawer;

    /**
     * Index of the tab last passed to setTabSelected; the publish button reads it to choose which
     * publish screen to open.
     */
    private int currTab = 0;

    private PercentLinearLayout top_pll_circle;

    private PercentRelativeLayout top_prl_official, top_prl_sport;

    public static MainFragment newInstance() {

        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_main, null);
        main_drawer = (DrawerLayout) view.findViewById(R.id.main_drawer);
        main_iv_nav = (ImageView) view.findViewById(R.id.main_iv_nav);
        main_im_userHead = (RoundedImageView) view.findViewById(R.id.main_im_userHead);
        main_im_search = (ImageView) view.findViewById(R.id.main_im_search);
        need_iv_publish = (ImageView) view.findViewById(R.id.need_iv_publish);
        main_tab[0] = (PercentLinearLayout) view.findViewById(R.id.main_tab_competition);
        main_tab[1] = (PercentLinearLayout) view.findViewById(R.id.main_tab_tech);
        main_tab[2] = (PercentLinearLayout) view.findViewById(R.id.main_tab_community);
        top_pll_circle = (PercentLinearLayout) view.findViewById(R.id.top_pll_circle);
        top_prl_official = (PercentRelativeLayout) view.findViewById(R.id.top_prl_official);
        top_prl_sport = (PercentRelativeLayout) view.findViewById(R.id.top_prl_sport);

        return view;
    }

    @Override
    public void setViewUp() {
        // Child fragment manager, so the nested tab and drawer fragments belong to this fragment
        // rather than to the host activity.
        fm = getChildFragmentManager();

        /** 将各Fragment加入到List中准备使用 **/
        mainFragmentList.add(CompetitionFragment.newInstance());
        mainFragmentList.add(TechFragment.newInstance());
        mainFragmentList.add(CommunityFragment.newInstance());
        mainFragmentList.add(NavFragment.newInstance());
        /** 使用FragmentTransaction以添加方式加载Fragment **/
        FragmentTransaction ft = fm.beginTransaction();
        // All three tab fragments share main_content and stay added, so switching tabs only hides
        // or shows them and each keeps its state.
        ft.add(R.id.main_content, mainFragmentList.get(0));
        ft.add(R.id.main_content, mainFragmentList.get(1));
        ft.add(R.id.main_content, mainFragmentList.get(2));
        // The drawer panel goes into its own container and is never hidden by setTabSelected.
        ft.add(R.id.main_nav, mainFragmentList.get(3));
        // setTabSelected starts a second transaction right after this one; committed transactions
        // run in order, so its show/hide calls apply to fragments this commit added.
        ft.commit();
        /** 设置初始Tab显示状态为第0页面 **/
        setTabSelected(0);

        // The top toggle starts with the official side selected; the two sides are always set to
        // opposite states.
        top_prl_official.setSelected(true);
        top_prl_sport.setSelected(false);


        /** 设置各项点击事件监听 **/
        main_iv_nav.setOnClickListener(this);
        need_iv_publish.setOnClickListener(this);
        main_im_userHead.setOnClickListener(this);
        main_im_search.setOnClickListener(this);

        for (int i = 0; i < main_tab.length; i++) {
            main_tab[i].setOnClickListener(this);
        }

        top_prl_official.setOnClickListener(this);
        top_prl_sport.setOnClickListener(this);


    }


    @Override
    public void setDataUp() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the avatar follows whatever head image SPManager holds at the
        // time.
        ImageUtils.loadUserHead(main_im_userHead, SPManager.getUserHead());
        EMUtils.setUserMap();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the fragment at index 0, and only when the list holds more
        // than one entry.
        if (mainFragmentList != null && mainFragmentList.size() > 1)
            mainFragmentList.get(0).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);

        // Toggle events match on the action name alone and set the two top options to opposite
        // states.
        if (event.getAction("switch_official_tab")) {
            top_prl_official.setSelected(true);
            top_prl_sport.setSelected(false);
        } else if (event.getAction("switch_sport_tab")) {
            top_prl_sport.setSelected(true);
            top_prl_official.setSelected(false);
        } else if (event.getView("MainFragment") && event.getAction("hidePublishButton")) {
            need_iv_publish.setVisibility(View.GONE);
        } else if (event.getView("MainFragment") && event.getAction("showPublishButton")) {
            need_iv_publish.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置底部Tab的显示状态
     *
     * @param p
     */
    private void setTabSelected(int p) {
        currTab = p;
        FragmentTransaction ft = fm.beginTransaction();
        // The bound of 3 covers only the tab fragments; the drawer panel at index 3 is left alone.
        for (int i = 0; i < 3; i++) {
            if (i == p) {
                main_tab[i].setSelected(true);
                ft.show(mainFragmentList.get(i));
            } else {
                main_tab[i].setSelected(false);
                ft.hide(mainFragmentList.get(i));
            }
        }
        // The circle header shows only on the community tab; INVISIBLE rather than GONE keeps its
        // space in the layout on the other tabs.
        if (p == 2) {
            top_pll_circle.setVisibility(View.VISIBLE);
        } else {
            top_pll_circle.setVisibility(View.INVISIBLE);
        }
        ft.commit();
    }

    /**
     * Returns false when it handled the back press by closing an open drawer, and true when the
     * caller should handle it.
     */
    public boolean onBackPressed() {
        if (main_drawer.isDrawerOpen(Gravity.LEFT)) {
            main_drawer.closeDrawer(Gravity.LEFT);
            return false;
        } else return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_iv_nav:
            case R.id.main_im_userHead:
                // Both the nav icon and the avatar open the same left drawer.
                main_drawer.openDrawer(Gravity.LEFT);
                break;
            case R.id.top_prl_official:
                ((CommunityFragment) mainFragmentList.get(2)).switchTab(0);
                break;
            case R.id.top_prl_sport:
                ((CommunityFragment) mainFragmentList.get(2)).switchTab(1);
                break;
            case R.id.main_im_search:
                SearchActivity.lunchSearch(getContext());
                break;
            case R.id.need_iv_publish:
                // Tab 2 opens the community publish screen; tabs 0 and 1 open NeedPublishActivity,
                // though a click on tab 0 hides the button.
                if (currTab == 2) {
                    PublishActivity.launchPublish(getContext());
                } else
                    NeedPublishActivity.launchPublish(getContext());
                break;
            case R.id.main_tab_competition:
                need_iv_publish.setVisibility(View.GONE);
                setTabSelected(0);
                break;
            case R.id.main_tab_tech:
                // The button depends on the tech fragment's inner tab: getCurrTab() 0 hides it,
                // any other value such as 1 shows it.
                int type = ((TechFragment) mainFragmentList.get(1)).getCurrTab();
                need_iv_publish.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
                setTabSelected(1);
                break;
            case R.id.main_tab_community:
                need_iv_publish.setVisibility(View.VISIBLE);
                setTabSelected(2);
                break;
            default:
                break;
        }
    }
}
