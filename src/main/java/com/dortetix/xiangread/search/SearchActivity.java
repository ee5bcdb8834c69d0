/*
 * Runs the search screen: while no query is active it shows a list of past keywords under a header
 * of hot keywords and recommended books, and after a query it shows paged book results and author
 * results under two tabs. Volley callbacks parse the server JSON into the activity's lists and
 * then send a message code to the static MyHandler, which changes views and paging state.
 * SearchHistoryTask reads stored keywords on a worker and hands them to the same handler.
 * setListener must run after initData, because it attaches listeners to header views that initData
 * inflates and reads the handler that initData creates. pageIndex, maxPage, sort and searchText
 * are shared by the search methods, the pull-up listener and the handler.
 */
package com.dortetix.xiangread.search;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.search.adapter.SearchAuthorAdapter;
import com.dortetix.xiangread.search.adapter.SearchHistoryAdapter;
import com.dortetix.xiangread.search.adapter.SearchRecommendAdapter;
import com.dortetix.xiangread.search.adapter.SearchResultAdapter;
import com.dortetix.xiangread.search.entity.AuthorEntity;
import com.dortetix.xiangread.search.entity.SearchBook;
import com.dortetix.xiangread.search.util.SearchEditTextInterface;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.TagBaseAdapter;
import com.dortetix.xiangread.view.TagCloudLayout;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.task.Task;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;

public class SearchActivity extends BaseActivity {

    /**
     * Message codes sent to MyHandler; each one selects one branch of handleMessage.
     */
    private static final int REQUEST_FAIL = 0;
    private static final int REQUEST_SUSSESS = 1;
    private static final int REQUEST_NOT_FOUND = 2;
    private static final int REQUEST_HISTORY_SUSSESS = 3;
    private static final int REQUEST_HISTORY_FAIL = 4;
    private static final int REQUEST_HOT_SUSSESS = 5;
    private static final int REQUEST_HOT_FAIL = 6;
    /**
     * Number of hot keywords shown per group; it is also the length of temp.
     */
    private static int EVERYCOUNT = 10;
    /**
     * Static so that the static SearchHistoryTask can post to it; initData replaces it each time
     * the activity is created.
     */
    private static MyHandler myHandler;
    /**
     * Static and shared with SearchHistoryTask, which refills it from the search helper on the
     * main thread. The history adapter holds this same list, so it must be cleared and refilled
     * in place, never reassigned.
     */
    private static ArrayList<String> historyList = new ArrayList<>();
    @BindView(R.id.search_edittext)
    SearchEditText etKeyword;
    @BindView(R.id.search_btn)
    TextView searchBtn;
    @BindView(R.id.search_backbtn)
    ImageView backBtn;
    @BindView(R.id.search_top)
    View titleBar;
    @BindView(R.id.mData)
    LinearLayout mNetError;
    @BindView(R.id.search_load_layout)
    RelativeLayout load;
    @BindView(R.id.load_image)
    ImageView loadImage;
    @BindView(R.id.load_text)
    LinearLayout hasNoResult;
    @BindView(R.id.search_history_lv)
    ListView historyListView;
    @BindView(R.id.search_book_btn)
    TextView bookBtn;
    @BindView(R.id.search_authorBtn)
    TextView authorBtn;
    @BindView(R.id.search_book_checkbtn)
    TextView checkBtn;
    @BindView(R.id.temp)
    RelativeLayout popupView;
    @BindView(R.id.books_result)
    PullToRefreshListView booksResultList;
    @BindView(R.id.authorsResultListView)
    ListView authorsResultList;
    @BindView(R.id.search_result)
    RelativeLayout searchResultLayout;

    private LinearLayout hasNoHotkey;
    private LinearLayout hasNoHotBook;
    private RelativeLayout keySearchUpload;
    private ImageView keySearchUploadImageView;
    private TextView hotkeyChange;
    private RelativeLayout hotSearchUpload;
    private ImageView hotSearchUploadImageView;
    private TextView searchHistoryClear;
    private GridView hotbookView;
    private TextView searchHotbookChange;
    private TagCloudLayout searchKeysflylayout2;
    private ArrayList<AuthorEntity> authorList;
    private ArrayList<SearchBook> bookList;
    private ArrayList<SearchBook> hotBookList;
    private SearchResultAdapter bookResultAdapter;
    private SearchAuthorAdapter authorResultAdapter;
    private SearchHistoryAdapter historyAdapter;
    private SearchRecommendAdapter searchRecommednAdapter;
    private String[] hotkeyArray;
    /**
     * Index in hotkeyArray where the next group of hot keywords starts; it wraps to 0 once it
     * passes the end.
     */
    private int lastCount = 0;
    /**
     * Reused buffer for one group of EVERYCOUNT hot keywords, filled by the handler and by the
     * change click.
     */
    private String[] temp; //固定10个元素的数据
    /**
     * Set only when a pull-up starts a page request, so that the handler knows it must end the
     * pull-to-refresh animation.
     */
    private boolean isLoadMore;
    /**
     * Number of result pages, computed once per search from totalBookNum; 0 means it has not been
     * computed yet.
     */
    private int maxPage;
    private int totalBookNum, totalAnthorNum;
    /**
     * Stays false until the first group of hot keywords is shown, so the change click never reads
     * hotkeyArray before a response has filled it.
     */
    private boolean canChange = false;
    private ArrayList<SearchBook> subBookList;
    /**
     * Holds the next page to request: searchBook turns 0 into 1 for a new search and the success
     * branch adds 1, so after page 1 loads it holds 2.
     */
    private int pageIndex = 0; // 查询_第一页
    private int sort = 2;// 1:sort by relevancy; 2:sort by popularity.
    private PopupWindow popupWindow;
    /**
     * Number of three-book groups, derived in the handler from the size of hotBookList.
     */
    private int change_count = 0;// 总共可以分为多少组
    private int change_index = 0;// 当前组
    /**
     * 1 while the book tab is selected, 2 while the author tab is selected; it decides which list
     * the handler shows.
     */
    private int currentResult = 1;
    /**
     * Books per page assumed when maxPage is derived from the total count.
     */
    private static int PAGE_COUNT = 20;
    private SearchHistoryTask searchTask;
    private ArrayList<String> hotkeylist;
    private TagBaseAdapter tagBaseAdapter;
    private String searchText;

    @Override
    public int getLayoutId() {
        return R.layout.search_main_activity;
    }

    private boolean jpush;

    @Override
    public void initData() {
        // Created first because initRecommendData, the history task and every listener send their
        // results through it.
        myHandler = new MyHandler(this);
        String keyword = getIntent().getStringExtra("keyword");
        boolean isAuto = getIntent().getBooleanExtra("auto", false);
        // Remembered so that back() can open the main screen when this screen was the only one in
        // its task.
        jpush = getIntent().getBooleanExtra("jpush", false);// true表示从通知栏进入
        titleBar.setBackgroundColor(theme.color);
        // Theme 0 gets a gray back icon and dark button text; any other theme gets white ones.
        if (theme.themeid == 0) {
            backBtn.setImageResource(R.drawable.back_gray);
            searchBtn.setTextColor(Color.parseColor("#565656"));
        } else {
            backBtn.setImageResource(R.drawable.back_white);
            searchBtn.setTextColor(Color.WHITE);
        }
        // Inflated header holding the hot keyword cloud, the recommended books and the clear
        // button; it is added as a non-selectable header, so history rows start at position 1.
        View view = LayoutInflater.from(this).inflate(R.layout.history_headview, null);
        keySearchUpload = (RelativeLayout) view.findViewById(R.id.keysearch_jiazai);
        keySearchUploadImageView = (ImageView) view.findViewById(R.id.keysearch_jiazai_imageView);
        hasNoHotkey = (LinearLayout) view.findViewById(R.id.keysearch_no_result);
        hasNoHotBook = (LinearLayout) view.findViewById(R.id.hotbook_no_result);
        hotSearchUpload = (RelativeLayout) view.findViewById(R.id.hotsearch_jiazai);
        hotSearchUploadImageView = (ImageView) view.findViewById(R.id.hotsearch_jiazai_imageView);
        hotkeyChange = (TextView) view.findViewById(R.id.xw_search_change);
        searchHistoryClear = (TextView) view.findViewById(R.id.search_history_qingkong);
        hotbookView = (GridView) view.findViewById(R.id.search_hotbook_gridview);
        searchHotbookChange = (TextView) view.findViewById(R.id.search_hotbook_change);
        searchKeysflylayout2 = (TagCloudLayout) view.findViewById(R.id.search_keywordsflowlayout2);
        historyListView.addHeaderView(view, null, false);
        etKeyword.setSearchView(searchResultLayout, historyListView, booksResultList.getRefreshableView());
        // Any text change returns the screen to the history view and resets paging and sort state.
        etKeyword.setEditTextInterface(new SearchEditTextInterface() {
            @Override
            public void textChange() {
                initSearchResult();
            }
        });
        checkBtn.setText("人气");
        temp = new String[EVERYCOUNT];
        bookList = new ArrayList<>();
        authorList = new ArrayList<>();
        hotBookList = new ArrayList<>();
        subBookList = new ArrayList<>();
        hotkeylist = new ArrayList<>();
        booksResultList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        authorsResultList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        authorResultAdapter = new SearchAuthorAdapter(authorList, this);
        bookResultAdapter = new SearchResultAdapter(bookList, this);
        booksResultList.setAdapter(bookResultAdapter);
        authorsResultList.setAdapter(authorResultAdapter);
        // The adapter is given the shared static list, so refreshing it in place is enough for the
        // list to update.
        historyAdapter = new SearchHistoryAdapter(historyList, this);
        historyListView.setAdapter(historyAdapter);
        searchRecommednAdapter = new SearchRecommendAdapter(subBookList, this);
        hotbookView.setAdapter(searchRecommednAdapter);
        tagBaseAdapter = new TagBaseAdapter(mContext, hotkeylist);
        searchKeysflylayout2.setAdapter(tagBaseAdapter);
        // Starts the hot keyword and recommended book request and the first history load.
        initRecommendData();
        // A keyword passed in by the caller fills the field; with the auto extra it is searched at
        // once.
        if (!TextUtils.isEmpty(keyword)) {
            etKeyword.setText(keyword);
            etKeyword.requestFocus();
            if (isAuto) {
                searchFirst();
            }
        }
    }

    @Override
    public void setListener() {
        booksResultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads pages until pageIndex passes maxPage; with 45 books maxPage is 3, and
                // after page 3 loads pageIndex is 4, so the next pull-up only reports the end.
                if (pageIndex <= maxPage) {
                    isLoadMore = true;
                    searchBook(searchText);
                } else {
                    CommonUtil.overMax(mContext, booksResultList, null);
                }
            }
        });
        // Tapping a hot keyword puts it in the field and starts a new search from page 1.
        searchKeysflylayout2.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                etKeyword.setText(hotkeylist.get(position));
                searchFirst();
            }
        });
        hotbookView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so the position indexes subBookList directly.
                SearchBook book = subBookList.get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class); //book detail intent
                intent.putExtra("articleid", book.getBookID());
                startActivity(intent);
            }
        });
        searchHotbookChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRecommendBook();
            }
        });
        booksResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from this list include its header views, so the header count is
                // subtracted before the adapter is read.
                if (currentResult == 1) {
                    //书籍结果
                    int headerCount = booksResultList.getRefreshableView().getHeaderViewsCount();
                    int footerCount = booksResultList.getRefreshableView().getFooterViewsCount();
                    if (position >= headerCount && position < (bookList.size() + headerCount + footerCount)) {
                        SearchBook book = (SearchBook) bookResultAdapter.getItem(position - headerCount);
                        Intent intent = new Intent(mContext, BookDetailActivity.class); //book detail intent
                        intent.putExtra("articleid", book.getBookID());
                        startActivity(intent);
                    }
                } else if (currentResult == 2) {
                    //作者结果
                    AuthorEntity entity = (AuthorEntity) authorResultAdapter.getItem(position);
                    Intent intent = new Intent(mContext, UserDetailActivity.class); // user detail intent
                    intent.putExtra("userid", entity.getUid());
                    startActivity(intent);
                }
            }
        });
        authorsResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens an author page only for a position inside the adapter and only while the
                // author tab is selected.
                if (position < authorResultAdapter.getCount() && currentResult == 2) {
                    AuthorEntity entity = (AuthorEntity) authorResultAdapter.getItem(position);
                    Intent intent = new Intent(mContext, UserDetailActivity.class); // user detail intent
                    intent.putExtra("userid", entity.getUid());
                    startActivity(intent);
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {//search back
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {//search click
            @Override
            public void onClick(View view) {
                // The button reads cancel while results are shown; pressing it then clears the
                // field and returns to the history view instead of searching.
                if (searchBtn.getText().equals("取消")) {
                    etKeyword.setText("");
                    initSearchResult();
                } else {
                    CommonUtil.hideSoft(mContext, etKeyword);
                    searchFirst();
                }
            }
        });
        hotkeyChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canChange)
                    return;
                //换一组
                if (hotkeyArray.length > EVERYCOUNT) {

                    for (int i = 0; i < EVERYCOUNT; i++) {
                        int j = lastCount >= hotkeyArray.length ? 0 : lastCount;
                        temp[i] = hotkeyArray[j];
                        lastCount = ++j;
                    }
                    initFlowLayout(temp);
                } else {
                    initFlowLayout(hotkeyArray);
                }

            }
        });
        searchHistoryClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空历史记录
                X5Read.getSearchHelper().deleteAlldata();
                historyList.clear();
                myHandler.sendEmptyMessage(REQUEST_HISTORY_SUSSESS);
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // One is subtracted because the header view occupies position 0.
                String his = historyList.get(position - 1);
                etKeyword.setText(his);
                searchFirst();
            }
        });
        etKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Searches only on the key-down of Enter, so one press does not search twice;
                // returning false lets the event go on to the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    CommonUtil.hideSoft(mContext, etKeyword);
                    searchFirst();
                }
                return false;
            }
        });

        bookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the book tab and shows the no-result view when no books are loaded.
                currentResult = 1;
                bookBtn.setTextColor(mContext.getResources().getColor(R.color.search_color_pink));
                authorBtn.setTextColor(mContext.getResources().getColor(R.color.search_color_black));
                authorsResultList.setVisibility(View.GONE);
                if (bookList.size() == 0) {
                    hasNoResult.setVisibility(View.VISIBLE);
                    booksResultList.setVisibility(View.GONE);
                } else {
                    hasNoResult.setVisibility(View.GONE);
                    booksResultList.setVisibility(View.VISIBLE);
                }
            }
        });

        authorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the author tab and shows the no-result view when no authors are
                // loaded.
                currentResult = 2;
                authorBtn.setTextColor(mContext.getResources().getColor(R.color.search_color_pink));
                bookBtn.setTextColor(mContext.getResources().getColor(R.color.search_color_black));
                booksResultList.setVisibility(View.GONE);
                if (authorList.size() == 0) {
                    hasNoResult.setVisibility(View.VISIBLE);
                    authorsResultList.setVisibility(View.GONE);
                } else {
                    hasNoResult.setVisibility(View.GONE);
                    authorsResultList.setVisibility(View.VISIBLE);
                }
            }
        });
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sort menu and hides the keyboard so that it does not cover the menu.
                showPopupWindow();
                CommonUtil.hideSoft(mContext, etKeyword);
            }
        });
    }

    /**
     * Returns to the history view and resets tab, paging, counts and sort to their defaults,
     * emptying both result lists so that the next search starts clean.
     */
    private void initSearchResult() {
        historyListView.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
        currentResult = 1;
        bookBtn.setTextColor(mContext.getResources().getColor(R.color.search_color_pink));
        authorBtn.setTextColor(mContext.getResources().getColor(R.color.search_color_black));
        booksResultList.setVisibility(View.VISIBLE);
        authorsResultList.setVisibility(View.GONE);
        hasNoResult.setVisibility(View.GONE);
        pageIndex = 0;
        maxPage = 0;
        totalBookNum = 0;
        totalAnthorNum = 0;
        sort = 2;
        checkBtn.setText("人气");
        popupView.setVisibility(View.GONE);
        searchBtn.setText("搜索");
        bookBtn.setText("书籍(" + totalBookNum + ")");
        authorBtn.setText("作者(" + totalAnthorNum + ")");
        authorList.clear();
        bookList.clear();
        bookResultAdapter.notifyDataSetChanged();
        authorResultAdapter.notifyDataSetChanged();
    }


    /**
     * Keeps only the text before the first '#' of each entry, so "abc#12" shows as "abc";
     * canChange is false while the list is rebuilt.
     */
    private void initFlowLayout(String[] hotWord) {
        canChange = false;   //等待流式网格布局加载完毕，不能快速点击
        hotkeylist.clear();
        for (int i = 0; i < hotWord.length; i++) {
            String[] s = hotWord[i].split("#");
            hotkeylist.add(s[0]);
        }
        tagBaseAdapter.notifyDataSetChanged();
        canChange = true;   //流式网格添加数据完毕，可以切换一组热搜
    }

    /**
     * Requests hot keywords and recommended books, and starts the history task; both loading
     * spinners stay on until the handler receives a hot success or fail code.
     */
    private void initRecommendData() {
        RequestInterface.getSearchRecommend("1", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String ServerNo = response.getString("ServerNo");
                    JSONObject jsonObject = response.getJSONObject("ResultData");
                    if (ServerNo.equals("SN000") && jsonObject != null) {
                        String hotkeyword = jsonObject.getString("hot_words");
                        if (!hotkeyword.isEmpty()) {
                            // The server string ends with ';', so the last one is cut off before
                            // splitting: "a;b;c;" becomes the array a, b, c.
                            String hotkey = hotkeyword.substring(0, hotkeyword.lastIndexOf(";"));// hot_words 数据末尾带";"
                            hotkeyArray = hotkey.split(";");// 热搜词
                        } else {
                            hotkeyArray = new String[0];
                        }
                        JSONArray bookJSONArray = jsonObject.getJSONArray("bookList");// 书籍
                        // Recommended books are appended to hotBookList, which the handler later
                        // splits into groups of three.
                        for (int i = 0; i < bookJSONArray.length(); i++) {
                            JSONObject object = (JSONObject) bookJSONArray.get(i);
                            SearchBook book = new SearchBook();
                            book.setBookID(object.getString("articleid"));
                            book.setAuthor(object.getString("author"));
                            book.setPicUrl(object.getString("image"));
                            book.setName(object.getString("title"));
                            hotBookList.add(book);
                        }
                        // hotkeyArray and hotBookList are filled before this message, so the
                        // handler can read them.
                        myHandler.sendEmptyMessage(REQUEST_HOT_SUSSESS);
                    } else {
                        myHandler.sendEmptyMessage(REQUEST_HOT_FAIL);
                    }
                } catch (JSONException e) {
                    myHandler.sendEmptyMessage(REQUEST_HOT_FAIL);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myHandler.sendEmptyMessage(REQUEST_HOT_FAIL);
                LogUtils.e("", "请求搜索推荐失败");
            }
        });
        // Named SearchHisTask so that the history success branch can remove it from the task
        // manager by that name.
        SearchHistoryTask task = new SearchHistoryTask("SearchHisTask");
        X5Read.getClient().getTaskManagerRead().addTask(task);  // 开启获取历史记录的线程
        showHotView(true);
        showHotBook(true);
    }


    /**
     * Starts a new history read, so that a keyword just stored shows up in the list.
     */
    private void reloadSearchHistory() {
        searchTask = new SearchHistoryTask("SearchTask");
        X5Read.getClient().getTaskManagerRead().addTask(searchTask);
    }

    /**
     * 换一组猜你喜欢的
     */
    private void changeRecommendBook() {
        // Shows the next group of up to three books and wraps to the first group after the last;
        // with 7 books the groups are 0 to 2, 3 to 5, and 6 alone.
        if (change_count == 0)
            return;
        if (change_index >= change_count)
            change_index = 0;
        subBookList.clear();
        // The last group may hold fewer than three books, so it takes only what is left after
        // change_index times 3.
        if (change_index * 3 + 3 >= hotBookList.size()) {
            for (int i = 0; i < hotBookList.size() - change_index * 3; i++) {
                subBookList.add(hotBookList.get(change_index * 3 + i));
            }
        } else {
            for (int i = 0; i < 3; i++) {
                subBookList.add(hotBookList.get(change_index * 3 + i));
            }
        }
        searchRecommednAdapter.notifyDataSetChanged();
        // Advanced after the group is shown, so it always points at the group the next click will
        // show.
        change_index++;
    }

    /**
     * true shows the keyword spinner and hides the cloud; false does the reverse and also hides
     * the no-keyword marker.
     */
    private void showHotView(boolean show) {
        if (show) {
            keySearchUpload.setVisibility(View.VISIBLE);
            searchKeysflylayout2.setVisibility(View.GONE);
            SystemUtils.startLoadAnim(keySearchUploadImageView);
        } else {
            searchKeysflylayout2.setVisibility(View.VISIBLE);
            keySearchUpload.setVisibility(View.GONE);
            SystemUtils.stopLoadAnim(keySearchUploadImageView);
            hasNoHotkey.setVisibility(View.GONE);
        }
    }

    /**
     * true starts the recommended-book spinner; false stops it and hides the no-book marker.
     */
    private void showHotBook(boolean show) {
        if (show) {
            hotSearchUpload.setVisibility(View.VISIBLE);
            SystemUtils.startLoadAnim(hotSearchUploadImageView);
        } else {
            hasNoHotBook.setVisibility(View.GONE);
            hotSearchUpload.setVisibility(View.GONE);
            SystemUtils.stopLoadAnim(hotSearchUploadImageView);
        }
    }

    private void showSearchHistory() {
        historyListView.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索
     */
    private void searchFirst() {
        // Paging is reset but sort is kept, so a sort picked in the menu applies to the new
        // search.
        pageIndex = 0;
        maxPage = 0;
        // The keyword is trimmed, and one made only of spaces counts as empty and is refused with
        // a toast.
        searchText = etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            ToastUtil.showToast("搜索内容是空的噢");
            return;
        }
        historyListView.setVisibility(View.GONE);// 隐藏
        searchResultLayout.setVisibility(View.VISIBLE);
        load.setVisibility(View.VISIBLE); // 显示 正在搜索 进度信息
        SystemUtils.startLoadAnim(loadImage);
        mNetError.setVisibility(View.GONE);
        hasNoResult.setVisibility(View.GONE);
        CommonUtil.hideSoft(mContext, etKeyword);
        // The search button turns into a cancel button for as long as results are shown.
        if (searchBtn.getText().equals("搜索")) {
            searchBtn.setText("取消");
        }
        searchBook(searchText);
    }

    // 搜索结果
    private void searchBook(final String key) {
        // Used both for a new search and for the next page; searchText is kept so that pull-up
        // requests the same keyword.
        this.searchText = key;
        if (TextUtils.isEmpty(searchText)) {
            ToastUtil.showToast("搜索内容是空的噢");
            return;
        }
        // The keyword is stored on every call, page requests included, and the history list is
        // then read again.
        X5Read.getSearchHelper().insertKeyword(searchText);
        reloadSearchHistory();   // 加载历史记录
        // A pageIndex of 0 marks a new search: the old books are cleared and page 1 is requested.
        if (pageIndex == 0) {
            pageIndex++;
            bookList.clear();
            bookResultAdapter.notifyDataSetChanged(); // 清空历次搜索内容结果
        }
        MobclickAgent.onEvent(mContext, "ss");
        RequestInterface.getSearchResult(searchText, sort, pageIndex, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String ServerNo = response.getString("ServerNo");
                    JSONObject jsonObject = response.getJSONObject("ResultData");
                    if (ServerNo.equals("SN000") && jsonObject != null) {
                        JSONArray jsonArray;
                        // Authors are replaced by each response, while books below are appended,
                        // so the book list grows page by page.
                        authorList.clear();
                        jsonArray = jsonObject.getJSONArray("authorlist"); //作者
                        totalAnthorNum = jsonObject.getInt("totalauthor");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            AuthorEntity entity = new AuthorEntity();
                            entity.setImageUrl(object.getString("logo"));
                            entity.setUid(object.getString("authorid"));
                            // The display name comes from nickname when present, otherwise from
                            // username.
                            if (object.has("nickname")) {
                                entity.setName(CommonJsonUtil.getString(object, "nickname"));
                            } else {
                                entity.setName(CommonJsonUtil.getString(object, "username"));
                            }
                            authorList.add(entity);
                        }
                        jsonArray = jsonObject.getJSONArray("booklist");   // 书籍
                        totalBookNum = jsonObject.getInt("booktotal");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            SearchBook book = new SearchBook();
                            book.setBookID(object.getString("articleid"));
                            book.setName(object.getString("title"));
                            book.setAuthor(object.getString("author"));
                            book.setDetailDesc(object.getString("description"));
                            book.setStatus(object.getInt("isfinish"));
                            book.setLabelTag(object.getString("tag"));
                            book.setClassType(object.getString("stitle"));
                            book.setPicUrl(object.getString("image"));
                            bookList.add(book);
                        }
                        // Lists and totals are filled before the message, since the handler uses
                        // them to set paging and visibility.
                        myHandler.sendEmptyMessage(REQUEST_SUSSESS);
                    } else {
                        // Any status other than SN000 counts as no result; a parse error counts as
                        // a failure.
                        myHandler.sendEmptyMessage(REQUEST_NOT_FOUND);    // 无结果
                    }
                } catch (JSONException e) {
                    myHandler.sendEmptyMessage(REQUEST_FAIL);    // 失败
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myHandler.sendEmptyMessage(REQUEST_FAIL);    // 失败
            }
        });
    }

    /**
     * Shows an 80 dp menu under the sort button; picking either entry sets sort, updates the label
     * and searches again from page 1.
     */
    private void showPopupWindow() {
        View contentView = View.inflate(this, R.layout.search_popview, null);
        TextView relevanceText = (TextView) contentView.findViewById(R.id.search_relevancy);
        TextView popularityText = (TextView) contentView.findViewById(R.id.search_popularity);
        relevanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {      // 按相关度
                checkBtn.setText("相关度");
                hidePopupWindow();
                sort = 1;
                searchFirst();
            }
        });
        popularityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {      // 按人气
                checkBtn.setText("人气");
                hidePopupWindow();
                sort = 2;
                searchFirst();
            }
        });
        popupWindow = new PopupWindow(contentView, SystemUtils.dp2px(this, 80.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        contentView.measure(0, 0);
        popupWindow.showAsDropDown(checkBtn, 0, 0);
        // The window is dimmed to 0.3 while the menu is open and brought back to full by the
        // dismiss listener, however the menu closes.
        SystemUtils.setAlpha(this, 0.3f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SystemUtils.setAlpha(mContext, 1f);
            }
        });
    }

    /**
     * Dismisses only a showing menu and drops the reference, so a second call does nothing.
     */
    private void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The menu is closed when the screen leaves the foreground.
        hidePopupWindow();
    }

    @Override
    public void onBackPressed() {
        CommonUtil.hideSoft(mContext, etKeyword);
        back();
    }

    /**
     * When opened from a notification and this is the only activity in the top task, the main
     * screen is started before finishing so that back does not leave the app.
     */
    private void back() {
        ActivityManager manager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
        int numActivities = info.numActivities;
        if (jpush && numActivities == 1) {// 当前任务栈里有且只有一个Activity
            startActivity(new Intent(mContext, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped and the two named requests cancelled, so no late result
        // reaches this screen after it is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        X5Read.getRequestQuene().cancelAll("getSearchRecommend");
        X5Read.getRequestQuene().cancelAll("getSearchResult");
        super.onDestroy();
    }

    /**
     * Runs on the read task manager. It reads the stored keywords, then on the main thread
     * replaces the shared history list with them and tells the handler to refresh the list.
     */
    public static class SearchHistoryTask extends Task {

        public SearchHistoryTask(String taskName) {
            super(taskName);
        }

        @Override
        protected void doTask() {
            // The stored keywords are read on the worker thread, away from the main thread.
            final ArrayList<String> stored = X5Read.getSearchHelper().getHistoryList();
            // The shared list is changed on the main thread through the handler, where the adapter
            // reads it, rather than on the worker.
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    historyList.clear();
                    historyList.addAll(stored);
                    myHandler.sendEmptyMessage(REQUEST_HISTORY_SUSSESS);
                }
            });
        }
    }

    /**
     * Holds the activity through a weak reference, so queued messages do not keep a finished
     * activity alive; every branch changes views on the main thread.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SearchActivity> weakReference;

        MyHandler(SearchActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchActivity activity = this.weakReference.get();
            // The activity may already be collected when a late message arrives; such a message is
            // ignored.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case REQUEST_FAIL:
                    // A failed page request must still end the pull-up animation, or the list
                    // stays in its loading state.
                    if (activity.isLoadMore) {
                        activity.isLoadMore = false;
                        activity.booksResultList.onRefreshComplete();
                    }
                    activity.mNetError.setVisibility(View.VISIBLE);// 网络错误 重新加载标识
                    activity.load.setVisibility(View.GONE);
                    SystemUtils.stopLoadAnim(activity.loadImage);
                    activity.hasNoResult.setVisibility(View.GONE);
                    break;
                case REQUEST_SUSSESS:
                    if (activity.isLoadMore) {
                        activity.isLoadMore = false;
                        activity.booksResultList.onRefreshComplete();
                    }
                    // Moves to the next page after each successful response.
                    activity.pageIndex++;
                    // maxPage is derived once per search by rounding up: 45 books give 45 / 20 = 2
                    // rest 5, so 3 pages, and 40 books give exactly 2; pull-up is enabled only
                    // when there is more than one page.
                    if (activity.maxPage == 0) {
                        if (activity.totalBookNum % PAGE_COUNT == 0) {
                            activity.maxPage = activity.totalBookNum / PAGE_COUNT;
                        } else {
                            activity.maxPage = activity.totalBookNum / PAGE_COUNT + 1;
                        }
                        if (activity.maxPage > 1) {
                            activity.booksResultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        } else {
                            activity.booksResultList.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                    activity.load.setVisibility(View.GONE);
                    SystemUtils.stopLoadAnim(activity.loadImage);
                    activity.bookResultAdapter.notifyDataSetChanged();
                    activity.authorResultAdapter.notifyDataSetChanged();
                    // Shows the list of the selected tab, or the no-result view when that tab's
                    // total or list is empty.
                    if (activity.currentResult == 1) {
                        activity.authorsResultList.setVisibility(View.GONE);
                        if (activity.totalBookNum > 0 && activity.bookList.size() > 0) {
                            activity.booksResultList.setVisibility(View.VISIBLE);
                            activity.hasNoResult.setVisibility(View.GONE);
                        } else {
                            activity.booksResultList.setVisibility(View.GONE);
                            activity.hasNoResult.setVisibility(View.VISIBLE);
                        }
                    } else {
                        activity.booksResultList.setVisibility(View.GONE);
                        if (activity.totalAnthorNum > 0 && activity.authorList.size() > 0) {
                            activity.authorsResultList.setVisibility(View.VISIBLE);
                            activity.hasNoResult.setVisibility(View.GONE);
                        } else {
                            activity.authorsResultList.setVisibility(View.GONE);
                            activity.hasNoResult.setVisibility(View.VISIBLE);
                        }
                    }
                    activity.bookBtn.setText("书籍(" + activity.totalBookNum + ")");//  书籍个数
                    activity.authorBtn.setText("作者(" + activity.totalAnthorNum + ")");// 作者个数
                    // History is read again so that the keyword just stored appears in it.
                    activity.searchTask = new SearchHistoryTask("SearchTask");//重新获取历史记录
                    X5Read.getClient().getTaskManagerRead().addTask(activity.searchTask);
                    break;
                case REQUEST_NOT_FOUND:
                    // Stops the spinner and shows the no-result view without changing the lists.
                    activity.loadImage.clearAnimation();
                    activity.load.setVisibility(View.GONE);
                    activity.hasNoResult.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_HISTORY_SUSSESS:
                    //结束线程，删除加入到任务列表中的信息
                    X5Read.getClient().getTaskManagerRead().remove("SearchHisTask");
                    activity.historyAdapter.notifyDataSetChanged();
                    activity.showSearchHistory();
                    break;
                case REQUEST_HISTORY_FAIL:
                    activity.showSearchHistory();
                    break;
                case REQUEST_HOT_SUSSESS: // 所有数据加载完成
                    // The first group takes the first EVERYCOUNT keywords and sets lastCount so
                    // that the next change continues after them.
                    activity.lastCount = 0;
                    if (activity.hotkeyArray.length > EVERYCOUNT) {
                        for (int i = 0; i < EVERYCOUNT; i++) {
                            activity.temp[i] = activity.hotkeyArray[i];
                        }
                        activity.lastCount = EVERYCOUNT;
                        activity.initFlowLayout(activity.temp);
                    } else {
                        activity.initFlowLayout(activity.hotkeyArray);
                    }
                    activity.showHotView(false);
                    // The group count is rounded up: 7 books give 7 / 3 = 2 plus 1 for the rest,
                    // so 3 groups; changeRecommendBook then shows the first group.
                    activity.change_count = activity.hotBookList.size() / 3;// 排行榜的书，界面是每3个为一组，可以切换
                    if (activity.hotBookList.size() % 3 > 0)
                        activity.change_count++;
                    activity.changeRecommendBook();
                    activity.showHotBook(false);
                    break;
                case REQUEST_HOT_FAIL:
                    // Both loading spinners are stopped and both no-result markers shown, since
                    // one failed request covers both hot keywords and books.
                    activity.keySearchUpload.setVisibility(View.GONE);
                    SystemUtils.stopLoadAnim(activity.keySearchUploadImageView);
                    activity.hasNoHotkey.setVisibility(View.VISIBLE);
                    activity.hotSearchUpload.setVisibility(View.GONE);
                    SystemUtils.stopLoadAnim(activity.hotSearchUploadImageView);
                    activity.hasNoHotBook.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
