/*
 * Lists join applications for one circle in a pull-to-refresh list and lets the user accept or
 * reject each one. requestData() fetches pages and shares the index, max, isRefresh and isLoad
 * fields with the pull listeners. Pulling down resets paging and clears the list on the next
 * successful response; pulling up appends the next page until index passes max. showDealPop()
 * records the chosen position, and the popup's buttons then call dealMessage(), which updates that
 * item's status in place.
 */
package com.dortetix.xiangread.circle;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.circle.adapter.ApplyMessageAdapter;
import com.dortetix.xiangread.circle.entity.ApplyMessage;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyMessageActivity extends BaseActivity implements View.OnClickListener{

    View titleBar;
    ImageView titleBarBack;
    TextView titleText;
    PullToRefreshListView listView;
    TextView noDataText;
    ImageView load;
    LinearLayout netError;

    /**
     * Backing list shared with the adapter. It is changed in place and the adapter is notified; it
     * is never replaced.
     */
    private List<ApplyMessage> messages;
    private ApplyMessageAdapter adapter;
    private boolean isRefresh;
    private boolean isLoad;
    /**
     * Next page number to request, starting at 1.
     */
    private int index = 1;
    private int PAGE_SIZE = 20;
    /**
     * Total page count. A value of 0 means the count is not known yet, so the next successful
     * response computes it.
     */
    private int max;
    private int gid;
    private PopupWindow dealPop;
    /**
     * Position set in showDealPop() and read later by dealMessage(), so the popup must be shown
     * before its accept or reject buttons can act.
     */
    private int deal_position;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pull_to_refresh_list;
    }

    @Override
    public void initData() {
        // Falls back to gid 1 when the intent carries no gid extra.
        gid = getIntent().getIntExtra("gid", 1);
        titleBar.setBackgroundColor(theme.color);
        // Theme 0 pairs a grey back icon with grey title text; any other theme uses white.
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        }else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        titleText.setText("申请消息");
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        // The handling popup is built once here and reused for every item.
        initDealPop();
        messages = new ArrayList<>();
        adapter = new ApplyMessageAdapter(mContext, messages);
        listView.setAdapter(adapter);

        // The load animation keeps running until the first response or error stops it.
        SystemUtils.startLoadAnim(load);
        requestData();
    }

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Restores both pull directions, since a single-page result or reaching the last
                // page may have limited the list to pull-down only.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                isRefresh = true;
                // Resetting index and max makes the next response recompute the page count from a
                // fresh total.
                index =1;
                max = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Example: with max 3, pages 1 to 3 load. Once index reaches 4, the pull is
                // answered by CommonUtil.overMax in pull-down-only mode instead of sending a
                // request.
                if (index <= max) {
                    isLoad = true;
                    requestData();
                } else {
                    CommonUtil.overMax(mContext, listView,
                            PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }

    private void requestData() {
        RequestInterface.applyList(gid, index, PAGE_SIZE, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SystemUtils.stopLoadAnim(load);
                try {
                    String errorCode = CommonJsonUtil.getString(response, "ServerNo");
                    if (errorCode.equals("SN000")) {
                        JSONObject jsonObject = CommonJsonUtil.getJSONObject(response, "ResultData");
                        int total = CommonJsonUtil.getInt(jsonObject,"total");
                        // The page count is derived once per paging cycle by rounding total up.
                        // Total 45 with PAGE_SIZE 20 gives 45/20 = 2, plus 1 for the remainder 5,
                        // so max is 3; total 40 gives exactly 2. A total of 0 leaves max at 0, so
                        // it is recomputed on every response.
                        if (max == 0) {
                            max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE
                                    : total / PAGE_SIZE + 1;
                            // With a single page there is nothing to pull up for, so only
                            // pull-down stays active.
                            if (max == 1) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                        // A refresh clears the old items only now, after the new page has arrived,
                        // so a refresh that fails keeps the old list on screen.
                        if (isRefresh) {
                            messages.clear();
                        }
                        JSONArray jsonArray = CommonJsonUtil.getJSONArray(jsonObject, "msg");
                        // A missing or empty msg array adds nothing. The empty-state text below
                        // then appears only if the list is still empty.
                        if (jsonArray != null && jsonArray.length() > 0){
                            for (int i =0;i < jsonArray.length();i++){
                                messages.add(CircleUtil.createApplyMessage(jsonArray.getJSONObject(i)));
                            }
                        }
                        if (messages.size() > 0) {
                            adapter.notifyDataSetChanged();
                            listView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        }else {
                            listView.setVisibility(View.GONE);
                            noDataText.setText("还没有申请消息呢~~");
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        // Only user-triggered pulls need onRefreshComplete, because the first load
                        // has no pull indicator to close. Both flags are cleared together.
                        if (isLoad || isRefresh) {
                            isRefresh = false;
                            isLoad = false;
                            listView.onRefreshComplete();
                        }
                        // index advances only after a page has been read successfully.
                        index ++;
                    } else {
                        // NetUtil turns non-SN000 codes into a message. Index is not advanced, so
                        // the same page is requested again.
                        NetUtil.getErrorMassage(mContext, errorCode);
                        if (isLoad || isRefresh) {
                            isRefresh = false;
                            isLoad = false;
                            listView.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.toast(mContext, "申请消息JSON异常");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(load);
                // During a pull, the current list stays and only the indicator closes. On the
                // first load, the list is replaced by the network error view.
                if (isLoad || isRefresh) {
                    isRefresh = false;
                    isLoad = false;
                    listView.onRefreshComplete();
                } else {
                    listView.setVisibility(View.GONE);
                    netError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The send and picker_send_time_tv ids come from the shared popup layout, which
        // initDealPop relabels as accept and reject. They map to handling types 3 and 2.
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.cancel:
                hideDealPop();
                break;
            case R.id.send:
                hideDealPop();
                dealMessage(3);
                break;
            case R.id.picker_send_time_tv:
                hideDealPop();
                dealMessage(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels queued requests by tag so that their callbacks do not reach views after the
        // activity is gone.
        X5Read.getRequestQuene().cancelAll("applyList");
        X5Read.getRequestQuene().cancelAll("handleMessage");
        super.onDestroy();
    }

    // Sends the chosen handling type for the selected message; on success the message takes status 2 or 3
    private void dealMessage(final int type) {
        showProgress("处理中...");
        final ApplyMessage message = messages.get(deal_position);
        RequestInterface.handleMessage(gid, message.id, type, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                String errorCode = CommonJsonUtil.getString(response, "ServerNo");
                if (errorCode.equals("SN000")) {
                    JSONObject jsonObject = CommonJsonUtil.getJSONObject(response, "ResultData");
                    // SN000 only means the call went through. The handling itself succeeded only
                    // when status is 1; otherwise the server's info text, or a generic message
                    // when info is empty, is shown.
                    int status = CommonJsonUtil.getInt(jsonObject, "status");
                    if (status == 1){
                        // The local item is changed directly instead of reloading the page, and
                        // notifyDataSetChanged then redraws it.
                        if (type == 2){
                            message.status = 2;
                        }else {
                            message.status = 3;
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        String info = CommonJsonUtil.getString(jsonObject, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, errorCode);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                ToastUtil.showToast("网络异常");
            }
        });
    }

    private void initDealPop() {
        View contentView = View.inflate(mContext, R.layout.write_send_select_pop, null);
        // The shared layout's delete option is hidden, leaving accept, reject and cancel.
        contentView.findViewById(R.id.delete).setVisibility(View.GONE);
        TextView sendTv = (TextView) contentView.findViewById(R.id.send);
        sendTv.setText("同意");
        TextView rejectTv = (TextView) contentView.findViewById(R.id.picker_send_time_tv);
        rejectTv.setText("拒绝");
        TextView cancelTv = (TextView) contentView.findViewById(R.id.cancel);
        cancelTv.setText("取消");
        sendTv.setOnClickListener(this);
        rejectTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        dealPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background plus the outside-touchable and focusable settings let the popup close on
        // an outside touch or the back key. The dismiss listener still runs in those cases.
        dealPop.setBackgroundDrawable(new ColorDrawable());
        dealPop.setOutsideTouchable(true);
        dealPop.setFocusable(true);
        dealPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup, including the button handlers through
                // hideDealPop, restores the alpha that showDealPop lowered to 0.8.
                SystemUtils.setAlpha(mContext, 1.0f);
            }
        });
    }

    public void showDealPop(int position) {
        deal_position = position;
        dealPop.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
        SystemUtils.setAlpha(mContext, 0.8f);
    }

    public void hideDealPop() {
        // Guards against dismissing a popup that is not showing, since onClick calls this for
        // every popup button.
        if (dealPop != null && dealPop.isShowing()) {
            dealPop.dismiss();
        }
    }

}
