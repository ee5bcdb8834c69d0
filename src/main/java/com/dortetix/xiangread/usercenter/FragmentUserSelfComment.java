/*
 * Shows a pull-to-refresh list of book comments for the user id uid, fetched 20 at a time through
 * RequestInterface.getUserBookComment. As a lazy fragment it only builds its views in
 * onCreateView, and it loads nothing until onFragmentFirstVisible calls initData, which creates
 * the adapter over datas and requests page 1. requestComment turns each response into
 * ChooseComment rows that pair a parsed book with a parsed comment. The pull listeners either
 * restart at page 1 or ask for the next page, and isRefresh and isLoad mark which gesture owns the
 * pending request.
 */
package com.dortetix.xiangread.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.adapter.ChooseCommentAdapter;
import com.dortetix.xiangread.xiangguo.entity.ChooseComment;
import com.dortetix.xiangread.xiangguo.util.CountryJson;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUserSelfComment extends BaseLazyFragment {

    private List<ChooseComment> datas;
    private PullToRefreshListView listview;
    private ChooseCommentAdapter adapter;
    private boolean isRefresh, isLoad;
    private LinearLayout net_error;
    private ImageView load;
    /**
     * Page count derived from total; 0 means it is not yet known, and pull-down resets it so it is
     * derived again.
     */
    private int max;
    /**
     * Next page to request, counted from 1; only an SN000 response advances it.
     */
    private int index = 1;
    private final int PAGE_SIZE = 20;
    private String uid;

    /**
     * Used on recreation; uid then comes only from the arguments read in onCreateView.
     */
    public FragmentUserSelfComment() {

    }

    /**
     * Stores uid in the arguments as well, so it survives recreation through the no-argument
     * constructor.
     */
    public FragmentUserSelfComment(String uid) {
        this.uid = uid;
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        setArguments(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read back from the arguments, which survive the fragment being recreated.
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
        }
        return initView();
    }

    /**
     * Loading waits until the fragment is first shown; by then onCreateView has built listview,
     * which initData needs.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initData();
    }


    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_choose_comment, null);
        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        net_error = (LinearLayout) view.findViewById(R.id.net_error);
        load = (ImageView) view.findViewById(R.id.load);
        listview.setShowIndicator(false);
        listview.getRefreshableView().setFocusable(false);
        listview.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // No mode is set here; requestComment switches to BOTH only after a response reports more
        // than one page.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging so that total is re-read and the arriving page replaces datas.
                isRefresh = true;
                index = 1;
                max = 0;
                requestComment();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // index is already the next unrequested page: a total of 30 gives max 2, so after
                // two pages index is 3 and further pull-ups go to CommonUtil.overMax.
                if (index <= max) {
                    isLoad = true;
                    requestComment();
                } else {
                    CommonUtil.overMax(mContext, listview, null);
                }
            }
        });
        return view;
    }

    public void initData() {
        datas = new ArrayList<>();
        adapter = new ChooseCommentAdapter(mContext, datas);
        listview.setAdapter(adapter);
        // The spinner runs and the list stays hidden until the first successful page.
        SystemUtils.startLoadAnim(load);
        listview.setVisibility(View.GONE);
        requestComment();
    }


    private void requestComment() {
        RequestInterface.getUserBookComment(uid, index, PAGE_SIZE, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                    if (ServerNo.equals("SN000")) {
                        JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                        // total 20 gives max 1 and leaves the mode alone, while 21 gives max 2 and
                        // enables BOTH; with total 0, max stays 0 and is derived again on every
                        // response.
                        if (max == 0) {
                            int total = CommonJsonUtil.getInt(ResultData, "total");
                            max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
                            if (max > 1)
                                listview.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // Clearing waits for the new page, so old rows stay visible during a
                        // pull-down.
                        if (isRefresh)
                            datas.clear();
                        JSONArray commentList = CommonJsonUtil.getJSONArray(ResultData, "commentList");
                        for (int i = 0; i < commentList.length(); i++) {
                            JSONObject item = commentList.getJSONObject(i);
                            ChooseComment temp = new ChooseComment();
                            JSONObject bookInfo = CommonJsonUtil.getJSONObject(item, "bookInfo");
                            temp.book = CountryJson.getCommentBook(bookInfo);
                            // An item without a "comment" object is skipped.
                            JSONObject comment = CommonJsonUtil.getJSONObject(item, "comment");
                            if (comment == null)
                                continue;
                            temp.comment = CommonJsonUtil.getCommentEntity(comment);
                            datas.add(temp);
                        }
                        adapter.notifyDataSetChanged();
                        if (isRefresh || isLoad) {
                            isRefresh = false;
                            isLoad = false;
                            listview.onRefreshComplete();
                        }
                        // These checks stop the spinner and reveal the list on the first
                        // successful page; later pages find both already in that state.
                        if (load.getVisibility() == View.VISIBLE)
                            SystemUtils.stopLoadAnim(load);
                        if (listview.getVisibility() == View.GONE)
                            listview.setVisibility(View.VISIBLE);
                        // Advances only after the page is appended, so a failed request is retried
                        // at the same index.
                        index++;
                    } else {
                        NetUtil.getErrorMassage(mContext, ServerNo);
                        SystemUtils.stopLoadAnim(load);
                        if (isRefresh || isLoad) {
                            isRefresh = false;
                            isLoad = false;
                            listview.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure ends the pending gesture but leaves index unchanged; rows
                    // added to datas before the failure stay there.
                    if (isRefresh || isLoad) {
                        isRefresh = false;
                        isLoad = false;
                        listview.onRefreshComplete();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other fragments, this shows the error layout whether or not rows are
                // loaded, and it does not hide the list.
                net_error.setVisibility(View.VISIBLE);
                SystemUtils.stopLoadAnim(load);
                if (isRefresh || isLoad) {
                    isRefresh = false;
                    isLoad = false;
                    listview.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 列表滚到头
     */
    public void scrollToFirst() {
        // Selection 0 is the inner ListView's first position, so the list jumps straight to the
        // top.
        listview.getRefreshableView().setSelection(0);
    }


}
