/*
 * Shows one circle's detail screen: a pull-to-zoom scroll view holding a blurred zoom image, a
 * header with logo and counts, and either a not-open panel or an opened panel with pinned topics
 * and a one-page topic ViewPager. onCreate reads the intent extras and builds the views, then
 * after a 200 ms delay requestInfo fetches the circle; its response fills the shared circle
 * object, the admin map and the pinned-topic list, and picks the layout by circle.status. A strong
 * enough pull on the zoom header re-runs requestInfo with isRefresh set. followCircle toggles the
 * follow state and refetches once the server reports the circle open. Scrolling locks the outer
 * scroll view once the tab indicator reaches the status bar, and back presses unlock it before
 * leaving.
 */
package com.dortetix.xiangread.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseFragmentActivity;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.circle.adapter.TopPostsAdapter;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.library.glide.transformations.BlurTransformation;
import com.dortetix.xiangread.library.parallaxview.PullToZoomBase;
import com.dortetix.xiangread.library.parallaxview.PullToZoomScrollViewEx;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.NoScrollListView;
import com.dortetix.xiangread.view.ShareBoard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lib.basicframwork.pulltorefresh.ObserverScrollView;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the inner scroll view, the pull-zoom gestures and every clickable
 * view, including the three buttons inside the publish popup.
 */
public class CircleDetailActivity extends BaseFragmentActivity implements ObserverScrollView.ScrollChangedListener, PullToZoomBase.OnPullZoomListener,
        View.OnClickListener {
    private PopupWindow publishPop;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    private ImageView refreshPic;
    private RotateAnimation mRotate;
    private PullToZoomScrollViewEx mScrollView;
    private ObserverScrollView oScroll;
    private FrameLayout titleArea;
    private ImageView backInTitle;
    private TextView addFocusInTitle;
    private ImageView shareInTitle;
    /**
     * Height of the zoom header in pixels, converted once from 220dp in onCreate and used for the
     * header's layout params.
     */
    private int zoomImageHeight;
    /**
     * True while a pull-triggered request is in flight; requestInfo clears the pinned list only
     * when it is set, and onPullZoomEnd will not start a second refresh while it is set.
     */
    private boolean isRefresh;
    /**
     * Set during a pull by onPullZooming and read once by onPullZoomEnd, which either starts a
     * refresh or clears it.
     */
    private boolean refreshable;
    private ImageView circle_logo;
    private TextView circle_name;
    private TextView circle_type;
    private TextView focus_num_in_header;
    private TextView posts_num_in_header;
    private ViewPager viewpager;
    private FrameLayout indicate;
    private ImageView load;
    private LinearLayout net_error;
    private LinearLayout top_posts_area;
    private NoScrollListView top_posts_list;
    /**
     * One slot per pager page; the slot stays null until the first info response for an open
     * circle creates the topic fragment, and reset casts it back to CircleTopicFragment.
     */
    private BaseLazyFragment[] fragments = new BaseLazyFragment[1];
    private FrameLayout topTabLayout;
    private ImageView topBack;
    private ImageView post_publish_btn;
    private ImageView enter_circle_in_header;
    private ImageView circle_icon;
    private BlurTransformation blurTrans;
    private LinearLayout layout_not_open;
    private LinearLayout layout_opened;
    private TextView foucu_to_open;
    private TopPostsAdapter top_posts_adapter;
    /**
     * The same list object is handed to the adapter, so requestInfo and the broadcast receiver
     * change it in place and then notify the adapter.
     */
    private List<Topic> data_top_posts;
    private int statusHeight;
    private int gid;
    private int from;
    /**
     * Taken from the top level of the info response and passed on to CircleInfoActivity.
     */
    private int role;
    private boolean jpush;
    private boolean splash;
    private Circle circle;
    private static final int PAGE_TOPIC = 0;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent.
     */
    private String articleid = "0";
    /**
     * 1 when the last info response showed an open circle, else 0; followCircle compares it with
     * the server's open flag to decide whether to refetch.
     */
    private int temp_open = 0;
    private TopTopicsChangedReceiver receiver;
    /**
     * Cleared and refilled by parseAdmins on every info response.
     */
    private Map<String, Integer> admins = new HashMap<String, Integer>();
    /**
     * Reused buffer for getLocationOnScreen, so no array is allocated on each scroll event.
     */
    private int[] location = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.translucentStatuBar(this);
        setContentView(R.layout.activity_circle_detail);
        // Both heights are read once here and used later by layout callbacks and scroll checks.
        statusHeight = SystemUtils.getStatusHeight(mContext);
        zoomImageHeight = SystemUtils.dp2px(mContext, 220);
        // Defaults apply when the caller passes no extras: gid 1 and from 2.
        gid = getIntent().getIntExtra("gid", 1);
        from = getIntent().getIntExtra("from", 2);
        articleid = getIntent().getStringExtra("articleid");
        splash = getIntent().getBooleanExtra("splash", false);
        jpush = getIntent().getBooleanExtra("jpush", false);
        // Created once and reused by each blurred load in fillInfo.
        blurTrans = new BlurTransformation(mContext, 5);
        init();
        // Registered only after init so the list and adapter the receiver changes already exist.
        receiver = new TopTopicsChangedReceiver();
        IntentFilter filter = new IntentFilter("app.module.topic.manage");
        registerReceiver(receiver, filter);
    }

    /**
     * Order matters: loadViews inflates the three scroll parts that initView searches, and
     * initData comes last because it attaches the adapter to a list found in initView and
     * schedules a request that touches every view.
     */
    private void init() {
        loadViews();
        initView();
        initPublishPop();
        initAnimation();
        initData();
    }

    private void loadViews() {
        // The three parts are inflated without a parent; the pull-to-zoom scroll view takes them
        // as its zoom, header and content views.
        mZoomView = getLayoutInflater().inflate(R.layout.layout_zoom_image,
                null);
        mHeaderView = getLayoutInflater().inflate(
                R.layout.layout_circle_detail_header, null);
        mContentView = getLayoutInflater().inflate(
                R.layout.layout_circle_detail_content, null);

        load = (ImageView) findViewById(R.id.load_info);
        net_error = (LinearLayout) findViewById(R.id.net_error);
        mScrollView = (PullToZoomScrollViewEx) findViewById(R.id.circlescroll);
        mScrollView.setZoomView(mZoomView);
        mScrollView.setHeaderView(mHeaderView);
        mScrollView.setScrollContentView(mContentView);
        // The header spans the full screen width at the 220dp zoom height.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                SystemUtils.getScreenWidth(mContext), zoomImageHeight);
        mScrollView.setHeaderLayoutParams(headerParams);
        mScrollView.setOnPullZoomListener(this);
        // The inner scroll view is what reports scroll changes and what onScroll, onBackPressed
        // and reset lock, unlock and move.
        oScroll = mScrollView.getPullRootView();
        oScroll.addScrollChangedListener(this);
    }

    private void initView() {
        layout_not_open = (LinearLayout) mContentView
                .findViewById(R.id.circle_not_open);
        foucu_to_open = (TextView) layout_not_open
                .findViewById(R.id.focus_to_open);
        foucu_to_open.setOnClickListener(this);
        layout_opened = (LinearLayout) mContentView
                .findViewById(R.id.circle_opened);
        top_posts_area = (LinearLayout) layout_opened
                .findViewById(R.id.top_posts_area);
        top_posts_list = (NoScrollListView) top_posts_area
                .findViewById(R.id.top_posts);
        indicate = (FrameLayout) layout_opened.findViewById(R.id.indicate);
        viewpager = (ViewPager) layout_opened.findViewById(R.id.viewpager);

        titleArea = (FrameLayout) findViewById(R.id.title_area);
        backInTitle = (ImageView) titleArea.findViewById(R.id.back);
        backInTitle.setOnClickListener(this);
        refreshPic = (ImageView) titleArea.findViewById(R.id.refresh);
        shareInTitle = (ImageView) titleArea.findViewById(R.id.share);
        shareInTitle.setOnClickListener(this);
        addFocusInTitle = (TextView) titleArea.findViewById(R.id.add_focus);
        addFocusInTitle.setOnClickListener(this);

        topTabLayout = (FrameLayout) findViewById(R.id.top_tab_layout);

        topBack = (ImageView) findViewById(R.id.top_back);
        topBack.setOnClickListener(this);
        post_publish_btn = (ImageView) findViewById(R.id.publish_post);
        post_publish_btn.setOnClickListener(this);
        circle_icon = (ImageView) mZoomView.findViewById(R.id.zoom_icon);
        circle_logo = (ImageView) mHeaderView.findViewById(R.id.circle_logo);
        circle_logo.setOnClickListener(this);
        circle_name = (TextView) mHeaderView.findViewById(R.id.circle_name);
        circle_type = (TextView) mHeaderView.findViewById(R.id.book_type);
        focus_num_in_header = (TextView) mHeaderView
                .findViewById(R.id.focus_num);
        posts_num_in_header = (TextView) mHeaderView
                .findViewById(R.id.posts_num);
        enter_circle_in_header = (ImageView) mHeaderView
                .findViewById(R.id.enter_circle);
        enter_circle_in_header.setOnClickListener(this);

        // The position indexes data_top_posts directly, so the list must stay in step with what
        // the adapter shows.
        top_posts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic temp = data_top_posts.get(position);
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                intent.putExtra("sort", 1);
                intent.putExtra("gid", temp.gid);
                intent.putExtra("tid", temp._id);
                startActivity(intent);
            }
        });

        // With a translucent status bar from KitKat on, both title bars are padded down by the
        // status bar height so their contents sit below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleArea.setPadding(0, statusHeight, 0, 0);
            topTabLayout.setPadding(0, statusHeight, 0, 0);
        }
        // Sizes the pager so that, once the outer scroll locks, the pager fills the screen under
        // the pinned tab bar; for example a 1920 px scroll view, a 40dp strip of 120 px at density
        // 3 and a 72 px status bar give a 1728 px pager.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int scrollheight = mScrollView.getHeight();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewpager
                                .getLayoutParams();
                        int height = scrollheight
                                - SystemUtils.dp2px(mContext, 40);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            height -= statusHeight;
                        // Only a changed height asks for a new layout.
                        if (layoutParams.height == height) return;
                        layoutParams.height = height;
                        viewpager.setLayoutParams(layoutParams);
                    }
                });
    }

    /**
     * Switches between the opened and not-open layouts by circle.status; in an open circle the
     * share icon gets a 60dp right margin to leave room for the follow label, or none when the
     * circle is already followed.
     */
    private void refreshUI() {
        if (circle.status != 0) {
            layout_not_open.setVisibility(View.GONE);
            layout_opened.setVisibility(View.VISIBLE);
            posts_num_in_header.setVisibility(View.VISIBLE);
            enter_circle_in_header.setVisibility(View.VISIBLE);
            post_publish_btn.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shareInTitle
                    .getLayoutParams();
            if (circle.isfollow == 1) {
                addFocusInTitle.setVisibility(View.GONE);
                layoutParams.rightMargin = 0;
            } else {
                addFocusInTitle.setVisibility(View.VISIBLE);
                layoutParams.rightMargin = SystemUtils.dp2px(mContext, 60);
            }
            shareInTitle.setLayoutParams(layoutParams);
        } else {
            layout_not_open.setVisibility(View.VISIBLE);
            layout_opened.setVisibility(View.GONE);
            posts_num_in_header.setVisibility(View.GONE);
            enter_circle_in_header.setVisibility(View.GONE);
            addFocusInTitle.setVisibility(View.GONE);
            post_publish_btn.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shareInTitle
                    .getLayoutParams();
            layoutParams.rightMargin = 0;
            shareInTitle.setLayoutParams(layoutParams);
        }
        // The share icon is made visible in both branches.
        shareInTitle.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // An empty Circle stands in until the first response, so handlers such as onPullZooming
        // can read its fields before any data arrives.
        circle = new Circle();
        data_top_posts = new ArrayList<>();
        top_posts_adapter = new TopPostsAdapter(mContext, data_top_posts);
        top_posts_list.setAdapter(top_posts_adapter);
        // The scroll view stays hidden behind the loading animation until a response arrives.
        mScrollView.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(load);
        // The Handler is created on the main thread here, so requestInfo starts on the UI thread
        // 200 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                requestInfo();
            }
        }, 200);
    }

    /**
     * Serves the first load, pull refreshes and the refetch from followCircle; isRefresh tells the
     * handlers whether to clear the pinned list and stop the refresh spinner.
     */
    private void requestInfo() {
        RequestInterface.circleInfo(gid, 1, from, articleid,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String serverNo = CommonJsonUtil.getString(
                                    response, "ServerNo");
                            // Only the server code SN000 counts as success; any other code reaches
                            // the error message branch.
                            if (serverNo.equals("SN000")) {
                                JSONObject resultData = CommonJsonUtil
                                        .getJSONObject(response, "ResultData");
                                role = CommonJsonUtil.getInt(response, "role");
                                // fillCircle writes into the existing circle object, so
                                // getCircleID and the click handlers see the new values.
                                CircleUtil.fillCircle(
                                        CommonJsonUtil.getJSONObject(
                                                resultData, "groupInfo"),
                                        circle);
                                // fillInfo and refreshUI run before parseAdmins, so the header
                                // already shows the new data if the admin map fails to parse.
                                fillInfo();
                                refreshUI();
                                parseAdmins(resultData);
                                if (circle.status != 0) {
                                    temp_open = 1;
                                    JSONArray array = CommonJsonUtil.getJSONArray(resultData, "notice");
                                    // Without a refresh the list is only filled while still empty:
                                    // on the first load, or on the followCircle refetch that comes
                                    // after a not-open response, which added nothing.
                                    if (isRefresh)
                                        data_top_posts.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json_topic = array.getJSONObject(i);
                                        Topic topic = CircleUtil.createTopic(json_topic);
                                        data_top_posts.add(topic);
                                    }
                                    // The pinned list is hidden when the server sends no notices,
                                    // so no empty area remains.
                                    if (data_top_posts.size() > 0) {
                                        top_posts_list.setVisibility(View.VISIBLE);
                                        top_posts_adapter.notifyDataSetChanged();
                                    } else
                                        top_posts_list.setVisibility(View.GONE);
                                    // Ends a pull refresh by stopping the spinning icon started in
                                    // refreshData.
                                    if (isRefresh) {
                                        isRefresh = false;
                                        refreshPic.clearAnimation();
                                        refreshPic.setVisibility(View.GONE);
                                    }
                                    SystemUtils.stopLoadAnim(load);
                                    mScrollView.setVisibility(View.VISIBLE);
                                    post_publish_btn.setVisibility(View.VISIBLE);

                                    // The pager and its fragment are built once; later responses
                                    // reuse them, and with one fragment the offscreen limit
                                    // computes to 0.
                                    if (viewpager.getAdapter() == null) {
                                        fragments[PAGE_TOPIC] = new CircleTopicFragment();
                                        viewpager.setOffscreenPageLimit(fragments.length - 1);
                                        viewpager.setAdapter(new InnerPagerAdapter(getSupportFragmentManager()));
                                    }
                                } else {
                                    SystemUtils.stopLoadAnim(load);
                                    mScrollView.setVisibility(View.VISIBLE);
                                    temp_open = 0;

                                    // In a not-open circle the panel button shows the follow state
                                    // and stays disabled once followed.
                                    if (circle.isfollow == 1) {
                                        foucu_to_open.setText("已关注");
                                        foucu_to_open.setEnabled(false);
                                    } else {
                                        foucu_to_open.setText("关 注");
                                        foucu_to_open.setEnabled(true);
                                    }
                                }
                            } else {
                                // On a server error code the spinner stops but the scroll view
                                // keeps its earlier visibility, hidden if this was the first load.
                                SystemUtils.stopLoadAnim(load);
                                if (isRefresh) {
                                    isRefresh = false;
                                    refreshPic.clearAnimation();
                                    refreshPic.setVisibility(View.GONE);
                                }
                                NetUtil.getErrorMassage(mContext, serverNo);
                            }
                        } catch (JSONException e) {
                            // A JSONException from parseAdmins or the notice loop is only printed,
                            // and the rest of the success branch is skipped.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure shows the error panel; on the first load the scroll
                        // view stays hidden.
                        SystemUtils.stopLoadAnim(load);
                        if (isRefresh) {
                            isRefresh = false;
                            refreshPic.clearAnimation();
                            refreshPic.setVisibility(View.GONE);
                        }
                        net_error.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Each key of adminMap maps to an array whose first element is stored as that key's role; for
     * example an adminMap holding key 1024 with array [2] leaves admins holding 1024 mapped to 2.
     */
    private void parseAdmins(JSONObject jsonObject) throws JSONException {
        JSONObject temp = CommonJsonUtil.getJSONObject(jsonObject, "adminMap");
        Iterator<String> iterator = temp.keys();
        // Cleared only after adminMap is read, so a missing map leaves the old entries in place.
        admins.clear();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONArray arr = CommonJsonUtil.getJSONArray(temp, key);
            // This local role shadows the activity's field; the field keeps the value read in
            // requestInfo.
            int role = arr.getInt(0);
            admins.put(key, role);
        }
    }

    /**
     * Returns the live map, so callers see each later refill made by parseAdmins.
     */
    public Map<String, Integer> getAdmins() {
        return admins;
    }

    /**
     * Fills the header and title from circle; the logo is loaded twice, once plain at original
     * size into the header logo and once blurred into the zoom image.
     */
    private void fillInfo() {
        if (circle.isfollow == 1)
            addFocusInTitle.setText("已关注");
        else
            addFocusInTitle.setText("+关注");
        Glide.with(mContext).load(circle.logo).asBitmap().placeholder(R.drawable.default_circle_logo).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                circle_logo.setImageBitmap(resource);
            }
        });
        Glide.with(mContext).load(circle.logo).bitmapTransform(blurTrans).placeholder(R.drawable.default_circle_logo).into(circle_icon);
        circle_name.setText(circle.name);
        // The type label is hidden whatever the circle holds.
        circle_type.setVisibility(View.GONE);
        focus_num_in_header.setText("关注：" + SystemUtils.transferNum(circle.totalfollow));
        posts_num_in_header.setText("主题：" + SystemUtils.transferNum(circle.totaltopic));
    }

    /**
     * When the top of the tab indicator reaches the bottom of the status bar, the outer scroll is
     * locked and the pinned tab bar replaces the title bar; for example with a 72 px status bar an
     * indicator at y 70 locks it and one at y 80 unlocks it.
     */
    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        indicate.getLocationOnScreen(location);
        if (location[1] <= statusHeight) {
            oScroll.setScrollable(false);
            topTabLayout.setVisibility(View.VISIBLE);
            titleArea.setVisibility(View.GONE);
        } else {
            oScroll.setScrollable(true);
            topTabLayout.setVisibility(View.GONE);
            titleArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only open circles can refresh; the flag is recomputed on each callback, so a pull of 350
     * sets it and easing back to 200 clears it before release.
     */
    @Override
    public void onPullZooming(int newScrollValue) {
        if (circle.status != 0)
            refreshable = Math.abs(newScrollValue) >= 300;
    }

    /**
     * A pull released while a refresh is already running, or below the threshold, only clears the
     * flag.
     */
    @Override
    public void onPullZoomEnd() {
        if (refreshable && !isRefresh)
            refreshData();
        else
            refreshable = false;
    }

    /**
     * Spins the refresh icon and marks the refresh before requesting, so the response handlers
     * know to clear the list and stop the spinner.
     */
    private void refreshData() {
        refreshPic.setVisibility(View.VISIBLE);
        refreshPic.startAnimation(mRotate);
        isRefresh = true;
        refreshable = false;
        requestInfo();
    }

    @Override
    public void onClick(View v) {
        // One intent object serves every case; only the branches that start an activity give it a
        // target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.add_focus:
                // The button stays disabled until followCircle's response or error handler enables
                // it again, which blocks repeated requests.
                addFocusInTitle.setEnabled(false);
                followCircle();
                break;
            case R.id.back:
            // Both back buttons go through onBackPressed, so a locked scroll view is reset before
            // the screen closes.
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.circle_logo:
                // The book page opens only when the circle is tied to an article.
                if (circle.articleid != 0) {
                    intent.setClass(mContext, BookDetailActivity.class);
                    intent.putExtra("articleid", "" + circle.articleid);
                    startActivity(intent);
                }
                break;
            case R.id.enter_circle:
                LogUtils.toast(mContext, "圈子资料页");
                intent.setClass(mContext, CircleInfoActivity.class);
                intent.putExtra("name", circle.name);
                intent.putExtra("gid", circle.id);
                intent.putExtra("role", role);
                startActivity(intent);
                break;
            case R.id.focus_to_open:
                foucu_to_open.setEnabled(false);
                followCircle();
                break;
            case R.id.publish_topic:
                // Each popup choice dismisses the popup before opening its screen, which also
                // restores the publish icon through the dismiss listener.
                hidePublishPop();
                intent.setClass(mContext, PublishTopicActivity.class);
                intent.putExtra("gid", circle.id);
                intent.putExtra("name", circle.name);
                startActivity(intent);
                break;
            case R.id.publish_photo:
                hidePublishPop();
                intent.setClass(mContext, PictureParentListActivity.class);
                intent.putExtra("gid", circle.id);
                intent.putExtra("name", circle.name);
                intent.putExtra("clazz", CircleDetailActivity.class.getSimpleName());
                startActivity(intent);
                break;
            case R.id.publish_article:
                hidePublishPop();
                intent.setClass(mContext, PublishArticleActivity.class);
                intent.putExtra("gid", circle.id);
                intent.putExtra("name", circle.name);
                startActivity(intent);
                break;
            case R.id.publish_post:
                // Publishing requires a followed circle; otherwise a toast is shown and the popup
                // stays closed.
                if (circle.isfollow == 0)
                    ToastUtil.showToast("您还没有关注呢~~");
                else
                    togglePublishPop();
                break;
            case R.id.share:
                LogUtils.toast(mContext, "分享");
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.app_name));
                bundle.putString("text", getString(R.string.string_friend_share));
                bundle.putString("url", "http://sc.reader.example/" + getString(R.string.url_friend_share));
                // The share board is anchored to the share icon and gets the title, text and link
                // built into the bundle.
                new ShareBoard(mContext, 13, bundle, shareInTitle).show();
                break;
        }
    }

    /**
     * While the outer scroll is locked, back returns the screen to its top instead of closing it.
     */
    @Override
    public void onBackPressed() {
        if (!oScroll.getScrollable())
            reset();
        else {
            super.onBackPressed();
        }
    }

    /**
     * Unlocks the outer scroll, animates it to the top and scrolls the topic fragment to its first
     * item.
     */
    public void reset() {
        oScroll.setScrollable(true);
        oScroll.smoothScrollTo(0, 0);
        CircleTopicFragment f = (CircleTopicFragment) fragments[PAGE_TOPIC];
        f.scrollToFirst();
    }

    /**
     * Sends action 1 to follow when the circle is not followed and 2 otherwise; on success it
     * flips circle.isfollow and updates whichever follow control the current layout shows.
     */
    private void followCircle() {
        RequestInterface.followCircle(circle.id, circle.isfollow == 0 ? 1 : 2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                // Both follow controls are enabled again on any response, since either may have
                // started the request.
                foucu_to_open.setEnabled(true);
                addFocusInTitle.setEnabled(true);
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(resultData, "status");
                    // A status other than 1 shows the server's info text, or a fixed message when
                    // that text is empty.
                    if (status == 1) {
                        ToastUtil.showToast("关注成功");
                        if (circle.isfollow == 0) {
                            circle.isfollow = 1;
                            // In a circle with status 1 the title label is hidden and the share
                            // margin dropped; for other statuses the not-open panel button is
                            // marked followed.
                            if (circle.status == 1) {
                                addFocusInTitle.setText("已关注");
                                addFocusInTitle.setVisibility(View.GONE);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shareInTitle.getLayoutParams();
                                layoutParams.rightMargin = 0;
                                shareInTitle.setLayoutParams(layoutParams);
                            } else {
                                foucu_to_open.setText("已关注");
                                foucu_to_open.setEnabled(false);
                            }
                        } else {
                            circle.isfollow = 0;
                            addFocusInTitle.setText("+关注");
                        }
                        circle.totalfollow = CommonJsonUtil.getInt(resultData, "totalfollow");
                        // A negative count from the server is shown as 0.
                        if (circle.totalfollow >= 0)
                            focus_num_in_header.setText("关注：" + circle.totalfollow);
                        else
                            focus_num_in_header.setText("关注：0");
                        // Refetches only when the server reports the circle open and the last info
                        // response did not; temp_open is updated first, so a second follow
                        // response with open 1 does not refetch.
                        int open = CommonJsonUtil.getInt(resultData, "open");
                        if (open == 1 && temp_open != open) {
                            temp_open = open;
                            requestInfo();
                        }
                    } else {
                        String info = CommonJsonUtil.getString(resultData, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                    }
                } else
                    NetUtil.getErrorMassage(mContext, serverNo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                foucu_to_open.setEnabled(true);
                addFocusInTitle.setEnabled(true);
                ToastUtil.showToast("网络异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the share API so share flows started from the share board can
        // complete.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A second tap closes the popup; opening it swaps the button icon to the close image, and the
     * dismiss listener swaps it back.
     */
    private void togglePublishPop() {
        if (publishPop != null && publishPop.isShowing()) {
            publishPop.dismiss();
        } else {
            int margin_right = SystemUtils.dp2px(mContext, 10);
            int margin_bottom = SystemUtils.dp2px(mContext, 150);
            // Offsets of 10dp and 150dp are measured from the window's bottom right corner.
            publishPop.showAtLocation(post_publish_btn, Gravity.BOTTOM | Gravity.RIGHT, margin_right, margin_bottom);
            post_publish_btn.setImageResource(R.drawable.publish_close);
        }
    }

    private void hidePublishPop() {
        if (publishPop != null && publishPop.isShowing())
            publishPop.dismiss();
    }

    private void initPublishPop() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_publish_select_pop, null);
        v.findViewById(R.id.publish_topic).setOnClickListener(this);
        v.findViewById(R.id.publish_photo).setOnClickListener(this);
        v.findViewById(R.id.publish_article).setOnClickListener(this);
        // Built once with its three buttons wired to onClick; togglePublishPop and hidePublishPop
        // only show and dismiss this same window.
        publishPop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        publishPop.setFocusable(true); // 设置Popwindow可获得焦点(如果设置为false,可不让PopWindow抢走焦点)
        publishPop.setBackgroundDrawable(new ColorDrawable(0x0000000)); // 设置Popwindow背景透明
        publishPop.setAnimationStyle(R.style.pop_anim_style);
        publishPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                post_publish_btn.setImageResource(R.drawable.publish_post);
            }
        });
    }

    /**
     * Rotates the refresh icon about its centre once per second and repeats until clearAnimation
     * is called in the request handlers.
     */
    private void initAnimation() {
        mRotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotate.setDuration(1000);
        mRotate.setRepeatCount(-1);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the queue calls then cancel pending requests
        // that carry these tags, so no response handler runs after the views are gone.
        unregisterReceiver(receiver);
        X5Read.getRequestQuene().cancelAll("circleInfo");
        X5Read.getRequestQuene().cancelAll("followCircle");
        X5Read.getRequestQuene().cancelAll("shareUpload");
        X5Read.getRequestQuene().cancelAll("topicLike");
        super.onDestroy();
    }

    /**
     * Before the first info response this returns whatever the empty Circle holds.
     */
    public int getCircleID() {
        return circle.id;
    }

    /**
     * Removes a pinned topic when a management broadcast reports action 7 for a matching topic and
     * circle, then refreshes the list.
     */
    private class TopTopicsChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("app.module.topic.manage".equals(intent.getAction())) {
                int pid = intent.getIntExtra("pid", 0); //圈子id
                int tid = intent.getIntExtra("tid", 0); //帖子id
                int deal = intent.getIntExtra("deal", 0);  //处理
                for (int i = 0; i < data_top_posts.size(); i++) {
                    Topic temp = data_top_posts.get(i);
                    // Only the first match is removed, and the loop returns at once because
                    // removing shifts the later indexes.
                    if (temp._id == tid && temp.gid == pid && deal == 7) { //删除
                        data_top_posts.remove(i);
                        top_posts_adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Serves pages straight from the fragments array; the adapter is set only after slot 0 is
     * filled, so getItem never sees the empty slot.
     */
    private class InnerPagerAdapter extends FragmentPagerAdapter {
        public InnerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
