/*
 * Runs the main screen: a five-page pager switched by a bottom radio tab bar, with the chosen page
 * saved under last_visit_page and restored at start and on each new intent. Links arrive as an
 * intent data URI whose query is JSON, and dispatchH5 routes them to the reader, book detail,
 * user, search, web, circle or topic screens, or to a saved tab. Alongside, it reports the
 * previous day's usage time on resume, shows a once-a-day system popup, and fetches a timed gift
 * event whose window a minute-tick receiver watches so that its dialog appears once per event.
 * Theme and login changes arrive through update, which repaints the tabs or refetches the event.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.base.BaseFragmentActivity;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.booklibrary.FragmentBookLibrary;
import com.dortetix.xiangread.bookshelf.FragmentBookShelf;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.bookstore.FragmentBookStore;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.common.SystemActivityDialog;
import com.dortetix.xiangread.entity.Advertise;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.push.entity.JPushBook;
import com.dortetix.xiangread.push.entity.JPushCircle;
import com.dortetix.xiangread.push.entity.JPushInnerWeb;
import com.dortetix.xiangread.push.entity.JPushJsonUtil;
import com.dortetix.xiangread.push.entity.JPushMain;
import com.dortetix.xiangread.push.entity.JPushOuterWeb;
import com.dortetix.xiangread.push.entity.JPushSearch;
import com.dortetix.xiangread.push.entity.JPushTopic;
import com.dortetix.xiangread.push.entity.JPushUser;
import com.dortetix.xiangread.search.SearchActivity;
import com.dortetix.xiangread.usercenter.FragmentUserCenter;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CheckVersionUtil;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.UnslideViewPager;
import com.dortetix.xiangread.xiangguo.FragmentXianGuo;
import com.dortetix.xiangread.zhongqiu.ZhongQiuGiftBoxDialog;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.lib.basicframwork.volleynet.VolleyRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
    private boolean hasRegistered; // 是否已注册每分钟时间广播
    /**
     * Pager pages in position order: 0 shelf, 1 store, 2 library, 3 XianGuo, 4 user center.
     * openLastVisitPage, the tab listener, update and onBackPressed all rely on this order.
     */
    private List<Fragment> fragments;
    private MainAdapter adapter;
    private RadioButton shelf, store, country, library, me;
    private RadioGroup mRadioGroup;
    private UnslideViewPager mViewPager;
    private View divider;
    /**
     * Time of the last back press that reached the exit check, in milliseconds. A value of 0 means
     * there has been no such press yet, so the first press never exits.
     */
    private long backTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Order matters here: initView installs the tab listener and theme before initData sets
        // the adapter and restores the saved tab. dispatchH5 runs after both, so a link that
        // switches tabs finds them ready.
        initView();
        initData();
        dispatchH5();
        // Only when X5Read.isHuawei is set does this connect HMSAgent and ask it to check for an
        // update; a connect result other than 0 skips the check.
        if (X5Read.isHuawei) {
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    if (rst == 0) {
                        HMSAgent.checkUpdate(MainActivity.this, null);
                    }
                }
            });
        }
        // Both requests are asynchronous, and their callbacks may later show dialogs over whatever
        // activity is then on top.
        getZhongQiuGiftInfo();
        getSystemActivityPop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, but a report goes out at most once per day, because
        // reportLastDayTime compares against the stored date.
        reportLastDayTime();
    }

    // singleTask: 已打开时, 链接和要打开的页面从这里进来
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required because dispatchH5 reads getIntent; without it, the link that
        // first launched the activity would be dispatched again instead of this one.
        setIntent(intent);
        dispatchH5();
        // Reapplies the saved tab, which a type 4 link may have just changed.
        openLastVisitPage();
    }

    // 打开 last_visit_page 记下的页面, 默认书架
    private void openLastVisitPage() {
        // The array order matches pager positions, so index n selects the button whose listener
        // case moves the pager to n.
        RadioButton[] tabs = {shelf, store, library, country, me};
        // Values outside 1..4, including 0 and an unknown value such as 7, fall back to the shelf.
        // Checking a button runs the listener, which moves the pager, saves the page again and
        // repaints the tabs. Checking a button that is already checked fires no change event, so
        // nothing happens in that case.
        int page = sp.getInt("last_visit_page", 0);
        (page > 0 && page < tabs.length ? tabs[page] : shelf).setChecked(true);
    }

    // 加载布局
    private void initView() {
        mViewPager = (UnslideViewPager) findViewById(R.id.viewpager);
        divider = findViewById(R.id.divider);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // With five pages, a limit of 4 keeps every fragment alive whichever page is shown, so
        // switching tabs never recreates one.
        mViewPager.setOffscreenPageLimit(4);
        store = (RadioButton) findViewById(R.id.rb_bookstore);
        country = (RadioButton) findViewById(R.id.rb_xianguo);
        shelf = (RadioButton) findViewById(R.id.rb_bookshelf);
        me = (RadioButton) findViewById(R.id.rb_me);
        library = (RadioButton) findViewById(R.id.rb_library);
        // Paints the initial shelf-selected look before the listener exists, matching the default
        // page 0.
        themeSetting();
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case moves the pager, saves its index under last_visit_page, sends an
                // analytics event and repaints all five buttons. The chosen button gets its check
                // icon and colour; the other four get the normal ones.
                switch (checkedId) {
                case R.id.rb_bookshelf:
                    // 点击书架按钮
                    mViewPager.setCurrentItem(0, false);
                    SPUtils.put(sp, "last_visit_page", 0);
                    MobclickAgent.onEvent(mContext, "sj");
                    shelf.setCompoundDrawablesWithIntrinsicBounds(0, theme.shelf_check, 0, 0);
                    shelf.setTextColor(theme.main_tab_textColor_check);
                    store.setCompoundDrawablesWithIntrinsicBounds(0, theme.store_nomal, 0, 0);
                    store.setTextColor(theme.main_tab_textColor_nomal);
                    library.setCompoundDrawablesWithIntrinsicBounds(0, theme.library_nomal, 0, 0);
                    library.setTextColor(theme.main_tab_textColor_nomal);
                    country.setCompoundDrawablesWithIntrinsicBounds(0, theme.country_nomal, 0, 0);
                    country.setTextColor(theme.main_tab_textColor_nomal);
                    me.setCompoundDrawablesWithIntrinsicBounds(0, theme.me_nomal, 0, 0);
                    me.setTextColor(theme.main_tab_textColor_nomal);
                    break;
                case R.id.rb_bookstore:
                    // 点击书城按钮
                    mViewPager.setCurrentItem(1);
                    SPUtils.put(sp, "last_visit_page", 1);
                    MobclickAgent.onEvent(mContext, "sc");
                    shelf.setCompoundDrawablesWithIntrinsicBounds(0, theme.shelf_nomal, 0, 0);
                    shelf.setTextColor(theme.main_tab_textColor_nomal);
                    store.setCompoundDrawablesWithIntrinsicBounds(0, theme.store_check, 0, 0);
                    store.setTextColor(theme.main_tab_textColor_check);
                    library.setCompoundDrawablesWithIntrinsicBounds(0, theme.library_nomal, 0, 0);
                    library.setTextColor(theme.main_tab_textColor_nomal);
                    country.setCompoundDrawablesWithIntrinsicBounds(0, theme.country_nomal, 0, 0);
                    country.setTextColor(theme.main_tab_textColor_nomal);
                    me.setCompoundDrawablesWithIntrinsicBounds(0, theme.me_nomal, 0, 0);
                    me.setTextColor(theme.main_tab_textColor_nomal);
                    break;
                case R.id.rb_library:
                    // 点击书库按钮
                    mViewPager.setCurrentItem(2, false);
                    SPUtils.put(sp, "last_visit_page", 2);
                    MobclickAgent.onEvent(mContext, "lib");
                    shelf.setCompoundDrawablesWithIntrinsicBounds(0, theme.shelf_nomal, 0, 0);
                    shelf.setTextColor(theme.main_tab_textColor_nomal);
                    store.setCompoundDrawablesWithIntrinsicBounds(0, theme.store_nomal, 0, 0);
                    store.setTextColor(theme.main_tab_textColor_nomal);
                    library.setCompoundDrawablesWithIntrinsicBounds(0, theme.library_check, 0, 0);
                    library.setTextColor(theme.main_tab_textColor_check);
                    country.setCompoundDrawablesWithIntrinsicBounds(0, theme.country_nomal, 0, 0);
                    country.setTextColor(theme.main_tab_textColor_nomal);
                    me.setCompoundDrawablesWithIntrinsicBounds(0, theme.me_nomal, 0, 0);
                    me.setTextColor(theme.main_tab_textColor_nomal);
                    break;
                case R.id.rb_xianguo:
                    // 点击仙果按钮
                    mViewPager.setCurrentItem(3, false);
                    SPUtils.put(sp, "last_visit_page", 3);
                    MobclickAgent.onEvent(mContext, "xg");
                    shelf.setCompoundDrawablesWithIntrinsicBounds(0, theme.shelf_nomal, 0, 0);
                    shelf.setTextColor(theme.main_tab_textColor_nomal);
                    store.setCompoundDrawablesWithIntrinsicBounds(0, theme.store_nomal, 0, 0);
                    store.setTextColor(theme.main_tab_textColor_nomal);
                    library.setCompoundDrawablesWithIntrinsicBounds(0, theme.library_nomal, 0, 0);
                    library.setTextColor(theme.main_tab_textColor_nomal);
                    country.setCompoundDrawablesWithIntrinsicBounds(0, theme.country_check, 0, 0);
                    country.setTextColor(theme.main_tab_textColor_check);
                    me.setCompoundDrawablesWithIntrinsicBounds(0, theme.me_nomal, 0, 0);
                    me.setTextColor(theme.main_tab_textColor_nomal);
                    break;
                case R.id.rb_me:
                    // 点击我的按钮
                    mViewPager.setCurrentItem(4, false);
                    SPUtils.put(sp, "last_visit_page", 4);
                    MobclickAgent.onEvent(mContext, "wo");
                    shelf.setCompoundDrawablesWithIntrinsicBounds(0, theme.shelf_nomal, 0, 0);
                    shelf.setTextColor(theme.main_tab_textColor_nomal);
                    store.setCompoundDrawablesWithIntrinsicBounds(0, theme.store_nomal, 0, 0);
                    store.setTextColor(theme.main_tab_textColor_nomal);
                    library.setCompoundDrawablesWithIntrinsicBounds(0, theme.library_nomal, 0, 0);
                    library.setTextColor(theme.main_tab_textColor_nomal);
                    country.setCompoundDrawablesWithIntrinsicBounds(0, theme.country_nomal, 0, 0);
                    country.setTextColor(theme.main_tab_textColor_nomal);
                    me.setCompoundDrawablesWithIntrinsicBounds(0, theme.me_check, 0, 0);
                    me.setTextColor(theme.main_tab_textColor_check);
                    break;
                }
            }
        });
    }

    private void themeSetting() {
        // When themeid is 0, main_tabs_bg is used as a colour value and the divider is shown. For
        // any other theme the same field is used as a drawable resource id and the divider is
        // hidden.
        if (theme.themeid == 0) {
            divider.setVisibility(View.VISIBLE);
            mRadioGroup.setBackgroundColor(theme.main_tabs_bg);
        } else {
            divider.setVisibility(View.GONE);
            mRadioGroup.setBackgroundResource(theme.main_tabs_bg);
        }
        // The shelf starts highlighted; openLastVisitPage repaints the tabs later if another page
        // was saved.
        shelf.setCompoundDrawablesWithIntrinsicBounds(0, theme.shelf_check, 0, 0);
        shelf.setTextColor(theme.main_tab_textColor_check);
        store.setCompoundDrawablesWithIntrinsicBounds(0, theme.store_nomal, 0, 0);
        store.setTextColor(theme.main_tab_textColor_nomal);
        library.setCompoundDrawablesWithIntrinsicBounds(0, theme.library_nomal, 0, 0);
        library.setTextColor(theme.main_tab_textColor_nomal);
        country.setCompoundDrawablesWithIntrinsicBounds(0, theme.country_nomal, 0, 0);
        country.setTextColor(theme.main_tab_textColor_nomal);
        me.setCompoundDrawablesWithIntrinsicBounds(0, theme.me_nomal, 0, 0);
        me.setTextColor(theme.main_tab_textColor_nomal);
    }

    // 加载数据
    private void initData() {
        // Pairs with the unregister in onDestroy. EventBus rejects a second registration of the
        // same subscriber, so this must run once per instance.
        EventBus.getDefault().register(this);
        fragments = new ArrayList<Fragment>();
        fragments.add(new FragmentBookShelf());
        fragments.add(new FragmentBookStore());
        fragments.add(new FragmentBookLibrary());
        fragments.add(new FragmentXianGuo());
        fragments.add(new FragmentUserCenter());
        // The adapter reads the fragments list, so the list must be filled before the adapter is
        // set.
        adapter = new MainAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // This must follow setAdapter, because the tab listener it triggers calls setCurrentItem
        // on the pager.
        openLastVisitPage();
        // 自动更新检测任务
        new CheckVersionUtil(mContext, mViewPager).getSystemParameter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message msg) {
        // Any EventBus sender can post a Message with what set to Integer.MAX_VALUE to switch to
        // the store tab; all other messages are ignored. Delivery on the main thread lets the
        // button be touched directly.
        if (msg.what == Integer.MAX_VALUE) {
            store.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The receiver is registered only while a gift event is known, and unregistering a
        // receiver that is not registered throws, so the flag guards the call.
        if (hasRegistered) {
            unregisterReceiver(mTimeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses are consumed in priority order: first the shelf's delete confirmation
        // popup, then the shelf's edit mode, then the XianGuo page's own back handling, and only
        // after those the double-press exit.
        FragmentBookShelf ft1 = ((FragmentBookShelf) adapter.getItem(0));
        if (ft1 != null && ft1.isConfirmDel()) {
            ft1.dismissConfirmPop();
            return;
        }
        if (ft1 != null && ft1.isEdit()) {
            ft1.exitEditAndClearSelect();
            return;
        }

        FragmentXianGuo ft2 = ((FragmentXianGuo) adapter.getItem(3));
        if (ft2 != null && ft2.needBackPress()) {
            ft2.onBackPress();
        } else {
            // Exiting takes two presses less than 2000 ms apart. A press at time t stores t; a
            // second press at t+1500 exits, while one at t+2500 only shows the toast and restarts
            // the window from that press.
            if (backTime != 0) {
                if (System.currentTimeMillis() - backTime < 2000) {
                    // Analytics is told the process is ending, the application exit hook runs and
                    // cached JSON is cleared, and then the default back handling finishes the
                    // activity.
                    MobclickAgent.onKillProcess(X5Read.getApplication());
                    X5Read.getApplication().exit();
                    CommonUtil.clearJson(mContext);
                    super.onBackPressed();
                }
            }
            // Runs on every press that reaches this branch, including the one that exits.
            ToastUtil.showToast("再次点击退出程序");
            backTime = System.currentTimeMillis();
        }
    }

    /**
     * Serves the prebuilt fragment instances, so getItem(0) and getItem(3) in onBackPressed return
     * the same objects that were handed to the pager.
     */
    private class MainAdapter extends FragmentPagerAdapter {

        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 设置底部标签栏的显示或隐藏
     *
     * @param visibility
     *            设置显示或者隐藏
     */
    public void setMainTabVisibility(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE; only the tab bar
        // changes.
        mRadioGroup.setVisibility(visibility);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called for observables the base activity watches. The theme observable repaints the tab
        // bar, the login observable refetches gift info, and any other observable is ignored.
        if (o.equals(X5Read.getApplication().getOTheme())) {
            // All five buttons are reset to normal first, and then only the current pager position
            // gets the check look, so the highlight follows the page actually shown.
            shelf.setCompoundDrawablesWithIntrinsicBounds(0, theme.shelf_nomal, 0, 0);
            shelf.setTextColor(theme.main_tab_textColor_nomal);
            store.setCompoundDrawablesWithIntrinsicBounds(0, theme.store_nomal, 0, 0);
            store.setTextColor(theme.main_tab_textColor_nomal);
            library.setCompoundDrawablesWithIntrinsicBounds(0, theme.library_nomal, 0, 0);
            library.setTextColor(theme.main_tab_textColor_nomal);
            country.setCompoundDrawablesWithIntrinsicBounds(0, theme.country_nomal, 0, 0);
            country.setTextColor(theme.main_tab_textColor_nomal);
            me.setCompoundDrawablesWithIntrinsicBounds(0, theme.me_nomal, 0, 0);
            me.setTextColor(theme.main_tab_textColor_nomal);
            if (theme.themeid == 0) {
                divider.setVisibility(View.VISIBLE);
                mRadioGroup.setBackgroundColor(theme.main_tabs_bg);
            } else {
                divider.setVisibility(View.GONE);
                mRadioGroup.setBackgroundResource(theme.main_tabs_bg);
            }
            switch (mViewPager.getCurrentItem()) {
            case 0:
                shelf.setCompoundDrawablesWithIntrinsicBounds(0, theme.shelf_check, 0, 0);
                shelf.setTextColor(theme.main_tab_textColor_check);
                break;
            case 1:
                store.setCompoundDrawablesWithIntrinsicBounds(0, theme.store_check, 0, 0);
                store.setTextColor(theme.main_tab_textColor_check);
                break;
            case 2:
                library.setCompoundDrawablesWithIntrinsicBounds(0, theme.library_check, 0, 0);
                library.setTextColor(theme.main_tab_textColor_check);
                break;
            case 3:
                country.setCompoundDrawablesWithIntrinsicBounds(0, theme.country_check, 0, 0);
                country.setTextColor(theme.main_tab_textColor_check);
                break;
            case 4:
                me.setCompoundDrawablesWithIntrinsicBounds(0, theme.me_check, 0, 0);
                me.setTextColor(theme.main_tab_textColor_check);
                break;
            }
        } else if (o.equals(X5Read.getApplication().getOLogin())) {
            // 用户登录后获取中秋礼盒信息
            if (X5Read.getClientUser().isLogin()) {
                // Only a logged-in user triggers a fetch; a logout leaves the current event state
                // unchanged.
                getZhongQiuGiftInfo();
            }
        }
    }

    // h5跳转到客户端
    private void dispatchH5() {
        // The shelf content provider is used only for a type 1 link that opens the reader
        // directly.
        ContentResolver contentResolver = this.getContentResolver();
        Uri uri = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");
        Intent in = this.getIntent();
        if (in != null) {
            Uri data = in.getData();
            if (data != null) {
                // The query string itself is parsed as JSON, and its integer field t picks the
                // target. A t not handled below does nothing.
                String obj = data.getQuery();
                Intent intent = new Intent();
                JSONObject jo = CommonJsonUtil.newJSONObject(obj);
                switch (CommonJsonUtil.getInt(jo, "t")) {
                case 1:
                    JPushBook jPushBook = JPushJsonUtil.getJPushBook(jo);
                    // An rf of 1 opens the reader directly; any other value opens the book detail
                    // page by articleid.
                    if (jPushBook.rf == 1) {
                        BookItem bookItem;
                        // A book already on the shelf keeps its stored fields and only takes the
                        // link's cid as displayorder and its status. An unknown book is built from
                        // the link's fields with booktype 1.
                        if (ShelfUtil.contains(contentResolver, uri, jPushBook.bid)) {
                            bookItem = ShelfUtil.querySingleBook(contentResolver, uri, jPushBook.bid);
                            bookItem.displayorder = jPushBook.cid;
                            bookItem.status = jPushBook.is;
                        } else {
                            bookItem = new BookItem();
                            bookItem.id = jPushBook.bid;
                            bookItem.cover = jPushBook.pu;
                            bookItem.title = jPushBook.tit;
                            bookItem.updatetime = jPushBook.ud;
                            bookItem.chaptercounts = jPushBook.cic;
                            bookItem.author = jPushBook.an;
                            bookItem.displayorder = jPushBook.cid;
                            bookItem.status = jPushBook.is;
                            bookItem.booktype = 1;
                        }
                        // Replaces the empty intent created above with the reader's own intent.
                        intent = NewReadActivityNew.instance(mContext, bookItem);
                    } else {
                        intent.setClass(mContext, BookDetailActivity.class);
                        intent.putExtra("articleid", jPushBook.bid);
                    }
                    this.startActivity(intent);
                    break;
                case 2:
                    JPushUser jPushUser = JPushJsonUtil.getJPushUser(jo);
                    intent.setClass(mContext, UserDetailActivity.class);
                    intent.putExtra("userid", jPushUser.uid);
                    startActivity(intent);
                    break;
                case 4:
                    JPushMain jPushMain = JPushJsonUtil.getJPushMain(jo);
                    // hi is stored as the tab index and applied through openLastVisitPage, so an
                    // out-of-range hi shows the shelf. Only tab 3 also stores the child page pi.
                    SPUtils.put(sp, "last_visit_page", jPushMain.hi);
                    if (jPushMain.hi == 3) {
                        SPUtils.put(sp, "xianguo_last_child_page", jPushMain.pi);
                    }
                    // 切换到记下的标签页
                    openLastVisitPage();
                    break;
                case 7:
                    JPushCircle jPushCircle = JPushJsonUtil.getJPushCircle(jo);
                    intent.setClass(mContext, CircleDetailActivity.class);
                    intent.putExtra("gid", jPushCircle.gid);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                    break;
                case 6:
                    JPushOuterWeb jPushOuterWeb = JPushJsonUtil.getJPushOuterWeb(jo);
                    intent.setClass(mContext, CommonWebActivity.class);
                    intent.putExtra("url", jPushOuterWeb.url);
                    startActivity(intent);
                    break;
                case 5:
                    JPushInnerWeb jPushInnerWeb = JPushJsonUtil.getJPushInnerWeb(jo);
                    String url = NetUtil.getWebUrl(jPushInnerWeb.ht, jPushInnerWeb.pt,
                            NetUtil.getParamMap(jPushInnerWeb.pt, ""));
                    // With recharge set to 1, a logged-in user goes to the pay page and anyone
                    // else goes to login with the recharge extra. Any other value opens the built
                    // url in the web page, together with the share options.
                    if (jPushInnerWeb.recharge == 1) {
                        if (X5Read.getClientUser().isLogin()) {
                            intent.setClass(mContext, PayWebActivity.class);
                        } else {
                            intent.putExtra("recharge", true);
                            intent.setClass(mContext, UserLoginActivity.class);
                        }
                    } else {
                        intent.setClass(mContext, CommonWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("share", jPushInnerWeb.is);
                        intent.putExtra("shareUrl", jPushInnerWeb.su);
                        intent.putExtra("type", jPushInnerWeb.st);
                        // ref becomes true only when it is exactly 1, while ps becomes true for
                        // any non-zero value.
                        intent.putExtra("ref", jPushInnerWeb.ref == 1);
                        intent.putExtra("ps", jPushInnerWeb.ps != 0);
                    }
                    startActivity(intent);
                    break;
                case 3:
                    JPushSearch jPushSearch = JPushJsonUtil.getJPushSearch(jo);
                    intent.setClass(mContext, SearchActivity.class);
                    intent.putExtra("keyword", jPushSearch.k);
                    // sf is passed as the boolean extra auto, which is true only when sf is 1.
                    intent.putExtra("auto", jPushSearch.sf == 1);
                    startActivity(intent);
                    break;
                case 8:
                    JPushTopic jPushTopic = JPushJsonUtil.getJPushTopic(jo);
                    intent.setClass(mContext, TopicDetailActivity.class);
                    intent.putExtra("gid", jPushTopic.gid);
                    intent.putExtra("tid", jPushTopic.tid);
                    startActivity(intent);
                    break;
                }
            }
        }
    }

    private void reportLastDayTime() {
        // A yyyyMMdd date read as an int keeps calendar order, so a plain integer comparison tells
        // whether a later day has come.
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        final int lastDate = sp.getInt("total_time_report_date", 0);
        // The date of 24 hours ago, meaning the previous day, is the day the accumulated time is
        // reported for.
        final int nowdate = Integer.parseInt(df.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000)));
        final int appUserTime = sp.getInt("app_user_time", 0);
        // This branch runs once per new day: after a successful report or a discard the stored
        // date equals nowdate, so later resumes that day skip it.
        if (nowdate > lastDate) {
            // Below 180 the stored time is dropped without a request. Otherwise it is sent divided
            // by 60 with integer division, so 250 is sent as 4 and the remainder of 10 is lost.
            if (appUserTime >= 180) {
                RequestInterface.reportUsetime(X5Read.getClientUser().getUserId(), appUserTime / 60, nowdate, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsonObject = response.getJSONObject("ResultData");
                            int status = jsonObject.getInt("status");
                            // Only status 1 clears the counter and marks the day. Any other
                            // status, a JSON error or a network error leaves both untouched, so
                            // the next resume retries.
                            if (status == 1) {
                                SPUtils.put(sp, "app_user_time", 0);
                                SPUtils.put(sp, "total_time_report_date", nowdate);
                            }
                        } catch (JSONException e) {
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            } else {
                SPUtils.put(sp, "app_user_time", 0);
                SPUtils.put(sp, "total_time_report_date", nowdate);
            }

        }
    }

    /**
     * Receives ACTION_TIME_TICK, which the system sends once a minute and only to receivers
     * registered in code; that is why getZhongQiuGiftInfo registers this receiver dynamically.
     */
    private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // 判断中秋礼盒在每分钟到来的时候，确定结束时间大于当前时间
                int nowTime = SystemUtils.currentTimeSeconds();
                int[] times = X5Read.getZhongQiuDur();
                // The window is inclusive at both ends and compared with
                // SystemUtils.currentTimeSeconds. The dialog appears once per event id, and the id
                // is recorded in the user's preferences before the dialog is shown.
                if (nowTime >= times[0] && nowTime <= times[1]) {
                    if (X5Read.getClientUser().getSp().getInt("key_zhongqiu_gift_id", 0) != X5Read.getZhongQiuId()) {
                        // 到达活动时段
                        SPUtils.put(X5Read.getClientUser().getSp(), "key_zhongqiu_gift_id", X5Read.getZhongQiuId());
                        Activity topActivity = X5Read.getApplication().getTopActivity();
                        if (topActivity != null) {
                            ZhongQiuGiftBoxDialog.show(topActivity, X5Read.getZhongQiuId());
                        }
                    }
                } else {
                    // An end time of 0 means no window has been set, so nothing is refetched.
                    // After a real end, every tick refetches until the server returns a next
                    // event, or returns none, which unregisters this receiver.
                    if (times[1] != 0 && nowTime > times[1]) {
                        // 活动结束后重新获取信息
                        getZhongQiuGiftInfo();
                    }
                }

            }
        }

    };

    // 获取中秋礼盒相关信息
    private void getZhongQiuGiftInfo() {
        // Failures are ignored, which leaves the receiver and the stored window as they were.
        NetRequest.getZhongQiuGiftInfo(new VolleyRequest.VolleyCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                String serverNo = CommonJsonUtil.getString(result, "ServerNo");
                // SN000 marks success; any other server code is passed to NetUtil.getErrorMassage.
                if ("SN000".equals(serverNo)) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(result, "ResultData");
                    JSONObject jo = CommonJsonUtil.getJSONObject(resultData, "next");
                    // A non-empty next object means an event exists. The minute receiver is
                    // registered once, and the id and window are stored for the receiver to read.
                    if (jo != null && jo.length() > 0) {
                        if (!hasRegistered) {
                            hasRegistered = true;
                            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
                            registerReceiver(mTimeReceiver, intentFilter);// 接受每分钟时间
                        }
                        int id = CommonJsonUtil.getInt(jo, "id");
                        int start_time = CommonJsonUtil.getInt(jo, "start_time");
                        int end_time = CommonJsonUtil.getInt(jo, "end_time");
                        int nowTime = SystemUtils.currentTimeSeconds();
                        X5Read.setZhongQiuId(id);
                        X5Read.setZhongQiuDur(start_time, end_time);
                        // Outside the window nothing is shown now; the tick receiver shows the
                        // dialog once the start time arrives.
                        if (nowTime < start_time || nowTime > end_time) {
                            // 当前活动不在进行时
                        } else {
                            // The last shown id is stored per user, so each event's dialog appears
                            // once, whether it is triggered here or by the tick receiver.
                            if (X5Read.getClientUser().getSp().getInt("key_zhongqiu_gift_id", 0) != id) {
                                // 显示礼盒弹窗
                                SPUtils.put(X5Read.getClientUser().getSp(), "key_zhongqiu_gift_id", id);
                                Activity topActivity = X5Read.getApplication().getTopActivity();
                                if (topActivity != null) {
                                    ZhongQiuGiftBoxDialog.show(topActivity, id);
                                }
                            }
                        }
                    } else {
                        // With no next event, the receiver is dropped so the ticks stop; the flag
                        // keeps it from being unregistered twice.
                        if (hasRegistered) {
                            hasRegistered = false;
                            unregisterReceiver(mTimeReceiver);
                        }
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    // 获取系统活动弹窗
    private void getSystemActivityPop() {
        String oldDate = X5Read.getClientUser().getSp().getString("key_system_pop_date", "");
        final String nowDate = SystemUtils.getDate("yyyyMMdd");
        // Returns early if a popup was already recorded for today's date string.
        if (nowDate.equals(oldDate)) {
            return;
        }
        NetRequest.getSystemActivityPop(new VolleyRequest.VolleyCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                String serverNo = CommonJsonUtil.getString(result, "ServerNo");
                if ("SN000".equals(serverNo)) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(result, "ResultData");
                    JSONArray array = CommonJsonUtil.getJSONArray(resultData, "data");
                    // Only the first array entry is shown. The date is recorded only when
                    // something is shown, so a day with no data, a server error or a failed
                    // request is checked again on the next launch.
                    if (array != null && array.length() > 0) {
                        JSONObject jo = CommonJsonUtil.getJSONObject(array, 0);
                        Advertise advertise = CommonJsonUtil.getAdvertise(jo);
                        // 标记已经显示弹窗
                        SPUtils.put(X5Read.getClientUser().getSp(), "key_system_pop_date", nowDate);
                        SystemActivityDialog.show(mContext, advertise);
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
}
