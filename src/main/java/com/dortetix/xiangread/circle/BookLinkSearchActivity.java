/*
 * Lets the user search books by keyword and pick one, handing the chosen book's id and name back
 * to the starting activity as its result. A search starts from the keyboard's search action or the
 * search button: both reset the paging state and the list, then requestData fetches page index.
 * Pulling up at the end of the list fetches the next page until index passes max, the page count
 * derived from the total in a response. The fields index, max, isLoad and books are shared between
 * the listeners and the response callbacks, and resetLayout runs before each fresh search so
 * paging starts at page 1.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.search.SearchEditText;
import com.dortetix.xiangread.search.adapter.SearchResultAdapter;
import com.dortetix.xiangread.search.entity.SearchBook;
import com.dortetix.xiangread.search.util.SearchEditTextInterface;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookLinkSearchActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_bar)
    LinearLayout titleBar;
    @BindView(R.id.title_bar_back)
    ImageView titleBarBack;
    @BindView(R.id.search_edit)
    SearchEditText searchEdit;
    @BindView(R.id.search_btn)
    ImageView searchBtn;
    @BindView(R.id.search_list)
    PullToRefreshListView searchList;
    @BindView(R.id.loading)
    ImageView loading;
    @BindView(R.id.net_error)
    LinearLayout netError;
    @BindView(R.id.error_info)
    TextView errorInfo;

    /**
     * Results per page, used only to turn the server's total into a page count; it is not sent
     * with the request.
     */
    private int PAGE_SIZE = 20;
    /**
     * index is the next page to request, set to 1 by resetLayout; max is the total page count,
     * where 0 means it is not yet known.
     */
    private int index, max;
    /**
     * Set when a pull-up load starts; the response callbacks check it to end the pull-to-refresh
     * animation.
     */
    private boolean isLoad;

    /**
     * Backing list of the adapter; it is changed in place and then notifyDataSetChanged is called,
     * so it must stay the same instance.
     */
    private List<SearchBook> books;
    private SearchResultAdapter adapter;

    @Override
    public void initData() {
        titleBar.setBackgroundColor(theme.color);
        // Theme id 0 gets gray icons and any other theme gets white ones, against the title bar
        // color set from the theme.
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            searchBtn.setImageResource(R.drawable.search_icon_gray);
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            searchBtn.setImageResource(R.drawable.search_icon_white);
        }

        // Only pulling from the end is enabled, which drives paging; the pull-down callback is
        // left empty.
        searchList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        searchEdit.setHint("亲呐，您要搜什么内容呢？");

        // The list starts hidden and the error area shows a hint until a search returns.
        searchList.setVisibility(View.GONE);
        netError.setVisibility(View.VISIBLE);
        errorInfo.setText("试着搜搜看(～￣▽￣)～");

        searchEdit.setSearchView(searchList, netError, searchList.getRefreshableView());
        // Any edit of the text resets the results and paging, so an old list never stays under a
        // new keyword.
        searchEdit.setEditTextInterface(new SearchEditTextInterface() {
            @Override
            public void textChange() {
                resetLayout();
            }
        });

        books = new ArrayList<>();
        adapter = new SearchResultAdapter(books, mContext);
        searchList.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so the header count is subtracted to
                // index into books; with one header, position 1 maps to books.get(0).
                int headCount = searchList.getRefreshableView().getHeaderViewsCount();
                int footCount = searchList.getRefreshableView().getFooterViewsCount();
                if (position >= headCount && position < books.size() + headCount + footCount) {
                    Intent intent = new Intent();
                    SearchBook book = books.get(position - headCount);
                    intent.putExtra("id", book.getBookID());
                    intent.putExtra("name", book.getName());
                    // Returns the picked book to the caller and closes the screen.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search; other actions return false so
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtil.hideSoft(mContext, searchEdit);
                    resetLayout();
                    requestData();
                    return true;
                }
                return false;
            }
        });
        searchList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When index exceeds max, every page is loaded: a booktotal of 45 gives max 3, and
                // after page 3 index is 4, so overMax runs instead of a request.
                if (index > max)
                    CommonUtil.overMax(mContext, searchList, null);
                else {
                    isLoad = true;
                    requestData();
                }
            }
        });
    }

    /**
     * 重置界面
     */
    private void resetLayout() {
        // Restarts paging at page 1 and marks max as unknown so the next response recomputes it.
        index = 1;
        max = 0;
        books.clear();
        adapter.notifyDataSetChanged();
        searchList.setVisibility(View.GONE);
        netError.setVisibility(View.VISIBLE);
        errorInfo.setText("试着搜搜看(～￣▽￣)～");
    }

    /**
     * 搜索
     */
    private void requestData() {
        String keyword = searchEdit.getText().toString().trim();
        // A blank or whitespace-only keyword only shows a toast; no request is sent and the
        // loading animation is not started.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast("搜索内容不能为空~");
            return;
        }
        netError.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(loading);
        // Requests page index for the keyword; the callbacks run later and read index, max and
        // isLoad as they are at that time.
        RequestInterface.getSearchResult(keyword, 2, index, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                SystemUtils.stopLoadAnim(loading);
                try {
                    String serverNo = CommonJsonUtil.getString(obj, "ServerNo");
                    if (serverNo.equals("SN000")) {
                        JSONObject resultData = CommonJsonUtil.getJSONObject(obj, "ResultData");
                        // max is derived only while it is still 0, so normally just the first
                        // page's total is used.
                        if (max == 0) {//获取当前搜到的最大页数
                            int count = CommonJsonUtil.getInt(resultData, "booktotal");
                            // Ceiling division of the total by PAGE_SIZE: 40 gives 2 and 41 gives
                            // 3; a total of 0 leaves max at 0, so it is derived again on the next
                            // response.
                            max = count % PAGE_SIZE == 0 ? count / PAGE_SIZE : count / PAGE_SIZE + 1;
                        }
                        // Clearing on page 1 drops anything still left from before the reset.
                        if (index == 1) books.clear();//在重新搜索前清除数据

                        JSONArray array = CommonJsonUtil.getJSONArray(resultData, "booklist");
                        // Each entry of booklist becomes a SearchBook built from its JSON fields
                        // and is appended after the current items.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            SearchBook book = new SearchBook();
                            book.setBookID(CommonJsonUtil.getString(data, "articleid"));
                            book.setName(CommonJsonUtil.getString(data, "title"));
                            book.setAuthor(CommonJsonUtil.getString(data, "author"));
                            book.setDetailDesc(CommonJsonUtil.getString(data, "description"));
                            book.setStatus(CommonJsonUtil.getInt(data, "isfinish"));
                            book.setLabelTag(CommonJsonUtil.getString(data, "tag"));
                            book.setClassType(CommonJsonUtil.getString(data, "stitle"));
                            book.setPicUrl(CommonJsonUtil.getString(data, "image"));
                            books.add(book);
                        }
                        adapter.notifyDataSetChanged();
                        // The list is shown after the first page; later pages only extend it.
                        if (index == 1) searchList.setVisibility(View.VISIBLE);
                        if (isLoad) searchList.onRefreshComplete();
                        // index advances only after a successful page, so a page that fails is
                        // requested again on the next pull-up.
                        index++;
                    } else {
                        // For any other server code, NetUtil handles the error message and the
                        // list keeps its current items.
                        NetUtil.getErrorMassage(mContext, serverNo);
                        if (isLoad) searchList.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    netError.setVisibility(View.VISIBLE);
                    errorInfo.setText("连接中断，服务器数据异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(loading);
                // Network failure: the loading animation stops and the error area reappears over
                // the list.
                netError.setVisibility(View.VISIBLE);
                errorInfo.setText("连接中断，信号君去哪儿了?");
                if (isLoad) searchList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back: //标题返回
                // Routed through onBackPressed so the back icon also reports RESULT_CANCELED.
                onBackPressed();
                break;
            case R.id.search_btn: //搜索按钮
                // Same sequence as the IME search action: hide the keyboard, reset, then request
                // page 1.
                CommonUtil.hideSoft(mContext, searchEdit);
                resetLayout();
                requestData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving without a pick reports RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged getSearchResult in the shared queue, so Volley delivers
        // no callback to the views of a destroyed activity.
        X5Read.getRequestQuene().cancelAll("getSearchResult");
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_search;
    }
}
