/*
 * Shows the message hub or one paged message list, chosen by the "type" extra read in initData.
 * For a list, initData builds the adapter over one entity list and calls requestData, which picks
 * the endpoint for the type; handleResponse parses the page, replaces or extends that same list
 * and advances pageIndex. pageIndex, maxPage, isRefresh and isLoad are shared between the pull
 * callbacks and the response handlers: a pull sets its flag before requesting, and every response
 * path clears both flags and ends the pull indicator.
 */
package com.dortetix.xiangread.usercenter.message;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.usercenter.adapter.LikeMeAdapter;
import com.dortetix.xiangread.usercenter.adapter.ReplyBookMessageAdapter;
import com.dortetix.xiangread.usercenter.adapter.ReplyThemeAdapter;
import com.dortetix.xiangread.usercenter.entity.LikeMeEntity;
import com.dortetix.xiangread.usercenter.entity.ReplyThemeEntity;
import com.dortetix.xiangread.usercenter.message.util.CommonParseUtil;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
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

/**
 * desc:我的消息
 * Without a "type" extra it is the hub: one row per message kind. 系统消息 opens SysMsgActivity;
 * the other kinds open this screen again with "type", which then pages that kind like
 * SysMsgActivity does (same layout, 20 per page, pull down to refresh, pull up for more).
 */
public class MyMessageActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * 书评回复：RI.MyMessage type 3（评论），rows by ReplyBookMessageAdapter
     */
    public static final int TYPE_BOOK_REPLY = 1;
    /**
     * 回复我的（圈子主题/文章/动态）：RI.replyMeList，rows by ReplyThemeAdapter
     */
    public static final int TYPE_REPLY_ME = 2;
    /**
     * 赞我的：RI.likeMeList，rows by LikeMeAdapter
     */
    public static final int TYPE_LIKE_ME = 3;

    /**
     * CATEGORIES and CATEGORY_TYPES are parallel: the label at an index opens the type at the same
     * index, and 0 stands for system messages.
     */
    private static final String[] CATEGORIES = {"书评回复", "回复我的", "赞我的", "系统消息"};
    private static final int[] CATEGORY_TYPES = {TYPE_BOOK_REPLY, TYPE_REPLY_ME, TYPE_LIKE_ME, 0};

    PullToRefreshListView mListView;
    LinearLayout noContentView;
    ImageView loadContent;
    LinearLayout mNetError;
    View titleBar;
    ImageView back;
    TextView title;
    TextView noMessageTv;

    /**
     * 0 for the hub, otherwise one of the TYPE_ constants.
     */
    private int type;
    /**
     * Number of the next page to request; it starts at 1 and moves only after a page has been
     * parsed.
     */
    private int pageIndex;
    private int pageSize = 20;
    private String userId;
    /**
     * Only the list matching the type is created in initData; the other two stay null.
     */
    private List<CommentEntity> bookReplies;
    private List<ReplyThemeEntity> replies;
    private List<LikeMeEntity> likes;
    /**
     * The adapter holds the entity list by reference, so edits to that list show after
     * notifyDataSetChanged.
     */
    private BaseAdapter mAdapter;
    /**
     * 是否刷新列表，只有刷新列表才进行清空，否则加载更多
     */
    private boolean isRefresh;
    /**
     * True while a pull-up request is outstanding, as isRefresh is for pull-down.
     */
    private boolean isLoad;
    /**
     * Page count worked out from the server total; 0 means not yet known.
     */
    private int maxPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_my_message;
    }

    @Override
    public void initData() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        noContentView = (LinearLayout) findViewById(R.id.no_message);
        loadContent = (ImageView) findViewById(R.id.load);
        mNetError = (LinearLayout) findViewById(R.id.net_error);
        titleBar = findViewById(R.id.common_title);
        back = (ImageView) findViewById(R.id.title_left_iv);
        title = (TextView) findViewById(R.id.title_text);
        noMessageTv = (TextView) findViewById(R.id.textview);

        titleBar.setBackgroundColor(theme.color);
        // themeid 0 gets the gray back icon and gray title, any other theme gets white ones.
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            back.setImageResource(R.drawable.back_white);
            title.setTextColor(Color.WHITE);
        }
        mListView.setShowIndicator(false);

        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            title.setText("我的消息");
            // The hub list is fixed, so pulling is off, nothing is requested and the paging setup
            // below is skipped.
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, CATEGORIES));
            return;
        }

        for (int i = 0; i < CATEGORY_TYPES.length; i++) {
            if (CATEGORY_TYPES[i] == type) {
                title.setText(CATEGORIES[i]);
            }
        }
        noMessageTv.setText("没有消息，心里空空的~");
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        pageIndex = 1;
        userId = X5Read.getClientUser().getUserId();
        // Any type other than 1 or 2 falls to the likes branch, the same three-way split that
        // requestData and handleResponse use, so the list created here is the one they fill.
        if (type == TYPE_BOOK_REPLY) {
            bookReplies = new ArrayList<>();
            mAdapter = new ReplyBookMessageAdapter(mContext, bookReplies);
        } else if (type == TYPE_REPLY_ME) {
            replies = new ArrayList<>();
            mAdapter = new ReplyThemeAdapter(mContext, replies);
        } else {
            likes = new ArrayList<>();
            mAdapter = new LikeMeAdapter(mContext, likes);
        }
        mListView.setAdapter(mAdapter);
        // The list stays hidden, with the load animation running, until the first page arrives.
        mListView.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(loadContent);
        requestData();
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // setListener reads type, so it depends on initData having set it first.
        if (type == 0) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is looked up through the list, so a pull-to-refresh header row
                    // (null item) is skipped and no index offset is needed.
                    Object item = parent.getItemAtPosition(position);
                    // The tapped label is matched by text, and its index gives the type to open.
                    for (int i = 0; i < CATEGORIES.length; i++) {
                        if (CATEGORIES[i].equals(item)) {
                            openCategory(CATEGORY_TYPES[i]);
                        }
                    }
                }
            });
        } else {
            mListView.setOnRefreshListener(this);
        }
    }

    private void openCategory(int categoryType) {
        Intent intent;
        if (categoryType == 0) {
            intent = new Intent(mContext, SysMsgActivity.class);
        } else {
            intent = new Intent(mContext, MyMessageActivity.class);
            intent.putExtra("type", categoryType);
        }
        startActivity(intent);
    }

    /**
     * Requests the page in pageIndex with pageSize rows. Replies and likes ask for every item
     * (isread 0, sort 0) and for the total (totalFlag 0).
     */
    private void requestData() {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i("dhj", "请求消息失败" + error.getMessage());
                // On a network error the error view replaces both the list and the empty view;
                // pageIndex is unchanged, so the next pull asks for the same page again.
                mNetError.setVisibility(View.VISIBLE);
                SystemUtils.stopLoadAnim(loadContent);
                mListView.setVisibility(View.GONE);
                noContentView.setVisibility(View.GONE);
                if (isRefresh || isLoad) {
                    isRefresh = false;
                    isLoad = false;
                    mListView.onRefreshComplete();
                }
            }
        };
        // Book replies use the MyMessage request with message type 3 and the user id; the other
        // two send fixed 0 arguments.
        if (type == TYPE_BOOK_REPLY) {
            //3是评论消息
            RequestInterface.MyMessage(userId, 3, pageIndex, pageSize, listener, errorListener);
        } else if (type == TYPE_REPLY_ME) {
            RequestInterface.replyMeList(0, 0, pageIndex, pageSize, 0, listener, errorListener);
        } else {
            RequestInterface.likeMeList(0, 0, pageIndex, pageSize, 0, listener, errorListener);
        }
    }

    private void handleResponse(JSONObject jsonObject) {
        try {
            // A missing field or wrong JSON type throws JSONException, which the catch at the end
            // only logs.
            String serviceNo = jsonObject.getString("ServerNo");
            // For a server code other than SN000 the server's message is shown and the list made
            // visible; pageIndex stays where it was.
            if (!serviceNo.equals("SN000")) {
                NetUtil.getErrorMassage(mContext, serviceNo);
                SystemUtils.stopLoadAnim(loadContent);
                mListView.setVisibility(View.VISIBLE);
                if (isRefresh || isLoad) {
                    isRefresh = false;
                    isLoad = false;
                    mListView.onRefreshComplete();
                }
                return;
            }
            JSONObject result = jsonObject.getJSONObject("ResultData");
            SystemUtils.stopLoadAnim(loadContent);
            // Total count of this kind of message over all pages, not just this page.
            int total = result.getInt("total");
            //如果消息总数为0，显示无消息界面
            if (total == 0) {
                noContentView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                if (isRefresh || isLoad) {
                    isRefresh = false;
                    isLoad = false;
                    mListView.onRefreshComplete();
                }
                return;
            }
            // Worked out once after each refresh, e.g. total 45 with pageSize 20 gives 45 / 20 =
            // 2, remainder 5, so 3 pages, while total 40 gives 2.
            if (maxPage == 0) {
                if (total % pageSize == 0) {
                    maxPage = total / pageSize;
                } else {
                    maxPage = total / pageSize + 1;
                }
            }
            JSONArray data = result.getJSONArray("list");
            //刷新清空数据，加载更多不清空
            if (type == TYPE_BOOK_REPLY) {
                List<CommentEntity> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    // Book replies are parsed by array and index, the other kinds from the
                    // JSONObject at each index.
                    list.add(CommonParseUtil.parseData(data, i));
                }
                // Old rows are dropped only on a pull-down, and only after the new page parsed, so
                // a JSON error keeps the rows already shown.
                if (isRefresh) {
                    bookReplies.clear();
                }
                bookReplies.addAll(list);
            } else if (type == TYPE_REPLY_ME) {
                List<ReplyThemeEntity> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    list.add(CommonParseUtil.parseReplyTheme(data.getJSONObject(i)));
                }
                if (isRefresh) {
                    replies.clear();
                }
                replies.addAll(list);
            } else {
                List<LikeMeEntity> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    list.add(CommonParseUtil.parseMessage(data.getJSONObject(i)));
                }
                if (isRefresh) {
                    likes.clear();
                }
                likes.addAll(list);
            }
            mAdapter.notifyDataSetChanged();

            //显示listview
            if (pageIndex == 1) {
                mListView.setVisibility(View.VISIBLE);
            }
            if (isRefresh || isLoad) {
                isRefresh = false;
                isLoad = false;
                mListView.onRefreshComplete();
            }
            // E.g. after page 3 of 3, pageIndex becomes 4, which exceeds maxPage, so the next
            // pull-up stops at the last page.
            pageIndex++;
        } catch (JSONException e) {
            LogUtils.i("dhj", "消息json异常" + e.getMessage());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        // maxPage is cleared so the next total sets it again, and pageIndex restarts so page 1
        // replaces the list.
        maxPage = 0;
        pageIndex = 1;
        // Puts BOTH back in case the mode was changed when the last page was reached, so pulling
        // up works again.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // All pages are loaded once pageIndex passes maxPage; since maxPage starts at 0, a pull-up
        // before any page has loaded also takes this branch.
        if (pageIndex > maxPage) {
            CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            isLoad = true;
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled by the tags named after the three requests, so no reply
        // reaches this screen's views after it is gone.
        X5Read.getRequestQuene().cancelAll("MyMessage");
        X5Read.getRequestQuene().cancelAll("replyMeList");
        X5Read.getRequestQuene().cancelAll("likeMeList");
        super.onDestroy();
    }
}
