/*
 * Shows the signed-in author's works as a paged pull-to-refresh list. Each request fetches 20
 * books, and every page is appended to one shared list that backs the adapter. initData themes the
 * title bar, sets page 1, registers a receiver for book updates and starts the first load.
 * Pull-down clears the list and restarts at page 1, while pull-up fetches the next page. Tapping a
 * row opens BookCenterActivity and records its index, so a later "newBook" broadcast can replace
 * that entry in place. The back button and back key both unregister the receiver before finishing,
 * and onDestroy cancels pending list requests.
 */
package com.dortetix.xiangread.writecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.writecenter.adapter.BooksAdaper;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteBookListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.common_title)
    View titleBar;
    @BindView(R.id.title_left_iv)
    ImageView back;
    @BindView(R.id.title_text)
    TextView title;
    @BindView(R.id.title_right)
    TextView help;

    @BindView(R.id.list)
    PullToRefreshListView mList;
    @BindView(R.id.no_book_iv)
    ImageView noBookIv;
    @BindView(R.id.retry)
    Button reLoad;
    @BindView(R.id.net_error)
    LinearLayout netError;
    @BindView(R.id.loading)
    ImageView loadingIv;

    /**
     * Shared with the adapter once it exists. Every page is appended here and pull-down clears it,
     * so the adapter always shows this same list object.
     */
    private List<BookInfo> mData;
    private BooksAdaper adapter;
    private int singlePageNums = 20;
    /**
     * Next page to request, counted from 1. It only advances after a response with ServerNo SN000.
     */
    private int indexPage;
    private String userId;
    /**
     * Total book count reported by the server, used to decide when pull-up has no further pages.
     */
    private int allNums;
    private BookListBroadcastRec bookListBroadcastRec;
    /**
     * Index into mData of the last tapped row, which the receiver uses to choose the entry to
     * replace.
     */
    private int curPosition;

    /**
     * Replaces the entry at curPosition with the BookInfo carried in the "newBook" extra. It does
     * not notify the adapter itself, so the change is drawn by notifyDataSetChanged in onResume
     * when this screen returns.
     */
    private class BookListBroadcastRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                BookInfo book = (BookInfo) intent.getSerializableExtra("newBook");
                if (book != null) {
                    // Skips the swap when nothing is loaded, since remove on an empty list would
                    // throw IndexOutOfBoundsException.
                    if (mData != null && !mData.isEmpty()) {
                        mData.remove(curPosition);
                        mData.add(curPosition, book);
                    }
                }
            }
        }
    }

    @Override
    public void initData() {
        titleBar.setBackgroundColor(theme.color);
        // Theme 0 uses a grey back icon, a grey title and a pink help label. Any other theme uses
        // white on the theme color.
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
            help.setTextColor(Color.parseColor("#fb7299"));
        } else {
            back.setImageResource(R.drawable.back_white);
            title.setTextColor(Color.WHITE);
            help.setTextColor(Color.WHITE);
        }
        title.setText("我的作品");
        help.setText("帮助");

        reLoad.setVisibility(View.VISIBLE);
        noBookIv.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        mList.setMode(PullToRefreshBase.Mode.BOTH);

        loadingIv.setVisibility(View.VISIBLE);

        indexPage = 1;

        // Must be numeric, because bookList passes it through Integer.parseInt, which throws
        // NumberFormatException otherwise.
        userId = X5Read.getClientUser().getUserId();

        bookListBroadcastRec = new BookListBroadcastRec();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lib.basicframwork.writebooklistactivity.receive");
        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bookListBroadcastRec, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bookListBroadcastRec, filter);
        }

        bookList();
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        help.setOnClickListener(this);
        reLoad.setOnClickListener(this);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are taken as one ahead of mData, so the row at position 1 maps to
                // mData index 0.
                curPosition = position - 1;
                Intent bookCenter = new Intent(mContext, BookCenterActivity.class);
                bookCenter.putExtra("book", (Serializable) mData.get(curPosition));
                startActivity(bookCenter);
            }
        });

        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request keeps page 1 from being appended after the old rows.
                if (mData != null) {
                    mData.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                indexPage = 1;
                bookList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stops once indexPage passes the last page number. With allNums 45 and 20 per
                // page, 45 / 20 + 1 = 3, so after pages 1 to 3 load indexPage is 4 and the toast
                // shows.
                if (indexPage > allNums / singlePageNums + 1) {
                    ToastUtil.showToast("没有更多数据啦");
                    // onRefreshComplete is posted rather than called directly, so it runs after
                    // this refresh callback returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mList.onRefreshComplete();
                        }
                    });
                    return;
                }
                bookList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows so a book replaced by the broadcast receiver while BookCenterActivity was
        // in front is shown.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Requests page indexPage of the user's books. The loading animation and error panel are
     * handled only for page 1, so later pages load without hiding the list.
     */
    private void bookList() {
        if (indexPage == 1) {
            SystemUtils.startLoadAnim(loadingIv);
            netError.setVisibility(View.GONE);
        }
        RequestInterface.bookList(Integer.parseInt(userId), indexPage, singlePageNums, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SystemUtils.stopLoadAnim(loadingIv);
                String serverno = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(serverno)) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    allNums = CommonJsonUtil.getInt(resultData, "nums");
                    JSONArray bookList = CommonJsonUtil.getJSONArray(resultData, "bookList");
                    // Because && binds tighter than ||, a missing array always shows the
                    // empty-state image, while an empty array does so only on page 1. An empty
                    // later page runs the loop zero times and still advances indexPage.
                    if (bookList == null || bookList.length() < 1 && indexPage == 1) {
                        noBookIv.setVisibility(View.VISIBLE);
                        // With both modes disabled, an empty first page leaves no pull gesture
                        // available.
                        mList.setMode(PullToRefreshBase.Mode.DISABLED);
                        mList.onRefreshComplete();
                        return;
                    } else {
                        if (mData == null)
                            mData = new ArrayList<>();
                    }
                    try {
                        for (int i = 0; i < bookList.length(); i++) {
                            JSONObject book = bookList.getJSONObject(i);
                            BookInfo bookInfo = new BookInfo();
                            bookInfo.articleid = CommonJsonUtil.getInt(book, "articleid");
                            bookInfo.wordtotal = CommonJsonUtil.getInt(book, "wordtotal");
                            bookInfo.isfinish = CommonJsonUtil.getInt(book, "isfinish");
                            bookInfo.isvip = CommonJsonUtil.getInt(book, "isvip");
                            bookInfo.status = CommonJsonUtil.getInt(book, "status");
                            bookInfo.title = CommonJsonUtil.getString(book, "title");
                            bookInfo.image = CommonJsonUtil.getString(book, "image");
                            bookInfo.description = CommonJsonUtil.getString(book, "description");
                            bookInfo.shortDescription = CommonJsonUtil.getString(book, "sort_description");
                            bookInfo.roledesc = CommonJsonUtil.getString(book, "roledesc");
                            mData.add(bookInfo);
                        }
                        // The adapter is built once over mData, so later pages only need a notify
                        // because they are appended to that same list.
                        if (adapter == null) {
                            adapter = new BooksAdaper(mContext, mData);
                            mList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when a JSONException stopped the loop partway, so the next pull-up
                    // asks for the following page.
                    indexPage++;
                    mList.onRefreshComplete();
                } else {
                    mList.onRefreshComplete();
                    // Any ServerNo other than SN000 is handed to NetUtil for a message. indexPage
                    // stays unchanged, so the same page is requested again.
                    NetUtil.getErrorMassage(mContext, serverno);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mList.onRefreshComplete();
                // For later pages a network error only ends the refresh, leaving the list visible
                // and indexPage unchanged.
                if (indexPage == 1) {
                    SystemUtils.stopLoadAnim(loadingIv);
                    netError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                goBack();
                break;
            case R.id.title_right:
                Intent helpIntent = new Intent(mContext, CommonWebActivity.class);
                helpIntent.putExtra("ps", false);
                helpIntent.putExtra("url", "http://sc.writehelp.example/about/write-help");
                startActivity(helpIntent);
                break;
            case R.id.retry:
                // Retries with the current indexPage, which after a failed first load is still 1.
                bookList();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.write_book_list_act;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Nulling the field after unregistering stops onDestroy from unregistering the same
        // receiver again, which would throw IllegalArgumentException.
        if (bookListBroadcastRec != null) {
            unregisterReceiver(bookListBroadcastRec);
            bookListBroadcastRec = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests queued under the "bookList" tag. Volley does not deliver responses for
        // cancelled requests.
        X5Read.getRequestQuene().cancelAll("bookList");
        // Non-null here only when the activity ends without going through goBack.
        if (bookListBroadcastRec != null)
            unregisterReceiver(bookListBroadcastRec);
        super.onDestroy();
    }
}
