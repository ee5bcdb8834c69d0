/*
 * Shows a paged, pull-to-refresh list of a user's books, where the "from" intent extra picks both
 * the title and the RequestInterface call that fetches the pages. initData sets up the adapter and
 * starts the first request. mListener parses each page into mData and advances pageIndex,
 * pull-down resets paging, and pull-up requests the next page until maxPage is passed. The
 * isRefresh and isLoadMore flags tell the shared response and error listeners which kind of
 * request they are answering. A content observer on the shelf provider redraws rows when shelf
 * data changes and is unregistered in onDestroy.
 */
package com.dortetix.xiangread.usercenter;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.usercenter.adapter.BookListAdapter;
import com.dortetix.xiangread.usercenter.entity.RecordBook;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListActivity extends BaseActivity implements OnItemClickListener, OnRefreshListener2<ListView> {

    /**
     * These are the values of the "from" extra, and FAV is used when the extra is absent. Any
     * other value keeps the layout's own title and falls through to the singleList request.
     */
    public static final int WORK = 0;
    public static final int FAV = 1;
    public static final int SUB = 2;
    public static final int HISTORY = 3;
    public static final int SINGLE_RECORD = 4;

    private int from;
    View titleBar;
    TextView mTitleBarFunction;
    ImageView mBack;
    TextView mTitle;
    LinearLayout mNoRecord;
    PullToRefreshListView mListView;
    ImageView load;
    LinearLayout mNetError;
    private BookListAdapter mAdapter;
    /**
     * pageIndex is the 1-based page to request next and only advances after a page is parsed;
     * maxPage of 0 means the page count is not yet known.
     */
    private int pageIndex = 1;
    private int maxPage = 0;
    private int pageSize = 20;
    private String userid;
    private ContentObserver mContentObserver;
    private ContentResolver mContentResolver;

    private List<RecordBook> mData;
    /**
     * The pull handlers set these flags, and a response or error clears them; isRefresh also makes
     * the next successful page replace mData instead of appending to it.
     */
    private boolean isRefresh;
    private boolean isLoadMore;

    /**
     * onChange only redraws the rows already held in mData; it does not fetch any pages again.
     */
    private class ShelfObserver extends ContentObserver {
        ShelfObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initData() {
        mContentResolver = getContentResolver();
        Uri parseUri = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");
        // The Handler is created on the thread that runs initData, so onChange is delivered there,
        // and changes to descendants of the shelf URI also trigger it.
        mContentObserver = new ShelfObserver(new Handler());
        mContentResolver.registerContentObserver(parseUri, true, mContentObserver);

        userid = getIntent().getStringExtra("userid");
        from = getIntent().getIntExtra("from", FAV);

        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            mBack.setImageResource(R.drawable.back_gray);
            mTitle.setTextColor(Color.parseColor("#8a8a8a"));
            mTitleBarFunction.setTextColor(Color.GRAY);
        } else {
            mBack.setImageResource(R.drawable.back_white);
            mTitle.setTextColor(Color.WHITE);
            mTitleBarFunction.setTextColor(Color.WHITE);
        }
        mListView.setShowIndicator(false);
        switch (from) {
            case WORK:
                mTitle.setText("作品");
                break;
            case FAV:
                mTitle.setText("收藏");
                break;
            case SUB:
                mTitle.setText("订阅");
                break;
            case HISTORY:
                mTitle.setText("阅读历史");
                break;
            case SINGLE_RECORD:
                mTitle.setText("单本购买记录");
                break;
        }

        mData = new ArrayList<>();
        mAdapter = new BookListAdapter(mContext, mData, from);
        mListView.setAdapter(mAdapter);
        // The list and the empty view stay hidden while the load animation runs; the first
        // response decides which one appears.
        mListView.setVisibility(View.GONE);
        mNoRecord.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(load);

        requestData();

    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
    }

    /**
     * Every branch sends the same userid, pageIndex and pageSize to the same two listeners, so
     * those listeners rely on from and the flags to interpret the answer.
     */
    private void requestData() {
        switch (from) {
            case WORK:
                RequestInterface.userMoreBook(userid, pageIndex, pageSize, mListener, mErrorListener);
                break;
            case FAV:
                RequestInterface.userFav(userid, pageIndex, pageSize, mListener, mErrorListener);
                break;
            case SUB:
                RequestInterface.userSubscription(userid, pageIndex, pageSize, mListener, mErrorListener);
                break;
            case HISTORY:
                RequestInterface.userHistory(userid, pageIndex, pageSize, mListener, mErrorListener);
                break;
            default:
                RequestInterface.singleList(userid, pageIndex, pageSize, mListener, mErrorListener);
                break;
        }
    }

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed pull only closes the refresh indicator and keeps the rows already shown;
            // only a failed first load swaps in the network error view.
            if (isRefresh || isLoadMore) {
                isRefresh = false;
                isLoadMore = false;
                mListView.onRefreshComplete();
                return;
            }
            mNetError.setVisibility(View.VISIBLE);
            SystemUtils.stopLoadAnim(load);
            mListView.setVisibility(View.GONE);

        }
    };
    private Listener<JSONObject> mListener = new Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // Any ServerNo other than SN000 is passed to NetUtil.getErrorMassage, and the
                // screen closes.
                if (response.getString("ServerNo").equals("SN000")) {
                    // A ResultData that is not a JSON object is handled like an empty result by
                    // the else branch below.
                    if (response.get("ResultData") instanceof JSONObject) {
                        JSONObject result = response.getJSONObject("ResultData");

                        // mData is cleared only after a good response, so a failed refresh keeps
                        // the old rows.
                        if (isRefresh) {
                            mData.clear();
                        }
                        // Purchase records carry the count under "total" and fewer fields per
                        // book; the other lists read "nums" and also description, isfinish and
                        // penname.
                        if(from == SINGLE_RECORD){
                            int total = result.getInt("total");
                            JSONArray booklist = result.getJSONArray("booklist");

                            if (maxPage == 0) {
                                // This is ceiling division: a total of 45 with pageSize 20 gives
                                // 45/20 + 1 = 3 pages, while 40 gives exactly 2. It is only
                                // computed while maxPage is 0, which is on the first page after
                                // start or after a pull-down.
                                maxPage = (total % pageSize == 0) ? (total / pageSize) : (total / pageSize + 1);
                            }
                            for (int i = 0; i < booklist.length(); i++) {
                                JSONObject object2 = booklist.getJSONObject(i);
                                RecordBook mBook = new RecordBook();
                                mBook.author = CommonJsonUtil.getString(object2, "author");
                                mBook.title = CommonJsonUtil.getString(object2, "title");
                                mBook.articleid = CommonJsonUtil.getString(object2, "articleid");
                                mBook.image = CommonJsonUtil.getString(object2, "image");
                                mBook.updatetime = CommonJsonUtil.getInt(object2, "updatetime");
                                mBook.counts = CommonJsonUtil.getInt(object2, "totalchapter");

                                mData.add(mBook);
                            }
                        }else {
                            int total = result.getInt("nums");
                            JSONArray jsonArray = result.getJSONArray("booklist");

                            if (maxPage == 0) {
                                maxPage = (total % pageSize == 0) ? (total / pageSize) : (total / pageSize + 1);
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                RecordBook mBook = new RecordBook();
                                mBook.author = CommonJsonUtil.getString(object, "author");
                                mBook.title = CommonJsonUtil.getString(object, "title");
                                mBook.articleid = CommonJsonUtil.getString(object, "articleid");
                                mBook.description = CommonJsonUtil.getString(object, "description");
                                mBook.image = CommonJsonUtil.getString(object, "image");
                                mBook.updatetime = CommonJsonUtil.getInt(object, "updatetime");
                                mBook.counts = CommonJsonUtil.getInt(object, "counts");
                                mBook.isfinish = CommonJsonUtil.getInt(object, "isfinish");
                                mBook.penname = CommonJsonUtil.getString(object, "penname");

                                mData.add(mBook);
                            }
                        }
                        // Only the very first load stops the animation and reveals the list;
                        // during a refresh the list is already visible.
                        if (pageIndex == 1 && !isRefresh) {
                            SystemUtils.stopLoadAnim(load);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        if (isRefresh || isLoadMore) {
                            isRefresh = false;
                            isLoadMore = false;
                            mListView.onRefreshComplete();
                        }
                        // pageIndex advances after every parsed page, so after page 1 of 3 it is
                        // 2, and onPullUpToRefresh keeps requesting until it reaches 4.
                        pageIndex++;
                    } else {
                        if (isRefresh) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        if (isRefresh || isLoadMore) {
                            isRefresh = false;
                            isLoadMore = false;
                            mListView.onRefreshComplete();
                        }
                        // The empty view appears only if nothing was loaded earlier, so a later
                        // empty page leaves the existing rows on screen.
                        if (mData.isEmpty()) {
                            mNoRecord.setVisibility(View.VISIBLE);
                        }
                        SystemUtils.stopLoadAnim(load);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, response.getString("ServerNo"));
                    finish();
                }
            } catch (JSONException e) {
                LogUtils.i("BookListActivity", "收藏json异常 : " + e.getMessage());
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift positions: with one header, position 1 maps to mData index 0, and
        // positions past the last book are ignored.
        int start = mListView.getRefreshableView().getHeaderViewsCount();
        int end = mListView.getRefreshableView().getFooterViewsCount();
        // 排除头部和尾部条目的点击事件
        if ((position >= start)
                && (position < (mData.size() + start))) {
            Intent intent = new Intent(mContext, BookDetailActivity.class);
            // position counts header rows, so subtracting start gives the mData index.
            intent.putExtra("articleid", mData.get(position - start).articleid);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is unregistered before super.onDestroy so that the registration made in
        // initData does not outlive the activity.
        mContentResolver.unregisterContentObserver(mContentObserver);
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarting at page 1 with maxPage 0 makes the next response recompute the page count
        // and, through isRefresh, replace mData.
        isRefresh = true;
        pageIndex = 1;
        maxPage = 0;
        // Mode.BOTH makes pull-up available again after a fresh first page, whatever mode was
        // handed to CommonUtil.overMax at the end of the list.
        mListView.setMode(Mode.BOTH);
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With maxPage 3, pull-ups load pages 2 and 3; once pageIndex is 4, no request is made and
        // overMax is called instead.
        if (pageIndex <= maxPage) {
            isLoadMore = true;
            requestData();
        } else {
            CommonUtil.overMax(mContext, mListView, Mode.PULL_FROM_START);
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id that BookListActivity_ViewBinding requires, or binding
        // fails.
        return R.layout.activity_pk;
    }

}
