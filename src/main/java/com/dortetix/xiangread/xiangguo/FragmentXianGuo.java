/*
 * Builds the two-page screen that hosts ChooseFragment and AttentFragment in an UnslideViewPager.
 * A row of two header tabs switches between them, and the followed page needs the user to be
 * logged in. The view is inflated eagerly in onCreateView, but the child fragments and pager
 * adapter are only created on first visibility, so initView must run before initData. The state
 * field is the single source for the current page: every change goes through refreshState, which
 * moves the pager and restyles both tabs. update reacts to theme and login notifications, and
 * public methods let callers swap in a secondary radio header that drives ChooseFragment's inner
 * pages.
 */
package com.dortetix.xiangread.xiangguo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.search.SearchActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.view.MainPublishPop;
import com.dortetix.xiangread.view.UnslideViewPager;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Observable;

public class FragmentXianGuo extends BaseLazyFragment implements View.OnClickListener {

    private RelativeLayout tabLayout;
    private UnslideViewPager viewpager;
    private TextView choose, attent;
    private RadioGroup topTab;
    private FrameLayout topTablayout;
    private ImageView titleBarIcon, titleBarSearch, back;
    private ViewGroup titleView;
    private MainPublishPop mPublishPop;
    /**
     * The two state constants double as pager indices, because refreshState passes state straight
     * to setCurrentItem: 0 is ChooseFragment and 1 is AttentFragment.
     */
    private static final int STATE_CHOOSE = 0;
    private static final int STATE_ATTENT = 1;
    private int state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the view tree is built here; fragments, cf and af stay null until
        // onFragmentFirstVisible runs initData.
        return initView();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // initData uses viewpager and the tab views, so it depends on initView having already run
        // from onCreateView.
        initData();
    }

    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_xianguo, null);
        tabLayout = (RelativeLayout) view.findViewById(R.id.tab_layout);
        choose = (TextView) tabLayout.findViewById(R.id.choose);
        choose.setOnClickListener(this);
        attent = (TextView) tabLayout.findViewById(R.id.attent);
        attent.setOnClickListener(this);
        titleBarIcon = (ImageView) tabLayout.findViewById(R.id.title_bar_icon);
        titleBarSearch = (ImageView) tabLayout.findViewById(R.id.title_bar_search);
        titleBarSearch.setOnClickListener(this);
        topTablayout = (FrameLayout) view.findViewById(R.id.top_indicate_layout);
        back = (ImageView) topTablayout.findViewById(R.id.back);
        topTab = (RadioGroup) topTablayout.findViewById(R.id.top_choose_indicate);
        viewpager = (UnslideViewPager) view.findViewById(R.id.viewpager);
        view.findViewById(R.id.publish).setOnClickListener(this);
        // Maps the secondary header's radio buttons to ChooseFragment's inner pages: the topic
        // button selects page 0 and any other checked id selects page 1. The listener is only
        // stored here and takes effect once setOnCheckedChangeListener(false) attaches it.
        onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ChooseFragment cf = (ChooseFragment) fragments[0];
                if (null != cf) {
                    if (checkedId == R.id.top_rb_topic) {
                        cf.setCurrentItem(0);
                    } else {
                        cf.setCurrentItem(1);
                    }
                }
            }
        };
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        titleView = (ViewGroup) view.findViewById(R.id.title_layout);
        setmTitleBar(titleView);
        themeSetting();
        return view;
    }

    /**
     * A themeid of 0 gets the gray search icon and the plain app icon, and any other id gets the
     * white variants; the background always takes theme.color. update calls this again when the
     * theme changes.
     */
    private void themeSetting() {
        tabLayout.setBackgroundColor(theme.color);
        titleView.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            titleBarSearch.setImageResource(R.drawable.search_icon_gray);
            titleBarIcon.setImageResource(R.drawable.app_icon);
        } else {
            titleBarSearch.setImageResource(R.drawable.search_icon_white);
            titleBarIcon.setImageResource(R.drawable.app_icon_white);
        }
    }

    public void initData() {
        cf = new ChooseFragment();
        af = new AttentFragment();
        fragments = new BaseLazyFragment[]{cf, af};
        // The last child page is read from preferences under xianguo_last_child_page, and falls
        // back to the chooser page when no value is stored.
        state = sp.getInt("xianguo_last_child_page", STATE_CHOOSE);
        // A saved followed page opens on the condition its tab makes (login); otherwise the chooser.
        if (state == STATE_ATTENT && !X5Read.getClientUser().isLogin()) {
            state = STATE_CHOOSE;
        }
        // The adapter must be set before refreshState, or setCurrentItem(state) has no pages to
        // move to. The child fragment manager nests both pages inside this fragment.
        viewpager.setAdapter(new XianguoPageAdapter(getChildFragmentManager()));
        refreshState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_search://跳转到搜索页面
                Intent intent = new Intent();
                // In debug builds the search icon opens CommonWebActivity on a web page built from
                // a fixed API path and the parameters NetUtil derives for it. Release builds open
                // SearchActivity.
                if(LogUtils.isDebug()) {
                    intent.setClass(mContext, CommonWebActivity.class);
                    String apiUrl = "huodong/new-year-month-special";
                    Map<String, String> apiParams = NetUtil.getWebParamMap(apiUrl, "");
                    intent.putExtra("url", NetUtil.getWebUrl("http://m.reader.example/", apiUrl, apiParams));
                }else{
                    intent.setClass(mContext,SearchActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.choose://选择页
                // Tapping the tab that is already active does nothing, so the analytics event
                // fires only on a real switch.
                if (state != STATE_CHOOSE) {
                    state = STATE_CHOOSE;
                    refreshState();
                    MobclickAgent.onEvent(mContext,"xg_select");
                }
                break;
            case R.id.attent://关注页
                // A logged-out tap on the followed tab opens the login screen and leaves state
                // unchanged, so the chooser page stays visible.
                if (X5Read.getClientUser().isLogin()) {
                    if (state != STATE_ATTENT) {
                        state = STATE_ATTENT;
                        refreshState();
                        MobclickAgent.onEvent(mContext,"xg_attention");
                    }
                } else {
                    startActivity(new Intent(mContext, UserLoginActivity.class));
                }
                break;
            case R.id.publish://发布
                if (X5Read.getClientUser().isLogin()) {
                    // The publish popup is created on first use and reused after that; it is shown
                    // with the pager as its anchor view.
                    if (mPublishPop == null) {
                        mPublishPop = new MainPublishPop(mContext);
                    }
                    MobclickAgent.onEvent(mContext,"fb");
                    mPublishPop.show(viewpager);
                } else {
                    Intent i = new Intent(mContext, UserLoginActivity.class);
                    // Unlike the login opened from the followed tab, this one passes backfrom=true
                    // to UserLoginActivity.
                    i.putExtra("backfrom", true);
                    startActivity(i);
                }
                break;
        }
    }


    /**
     * The active tab gets the #fb7299 text color and the white background drawable, and the other
     * tab gets #707070 on a transparent background. Any state other than STATE_CHOOSE styles the
     * followed tab as active.
     */
    private void refreshState() {
        viewpager.setCurrentItem(state);
        if (state == STATE_CHOOSE) {
            choose.setTextColor(Color.parseColor("#fb7299"));
            choose.setBackgroundResource(R.drawable.xianguo_title_white_bg);
            attent.setTextColor(Color.parseColor("#707070"));
            attent.setBackgroundColor(Color.TRANSPARENT);
        } else {
            choose.setTextColor(Color.parseColor("#707070"));
            choose.setBackgroundColor(Color.TRANSPARENT);
            attent.setTextColor(Color.parseColor("#fb7299"));
            attent.setBackgroundResource(R.drawable.xianguo_title_white_bg);
        }
    }

    /**
     * Serves the two prebuilt instances from fragments. FragmentPagerAdapter calls getItem only
     * for positions that do not already have a stored fragment.
     */
    private class XianguoPageAdapter extends FragmentPagerAdapter {


        public XianguoPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    private ChooseFragment cf;
    private AttentFragment af;
    private BaseLazyFragment[] fragments;

    /**
     * Returns ChooseFragment's answer only while the adapter exists and page 0 is showing; it
     * returns false before initData has run or while the followed page is current.
     */
    public boolean needBackPress() {
        if (null != viewpager && null != viewpager.getAdapter() && viewpager.getCurrentItem() == 0) {
            return ((ChooseFragment) fragments[0]).needBackPress();
        }
        return false;
    }

    /**
     * Forwards the back press to ChooseFragment; the back arrow in the secondary header also calls
     * this.
     */
    public void onBackPress() {
        if (null != fragments[0]) {
            ((ChooseFragment) fragments[0]).onBackPress();
        }
    }

    /**
     * Swaps the two header rows: showing the radio row hides the main tab row and the reverse, so
     * only one of them is visible at a time.
     */
    public void setTopTabVisibility(boolean isShow) {
        if (isShow) {
            topTablayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            topTablayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position 0 checks the topic button and any other position checks the book-comment button. If
     * the listener is attached, the check also moves ChooseFragment to the matching page.
     */
    public void topTabCheck(int position) {
        if (position == 0) {
            topTab.check(R.id.top_rb_topic);
        } else {
            topTab.check(R.id.top_rb_book_comment);
        }
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Passing true detaches the listener, so topTabCheck then changes the checked button without
     * calling setCurrentItem on ChooseFragment. Passing false attaches it again.
     */
    public void setOnCheckedChangeListener(boolean isRemove) {
        if (isRemove) {
            topTab.setOnCheckedChangeListener(null);
        } else {
            topTab.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    @Override
    public void update(Observable o, Object object) {
        // A theme notification restyles the header. A login notification that finds the user
        // logged out while page 1 is showing falls back to the chooser page.
        if (o.equals(X5Read.getApplication().getOTheme())) {
            themeSetting();
        } else if (o.equals(X5Read.getApplication().getOLogin())) {
            if (!X5Read.getClientUser().isLogin() && viewpager.getCurrentItem() == 1) {
                state = STATE_CHOOSE;
                refreshState();
            }
        }
    }
}
