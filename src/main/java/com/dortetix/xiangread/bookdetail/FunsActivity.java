/*
 * Shows a paged fan ranking for the book given by the articleid intent extra in a pull-to-refresh
 * list. initData themes the title bar, attaches the adapter to the shared mData list and sends the
 * first request; the pull callbacks reset or keep the paging state and request again, and the
 * response listener appends into mData, works out maxPage once from the total count and moves
 * pageIndex forward. The isRefresh and isLoad flags tell that listener which gesture it is
 * answering, so it can clear the list on a refresh and end the pull indicator. Tapping a row opens
 * that user's detail page, and the rule text opens a web page.
 */
package com.dortetix.xiangread.bookdetail;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.bookdetail.adapter.FunsAdapter;
import com.dortetix.xiangread.bookdetail.entity.FunsData;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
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

public class FunsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final String TAG = "FunsActivity";

    RelativeLayout title_bar;

    ImageView title_bar_back;

    TextView title_bar_title;

    TextView title_bar_rule;

    ImageView load;

    PullToRefreshListView mListView;

    LinearLayout mNetError;

    LinearLayout hasNoFuns;

    private boolean isRefresh; // 是否正在下拉刷新
    private boolean isLoad; // 是否正在加载更多
    /**
     * Next page to request, starting at 1; it advances only after a page with a nonzero total has
     * been added, and a pull-down puts it back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private String articleid;
    /**
     * Page count derived from the server total; 0 means not known yet, so the next reply with a
     * nonzero total computes it.
     */
    private int maxPage;
    /**
     * The adapter is built on this same list, so changes here appear once notifyDataSetChanged is
     * called.
     */
    private List<FunsData> mData;
    private FunsAdapter mAdapter;

    @Override
    public void initData() {
        articleid = getIntent().getStringExtra("articleid");
        title_bar.setBackgroundColor(theme.color);
        // Theme id 0 gets a gray back arrow and gray title and rule texts; any other theme gets
        // white ones on the theme color.
        if (theme.themeid == 0) {
            title_bar_back.setImageResource(R.drawable.back_gray);
            title_bar_title.setTextColor(Color.parseColor("#8a8a8a"));
            title_bar_rule.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            title_bar_back.setImageResource(R.drawable.back_white);
            title_bar_title.setTextColor(Color.WHITE);
            title_bar_rule.setTextColor(Color.WHITE);
        }
        title_bar_title.setText("粉丝榜");
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowIndicator(false);
        mData = new ArrayList<>();
        mAdapter = new FunsAdapter(mContext, mData, "", 0);
        mListView.setAdapter(mAdapter);

        // The list stays hidden behind the loading animation until the first reply decides between
        // the list and the no-fans panel.
        mListView.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(load);
        requestData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_funs;
    }

    @Override
    public void setListener() {
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include the wrapped ListView's header rows, so the header count
                // is subtracted to index mData.
                int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
                int footerCount = mListView.getRefreshableView().getFooterViewsCount();
                if (position >= headerCount && position < mData.size() + headerCount + footerCount) {
                    startActivity(new Intent(mContext, UserDetailActivity.class)
                        .putExtra("userid", mData.get(position - headerCount).userId));
                }
            }
        });
        title_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title_bar_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules page address is a fixed base followed by the url_fans_rule string
                // resource, passed as the url extra.
                startActivity(new Intent(mContext, CommonWebActivity.class)
                        .putExtra("url", "http://sc.reader.example/" + getResources().getString(R.string.url_fans_rule)));
            }
        });
    }

    private void requestData() {
        RequestInterface.getFunsData(articleid, pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                    try {
                        LogUtils.i(TAG, response.toString());
                        // Only ServerNo SN000 reads ResultData; SN040 shows the no-fans panel, and
                        // other codes change no views.
                        String status = response.getString("ServerNo");
                        if (status.equals("SN000")) {
                            JSONObject data = response.getJSONObject("ResultData");
                            int nums = data.getInt("nums");
                            // A total of 0 shows the no-fans panel and leaves pageIndex unchanged.
                            if (nums == 0) {
                                SystemUtils.stopLoadAnim(load);
                                mListView.setVisibility(View.GONE);
                                hasNoFuns.setVisibility(View.VISIBLE);
                            } else {
                                mListView.setVisibility(View.VISIBLE);
                                hasNoFuns.setVisibility(View.GONE);

                                // Ceiling division: 45 fans at 20 per page give 45 % 20 = 5, so
                                // maxPage = 2 + 1 = 3, while 40 fans give exactly 2.
                                if (maxPage == 0) {
                                    if (nums % pageSize == 0)
                                        maxPage = nums/pageSize;
                                    else
                                        maxPage = nums/pageSize + 1;
                                }

                                JSONArray array = data.getJSONArray("bookList");
                                List<FunsData> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    FunsData d = CommonJsonUtil.getFunsData(array.getJSONObject(i));
                                    list.add(d);
                                }

                                // A refresh replaces the list with the new first page instead of
                                // appending it.
                                if (isRefresh) {
                                    mData.clear();
                                }
                                mData.addAll(list);

                                // Only the initial load has the loading image still up, so only
                                // that case hides it here; a pull-down refresh shows its own
                                // indicator.
                                if (pageIndex == 1 && !isRefresh) {
                                    load.clearAnimation();
                                    load.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                                mAdapter.notifyDataSetChanged();

                                // Ends whichever pull gesture started this request so the list's
                                // header or footer indicator goes away.
                                if (isLoad || isRefresh) {
                                    isLoad = false;
                                    isRefresh = false;
                                    mListView.onRefreshComplete();
                                }

                                // Advanced only after a page was added, so the next pull-up asks
                                // for the following page.
                                pageIndex += 1;
                            }

                        } else if (status.equals("SN040")) {
                            SystemUtils.stopLoadAnim(load);
                            mListView.setVisibility(View.GONE);
                            hasNoFuns.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        LogUtils.i(TAG, "请求funs数据json异常" + e.getMessage());
                        SystemUtils.stopLoadAnim(load);
                        // During a pull only the indicator is dismissed and the current list
                        // stays; on the initial load the error panel is shown.
                        if (isLoad || isRefresh) {
                            isLoad = false;
                            isRefresh = false;
                            mListView.onRefreshComplete();
                        } else {
                            mNetError.setVisibility(View.VISIBLE);
                        }
                    }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    // A network failure hides both the list and the no-fans panel and shows the
                    // error panel, whether or not a pull was in progress.
                    LogUtils.i(TAG, "请求funs数据失败");
                    mNetError.setVisibility(View.VISIBLE);
                    SystemUtils.stopLoadAnim(load);
                    if (isLoad || isRefresh) {
                        isLoad = false;
                        isRefresh = false;
                        mListView.onRefreshComplete();
                    }
                    mListView.setVisibility(View.GONE);
                    hasNoFuns.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels requests in the shared queue under the getFunsData tag before the activity is
        // torn down.
        X5Read.getRequestQuene().cancelAll("getFunsData");
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting maxPage to 0 makes the reply recompute it from the current total.
        isRefresh = true;
        maxPage = 0;
        pageIndex = 1;
        // 下拉重置MODE
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex already points past the last page received, so pageIndex <= maxPage means a
        // page is left: with maxPage 3, pages 1 to 3 load, and at pageIndex 4 overMax is called
        // with PULL_FROM_START instead.
        if (pageIndex <= maxPage) {
            isLoad = true;

            requestData();
        } else {
            CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
}
