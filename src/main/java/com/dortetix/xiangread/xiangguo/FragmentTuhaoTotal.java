/*
 * Shows a paged leaderboard that ranks users by a money value. The first three entries go on a
 * podium header, the rest go in a pull-to-refresh list, and a floating panel shows the logged-in
 * user's own rank and gap. initData either parses the cached first page from "tuhao.json" or calls
 * requestData. requestData fetches page pageIndex, caches page 1 and passes ResultData to
 * parseResult, which fills headData and listData, updates the panel and advances pageIndex.
 * Pull-down resets paging and replaces the data, while pull-up fetches the next page; the
 * isRefresh and isLoad flags tell parseResult which gesture started the request.
 */
package com.dortetix.xiangread.xiangguo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseFragment;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.CircleImageView;
import com.dortetix.xiangread.xiangguo.adapter.TuhaoAdapter;
import com.dortetix.xiangread.xiangguo.entity.TuhaoEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTuhaoTotal extends BaseFragment implements View.OnClickListener {

    private final String TAG = "TuhaoFragment";
    private ImageView load;
    private PullToRefreshListView mListView;
    private LinearLayout mNetError;
    private Button reLoad;
    private FrameLayout myInfo;
    private CircleImageView myHead;
    private TextView myName;
    private TextView myValue;
    private TextView mySort;
    private TextView myGap;
    private TextView recharge;
    private TextView special;

    private View headerView;
    private ImageView head_first;
    private ImageView head_second;
    private ImageView head_third;
    private ImageView sex_first;
    private ImageView sex_second;
    private ImageView sex_third;
    private TextView name_first;
    private TextView name_second;
    private TextView name_third;
    private TextView value_first;
    private TextView value_second;
    private TextView value_third;
    private TextView user_level_first;
    private TextView user_level_second;
    private TextView user_level_third;
    /**
     * The next page to request, counted from 1; parseResult increments it only after a page has
     * been parsed without a JSONException.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set by pull-down; parseResult then clears both lists before adding rows and finishes the
     * refresh animation, and the error listener also clears it.
     */
    private boolean isRefresh;
    /**
     * Set by pull-up so that parseResult calls onRefreshComplete after appending the page.
     */
    private boolean isLoad;
    private TuhaoAdapter mAdapter;
    /**
     * Holds every ranked entry after the first three; it is the same list instance handed to
     * TuhaoAdapter, so it is mutated in place and never replaced.
     */
    private List<TuhaoEntity> listData;
    /**
     * Holds at most three podium entries, because parseResult adds to it only while its size is
     * below three.
     */
    private List<TuhaoEntity> headData;
    /**
     * Number of pages; 0 means not yet known, and parseResult computes it only in that state.
     */
    private int maxPage;
    protected RequestManager mGlide;
    private CropCircleTransformation cropCircle;

    @Override
    public void initView() {
        // initData relies on the views looked up here, so this must run first.
        mView = View.inflate(mContext, R.layout.tuhao_fragment, null);
        load = (ImageView) mView.findViewById(R.id.load);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.listview);
        mNetError = (LinearLayout) mView.findViewById(R.id.net_error);
        reLoad = (Button) mNetError.findViewById(R.id.retry);
        reLoad.setVisibility(View.VISIBLE);
        //我的信息
        myInfo = (FrameLayout) mView.findViewById(R.id.my_info);
        myHead = (CircleImageView) mView.findViewById(R.id.my_head);
        myName = (TextView) mView.findViewById(R.id.my_name);
        myValue = (TextView) mView.findViewById(R.id.my_value);
        mySort = (TextView) mView.findViewById(R.id.my_sort);
        myGap = (TextView) mView.findViewById(R.id.my_gap);
        recharge = (TextView) mView.findViewById(R.id.recharge);
        special = (TextView) mView.findViewById(R.id.special);
        myInfo.setOnClickListener(this);
        recharge.setOnClickListener(this);
        //头部前三名
        headerView = View.inflate(mContext, R.layout.tuhao_head, null);
        head_first = (ImageView) headerView.findViewById(R.id.head_first);
        head_second = (ImageView) headerView.findViewById(R.id.head_second);
        head_third = (ImageView) headerView.findViewById(R.id.head_third);
        sex_first = (ImageView) headerView.findViewById(R.id.sex_first);
        sex_second = (ImageView) headerView.findViewById(R.id.sex_second);
        sex_third = (ImageView) headerView.findViewById(R.id.sex_third);
        name_first = (TextView) headerView.findViewById(R.id.name_first);
        name_second = (TextView) headerView.findViewById(R.id.name_second);
        name_third = (TextView) headerView.findViewById(R.id.name_third);
        user_level_first = (TextView) headerView.findViewById(R.id.user_level_first);
        user_level_second = (TextView) headerView.findViewById(R.id.user_level_second);
        user_level_third = (TextView) headerView.findViewById(R.id.user_level_third);
        value_first = (TextView) headerView.findViewById(R.id.value_first);
        value_second = (TextView) headerView.findViewById(R.id.value_second);
        value_third = (TextView) headerView.findViewById(R.id.value_third);
        headerView.findViewById(R.id.first_pic).setOnClickListener(this);
        headerView.findViewById(R.id.first_text).setOnClickListener(this);
        headerView.findViewById(R.id.second_pic).setOnClickListener(this);
        headerView.findViewById(R.id.second_text).setOnClickListener(this);
        headerView.findViewById(R.id.third_pic).setOnClickListener(this);
        headerView.findViewById(R.id.third_text).setOnClickListener(this);
        // The header is added here, before initData sets the adapter; older ListView versions
        // reject addHeaderView once an adapter is set.
        mListView.getRefreshableView().addHeaderView(headerView);
        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting maxPage to 0 makes parseResult recompute it from the new total. The
                // lists are cleared here because isRefresh stays false on this path, so
                // parseResult would otherwise append to the old rows.
                maxPage = 0;
                pageIndex = 1;
                listData.clear();
                headData.clear();
                SystemUtils.startLoadAnim(load);
                mNetError.setVisibility(View.GONE);
                requestData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header count is queried rather than assumed, because the pull-to-refresh
                // list may add headers of its own. With one header, position 0 is the podium and
                // position 1 maps to listData index 0; positions past the end of listData are
                // ignored.
                int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
                if(position >= headerCount && position < listData.size() + headerCount) {
                    int realPosition = position - headerCount;
                    startActivity(new Intent(mContext,UserDetailActivity.class)
                            .putExtra("userid",listData.get(realPosition).userid));
                }
            }
        });

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowIndicator(false);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                maxPage = 0;
                pageIndex = 1;
                // Restores both pull directions, since the pull-up branch passes PULL_FROM_START
                // to CommonUtil.overMax once the last page is reached.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, a total of 45 with pageSize 20 gives maxPage 3. After page 3 is
                // parsed, pageIndex is 4, so the next pull-up takes the else branch.
                if (pageIndex <= maxPage) {
                    isLoad = true;
                    requestData();
                } else {
                    CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is the idle scroll state; the panel appears only when scrolling stops
                // and a user is logged in.
                if (scrollState == 0) {
                    if (X5Read.getClientUser().isLogin()) {
                        myInfo.setVisibility(View.VISIBLE);
                    } else {
                        myInfo.setVisibility(View.GONE);
                    }
                } else {
                    myInfo.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The panel is hidden whenever the last row is on screen, and it stays hidden
                // until the next idle scroll state.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    myInfo.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public void initData() {
        mGlide = Glide.with(mContext);
        cropCircle = new CropCircleTransformation(mContext);
        listData = new ArrayList<TuhaoEntity>();
        headData = new ArrayList<TuhaoEntity>();
        mAdapter = new TuhaoAdapter(mContext, listData);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(load);
        // When the cache exists, no network request is made here. Parsing the cache advances
        // pageIndex to 2, so a later pull-up asks for page 2.
        JSONObject jsonCache = CommonUtil.readJson(mContext, "tuhao.json");
        if (jsonCache != null) {
            parseResult(jsonCache);
        } else {
            requestData();
        }
    }


    private void requestData() {
        RequestInterface.getTuhaoData(pageIndex,pageSize, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                try {
                    String ServerNo = json.getString("ServerNo");
                    // Any other server code is ignored without a message, so the loading animation
                    // and hidden list stay as they are.
                    if (ServerNo.equals("SN000")) {
                        JSONObject data = json.getJSONObject("ResultData");
                        // Only the first page is cached, so the cache always holds the top of the
                        // board, including gapInfo.
                        if (pageIndex == 1) {
                            CommonUtil.writeJson(mContext, data.toString(), "tuhao.json");
                        }
                        parseResult(data);
                    }

                } catch (JSONException e) {
                    LogUtils.i(TAG, "请求土豪榜数据json异常 :" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, "请求土豪榜数据失败 :" + error.getMessage());
                // On failure the list is replaced by the net_error view; its retry button restarts
                // from page 1.
                load.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                if (isRefresh) {
                    isRefresh = false;
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    private void parseResult(JSONObject json) {
        try {
            int total = json.getInt("total");
            // This is a ceiling division: a total of 40 gives 2 pages, 41 gives 3, and 0 gives 0.
            // With 0, maxPage stays at 0 and is recomputed from the next response.
            if (maxPage == 0) {
                if (total % pageSize == 0)
                    maxPage = total / pageSize;
                else
                    maxPage = total / pageSize + 1;
            }
            JSONObject gapInfo = CommonJsonUtil.getJSONObject(json,"gapInfo");
            // The user's own standing is read only with the first page, so a refresh updates it
            // but later pages do not.
            if(pageIndex == 1 && gapInfo != null) {
                String logo = CommonJsonUtil.getString(gapInfo,"logo");
                int rank = CommonJsonUtil.getInt(gapInfo,"rank");
                int money = CommonJsonUtil.getInt(gapInfo,"money");
                int gap = CommonJsonUtil.getInt(gapInfo,"gap");
                String nickname;
                // The nickname is preferred and the username is the fallback; rechargeList entries
                // use the same rule.
                if(gapInfo.has("nickname")) {
                     nickname = CommonJsonUtil.getString(gapInfo,"nickname");
                } else {
                     nickname = CommonJsonUtil.getString(gapInfo,"username");
                }
                // The avatar goes through a SimpleTarget and is set as a plain bitmap on myHead,
                // which is a CircleImageView, rather than through cropCircle.
                mGlide.load(logo).asBitmap().placeholder(R.drawable.default_user_head).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        myHead.setImageBitmap(resource);
                    }
                });
                myName.setText(nickname);
                myValue.setText("土豪值：" + money );
                mySort.setText(rank + "");
                myGap.setText(gap + "");
                if(rank == 1) {
                    special.setText("您好,土豪大人<(￣︶￣)/ ");
                    special.setVisibility(View.VISIBLE);
                } else {
                    special.setVisibility(View.GONE);
                }
                // This check runs after the rank check, so a money value of 0 overrides the rank-1
                // greeting and keeps the text visible.
                if(money == 0) {
                    special.setText("您还没有进入榜单(⊙o⊙)哦");
                    special.setVisibility(View.VISIBLE);
                }
            }
            if(X5Read.getClientUser().isLogin()) {
                myInfo.setVisibility(View.VISIBLE);
            } else {
                myInfo.setVisibility(View.GONE);
            }
            // The lists are cleared only once the new page has arrived, so the old rows stay
            // visible while the pull is in progress.
            if (isRefresh) {
                listData.clear();
                headData.clear();
            }
            JSONArray rechargeArray = json.getJSONArray("rechargeList");
            for (int i = 0; i < rechargeArray.length(); i++) {
                JSONObject tuhao = rechargeArray.getJSONObject(i);
                TuhaoEntity tuhaoEntity = new TuhaoEntity();
                tuhaoEntity.userid = CommonJsonUtil.getString(tuhao,"userid");
                tuhaoEntity.level = CommonJsonUtil.getInt(tuhao,"level");
                tuhaoEntity.logo = CommonJsonUtil.getString(tuhao,"logo");
                tuhaoEntity.sex = CommonJsonUtil.getInt(tuhao,"sex");
                tuhaoEntity.description = CommonJsonUtil.getString(tuhao,"description");
                tuhaoEntity.money = CommonJsonUtil.getInt(tuhao,"money");
                if(tuhao.has("nickname")) {
                    tuhaoEntity.username = CommonJsonUtil.getString(tuhao,"nickname");
                } else {
                    tuhaoEntity.username = CommonJsonUtil.getString(tuhao,"username");
                }
                // The first three rows of a page fill the podium while it has room, and everything
                // else goes to the list. A first page of 20 rows gives 3 podium entries and 17
                // list rows. If page 1 held only two rows, row 0 of page 2 would take the third
                // podium slot.
                if(i >= 3 || headData.size()>=3) {
                    listData.add(tuhaoEntity);
                } else {
                    headData.add(tuhaoEntity);
                }
            }
            // The first non-refresh page stops the loader, reveals the list and fills the podium;
            // later pages leave the podium untouched.
            if (pageIndex == 1&&!isRefresh) {
                SystemUtils.stopLoadAnim(load);
                mListView.setVisibility(View.VISIBLE);
                fillHeaderView();
            }
            if(isRefresh) {
                fillHeaderView();
            }

            mAdapter.notifyDataSetChanged();
            // Both flags are cleared together, since only one gesture can be in progress at a
            // time.
            if (isRefresh || isLoad) {
                isRefresh = false;
                isLoad = false;
                mListView.onRefreshComplete();
            }
            // Because pageIndex advances only here, a failed request or a non-SN000 code repeats
            // the same page on the next pull.
            pageIndex++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads headData entries 0 to 2; a board of fewer than three keeps the podium empty.
     */
    private void fillHeaderView() {
        if (headData.size() < 3) return;
        final TuhaoEntity first,second,third;
        first = headData.get(0);
        second = headData.get(1);
        third = headData.get(2);
        // Each podium avatar is cropped to a circle by the shared cropCircle transformation, with
        // default_user_head shown until the image loads.
        mGlide.load(first.logo)
                .placeholder(R.drawable.default_user_head)
                .bitmapTransform(cropCircle)
                .into(head_first);
        mGlide.load(second.logo)
                .placeholder(R.drawable.default_user_head)
                .bitmapTransform(cropCircle)
                .into(head_second);
        mGlide.load(third.logo)
                .placeholder(R.drawable.default_user_head)
                .bitmapTransform(cropCircle)
                .into(head_third);

        setSex(first.sex,sex_first);
        setSex(second.sex,sex_second);
        setSex(third.sex,sex_third);

        name_first.setText(first.username);
        name_second.setText(second.username);
        name_third.setText(third.username);

        setUserLevel(first.level,user_level_first);
        setUserLevel(second.level,user_level_second);
        setUserLevel(third.level,user_level_third);

        // The podium shows money through SystemUtils.transferNum, whereas the user's own panel
        // shows the raw number.
        value_first.setText(SystemUtils.transferNum(first.money));
        value_second.setText(SystemUtils.transferNum(second.money));
        value_third.setText(SystemUtils.transferNum(third.money));
    }

    private void setUserLevel(int level, TextView textView) {
        // A level of 0 hides the badge; any other level shows "LV" followed by the number, on a
        // background that depends on the level.
        if(level == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText("LV"+level);
            textView.setBackgroundResource(X5Read.getApplication().getUserLevelDrawable(level));
        }
    }

    private void setSex(int sex, ImageView sex_img) {
        // Code 1 shows the male icon and code 2 the female icon; any other value hides the icon.
        switch (sex) {
            case 1:
                mGlide.load(R.drawable.male).into(sex_img);
                sex_img.setVisibility(View.VISIBLE);
                break;
            case 2:
                mGlide.load(R.drawable.female).into(sex_img);
                sex_img.setVisibility(View.VISIBLE);
                break;
            default:
                sex_img.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the queued requests with this tag, so that their callbacks do not reach views
        // after the fragment is destroyed.
        X5Read.getRequestQuene().cancelAll("getTuhaoData");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the podium are ignored until headData holds three entries, which keeps the
        // get(0) to get(2) calls below in range; the recharge button always works.
        if (v.getId() != R.id.recharge && headData.size() < 3) return;
        switch (v.getId()) {
            case R.id.recharge:
                startActivity(new Intent(mContext, PayWebActivity.class));
                break;
            case R.id.first_pic:
            case R.id.first_text:
                startActivity(new Intent(mContext,UserDetailActivity.class)
                        .putExtra("userid",headData.get(0).userid));
                break;
            case R.id.second_pic:
            case R.id.second_text:
                startActivity(new Intent(mContext,UserDetailActivity.class)
                        .putExtra("userid",headData.get(1).userid));
                break;
            case R.id.third_pic:
            case R.id.third_text:
                startActivity(new Intent(mContext,UserDetailActivity.class)
                        .putExtra("userid",headData.get(2).userid));
                break;
        }
    }
}
