/*
 * Shows the featured book-comment list as pages fetched from the server, loading the first page
 * only when the fragment first becomes visible. initData resets the paging state and the adapter,
 * then requestData asks for page index. A successful reply goes to parseComment, which works out
 * the page count once, appends the items, ends any pull gesture and moves index on. Pull down
 * restarts from page 1 and replaces the list; pull up fetches the next page until index passes
 * max. isRefresh and isLoad mark which gesture is in flight, and the path that ends the request
 * clears them.
 */
package com.dortetix.xiangread.xiangguo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.comment.CommentDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.adapter.ChooseCommentAdapter;
import com.dortetix.xiangread.xiangguo.entity.ChooseComment;
import com.dortetix.xiangread.xiangguo.util.CountryJson;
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

/**
 * 精选书评列表
 */
public class ChooseCommentFragment extends BaseLazyFragment implements AdapterView.OnItemClickListener{
    private static final String TAG = ChooseCommentFragment.class.getSimpleName();
    private PullToRefreshListView listView;
    private LinearLayout netError;
    private Button retry;
    private ImageView load;
    private List<ChooseComment> datas;
    private ChooseCommentAdapter adapter;
    private boolean isRefresh;
    private boolean isLoad;
    /**
     * 1-based number of the next page to request; parseComment raises it after each page it reads.
     */
    private int index = 1;
    private final int PAGE_SIZE = 20;
    /**
     * Page count derived from the server's total; 0 means not yet known, so parseComment computes
     * it from the next reply.
     */
    private int max;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initData();
    }

    public View initView(){
        View root = LayoutInflater.from(mContext).inflate(R.layout.fragment_choose_comment,null);
        listView = root.findViewById(R.id.listview);
        netError = root.findViewById(R.id.net_error);
        retry = root.findViewById(R.id.retry);
        retry.setVisibility(View.VISIBLE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through initData, so loaded items are dropped and paging restarts
                // from page 1.
                initData();
            }
        });
        load = root.findViewById(R.id.load);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.getRefreshableView().setFocusable(false);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // Resetting max to 0 makes parseComment recompute the page count from the new
                // total, and isRefresh makes it clear the old items before appending.
                index = 1;
                max = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: a total of 45 gives max 3. Once pages 1 to 3 have loaded, index is 4,
                // so the next pull up goes to overMax instead of sending a request.
                if (index <= max){
                    isLoad = true;
                    requestData();
                }else {
                    CommonUtil.overMax(mContext,listView,null);
                }
            }
        });
        return root;
    }

    public void initData(){
        // A new list and adapter each time, so a retry starts from an empty list.
        datas = new ArrayList<>();
        index = 1;
        max = 0;
        adapter = new ChooseCommentAdapter(mContext,datas);
        listView.setAdapter(adapter);
        SystemUtils.startLoadAnim(load);
        // The list starts hidden behind the loading animation and is shown once a page has been
        // parsed.
        listView.setVisibility(View.GONE);
        requestData();
    }

    public void requestData(){
        RequestInterface.getXianguoComment(index, PAGE_SIZE, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = CommonJsonUtil.getString(response, "ServerNo");
                // Any code other than SN000 ends the gesture and stops the animation. The error
                // view is shown only when no list is on screen, so pages already loaded stay
                // visible.
                if (code.equals("SN000")){
                    JSONObject data = CommonJsonUtil.getJSONObject(response,"ResultData");
                    if (data != null){
                        parseComment(data);
                        listView.setVisibility(View.VISIBLE);
                        netError.setVisibility(View.GONE);
                    }else {
                        SystemUtils.stopLoadAnim(load);
                        ToastUtil.showToast("数据解析错误");
                    }
                }else {
                    SystemUtils.stopLoadAnim(load);
                    if (isRefresh || isLoad){
                        isRefresh = false;
                        isLoad = false;
                        listView.onRefreshComplete();
                    }
                    if (listView.getVisibility() == View.GONE){
                        netError.setVisibility(View.VISIBLE);
                    }
                    NetUtil.getErrorMassage(mContext,code);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(load);
                if (isRefresh || isLoad){
                    isRefresh = false;
                    isLoad = false;
                    listView.onRefreshComplete();
                }
                // A network failure hides the list even when earlier pages were loaded, leaving
                // only the error view with its retry button.
                listView.setVisibility(View.GONE);
                netError.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseComment(JSONObject jsonObject){
        try{
            if (max == 0) {
                int total = CommonJsonUtil.getInt(jsonObject,"total");
                // Rounds up. A total of 41 with PAGE_SIZE 20 gives 2 with remainder 1, so max is
                // 3; a total of 40 gives exactly 2.
                max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
                // Pull-up is switched on only when there is more than one page; otherwise the mode
                // set on the view is left as it is.
                if (max > 1){
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            if (isRefresh){
                // A pull-down replaces the list; a first load or a pull-up appends to it.
                datas.clear();
            }
            JSONArray array = jsonObject.getJSONArray("commentList");
            for (int i = 0 ; i < array.length() ; i ++){
                JSONObject json = array.getJSONObject(i);
                ChooseComment beauty = new ChooseComment();
                JSONObject bookJson = CommonJsonUtil.getJSONObject(json, "bookInfo");
                beauty.book = CountryJson.getCommentBook(bookJson);

                // Unlike bookInfo, comment is read with getJSONObject, which throws JSONException
                // when the key is absent and sends the whole page to the catch below.
                JSONObject commentJson = json.getJSONObject("comment");
                beauty.comment = CommonJsonUtil.getCommentEntity(commentJson);

                datas.add(beauty);
            }
            adapter.notifyDataSetChanged();
            if (isRefresh || isLoad){
                isRefresh = false;
                isLoad = false;
                listView.onRefreshComplete();
            }
            if (listView.getVisibility() == View.GONE){
                listView.setVisibility(View.VISIBLE);
            }
            if (load.getVisibility() == View.VISIBLE){
                SystemUtils.stopLoadAnim(load);
            }
            // index advances only after a page parses without an exception, so a page that fails
            // to parse is asked for again on the next request.
            index ++ ;
        }catch (JSONException e){
            LogUtils.i(TAG,"精选书评json异常" + e.getMessage());
            ToastUtil.showToast("数据解析错误");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while nothing is loaded.
        int size = datas.size();
        if (size == 0){
            return;
        }
        int headerCount = listView.getRefreshableView().getHeaderViewsCount();
        int footerCount = listView.getRefreshableView().getFooterViewsCount();
        // ListView positions count its header views, so headerCount is subtracted to get the index
        // into datas; a click on a header does nothing.
        if (position >= headerCount && position < (size + headerCount + footerCount)){
            position -= headerCount;
            ChooseComment comment = datas.get(position);
            Intent intent = new Intent();
            intent.setClass(mContext, CommentDetailActivity.class);
            // The same comment entity is sent as both data and replyData, with type 0.
            intent.putExtra("data", comment.comment);
            intent.putExtra("type",0);
            intent.putExtra("replyData", comment.comment);
            startActivity(intent);
        }
    }

    public void scrollToFirst(){
        // Returns the inner list to its first row; ChooseFragment.onBackPress calls this when it
        // unpins its indicator.
        listView.getRefreshableView().setSelection(0);
    }
}
