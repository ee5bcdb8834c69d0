/*
 * Shows a user's works and reading history as two single-row horizontal lists, each with a "全部 ·
 * n" link that opens BookListActivity. Works are built from a JSON object given through
 * setWorksJson, which initData reads on first visibility, so it must be set before then for the
 * works section to appear. History is fetched with RequestInterface.userHistory once initData has
 * filled the works section. initView only finds views and sets layout managers, and onClick sends
 * both links on with the uid and a "from" value.
 */
package com.dortetix.xiangread.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.usercenter.adapter.UserDetailBookAdapter;
import com.dortetix.xiangread.usercenter.entity.AuthorInfo;
import com.dortetix.xiangread.usercenter.entity.UserInfo;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUserSelfTrace extends BaseLazyFragment implements View.OnClickListener{
    private static final String TAG = FragmentUserSelfTrace.class.getSimpleName();
    private LinearLayout history_area;
    private LinearLayout works_area;
    private RecyclerView works_list;
    private RecyclerView history_list;

    private TextView more_work;
    private TextView more_history;
    private LinearLayout no_works;
    private LinearLayout no_history;
    /**
     * When still null at first visibility, the whole works section is hidden.
     */
    private JSONObject worksJson;
    private UserInfo userinfo;

    private List<BookEntity> historys;
    private String uid;

    /**
     * Also creates userinfo with an empty booklist, which initData fills; a second call replaces
     * both the JSON and the list.
     */
    public void setWorksJson(JSONObject json){
        this.worksJson = json;
        userinfo = new UserInfo();
        userinfo.author = new AuthorInfo();
        userinfo.author.booklist = new ArrayList<>();
    }

    /**
     * With this constructor uid is read from the arguments when the system recreates the
     * fragment; with none it stays null, and both the history request and the "more" screens
     * receive null.
     */
    public FragmentUserSelfTrace(){

    }

    /**
     * The uid is kept both in the field and in the arguments bundle under "uid".
     */
    public FragmentUserSelfTrace(String uid) {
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

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Both the works list and the history request wait for the first time the fragment becomes
        // visible.
        initData();
    }

    private View initView() {
        View rootview = LayoutInflater.from(mContext).inflate(R.layout.fragment_user_self_trace, null);
        //works
        works_area = (LinearLayout) rootview.findViewById(R.id.works_area);
        more_work = (TextView) works_area.findViewById(R.id.more_work);
        more_work.setOnClickListener(this);
        works_list = (RecyclerView) works_area.findViewById(R.id.works_recycle);
        no_works =  (LinearLayout) works_area.findViewById(R.id.has_no_work);
        //history
        history_area = (LinearLayout) rootview.findViewById(R.id.history_area);
        more_history = (TextView) history_area.findViewById(R.id.more_history);
        more_history.setOnClickListener(this);
        history_list = (RecyclerView) history_area.findViewById(R.id.history_recycle);
        no_history =  (LinearLayout) history_area.findViewById(R.id.has_no_history);

        // One span with horizontal orientation lays items out as a single scrolling row.
        works_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        history_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        works_list.setFocusable(false);
        history_list.setFocusable(false);

        return rootview;
    }

    private void initData() {
        if(worksJson!=null){
           works_area.setVisibility(View.VISIBLE);
           // nums picks the layout: zero or less shows the has_no_work placeholder, anything else
           // shows the list.
           userinfo.author.nums = CommonJsonUtil.getInt(worksJson,"nums");
            if(userinfo.author.nums<=0){
                no_works.setVisibility(View.VISIBLE);
                works_list.setVisibility(View.GONE);
            }else{
                no_works.setVisibility(View.GONE);
                works_list.setVisibility(View.VISIBLE);
                // For nums 12 the link reads "全部 · 12"; the label comes from nums while the rows
                // come from booklist, so the two counts are read from separate fields.
                more_work.setText("全部 · "+userinfo.author.nums);
                more_work.setEnabled(true);
                JSONArray array = CommonJsonUtil.getJSONArray(worksJson, "booklist");

                try {
                    for (int i = 0; i < array.length(); i++) {
                        BookEntity book = new BookEntity();
                        JSONObject json = array.getJSONObject(i);
                        book.articleid = CommonJsonUtil.getString(json, "articleid");
                        book.title = CommonJsonUtil.getString(json, "title");
                        book.author = CommonJsonUtil.getString(json, "author");
                        book.image = CommonJsonUtil.getString(json, "image");

                        userinfo.author.booklist.add(book);
                    }

                    // The adapter is attached only after all entries have parsed; if parsing
                    // throws, no adapter is set and the list shows no rows.
                    final UserDetailBookAdapter adapter1 = new UserDetailBookAdapter(mContext, userinfo.author.booklist);
                    adapter1.setOnItemClickListener(new UserDetailBookAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(mContext, BookDetailActivity.class);
                            // position indexes the same booklist the adapter was built from.
                            intent.putExtra("articleid", userinfo.author.booklist.get(position).articleid);
                            startActivity(intent);
                        }
                    });
                    works_list.setAdapter(adapter1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            works_area.setVisibility(View.GONE);
        }

        // 初始化书籍列表
        history_list.setVisibility(View.GONE);
        no_history.setVisibility(View.VISIBLE);
        requestHistory();
    }

    private void requestHistory() {
        /**
         * 请求用户历史记录
         */
        RequestInterface.userHistory(uid, 1, 10,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                            // Any ServerNo other than "SN000" goes to NetUtil.getErrorMassage and
                            // leaves the placeholder showing.
                            if (serverNo.equals("SN000")) {
                                JSONObject object = CommonJsonUtil.getJSONObject(response, "ResultData");
                                //判断是否有历史记录
                                int nums = CommonJsonUtil.getInt(object,"nums");
                                if(nums>0){
                                    more_history.setText("全部 · " + nums);
                                    more_history.setEnabled(true);
                                    no_history.setVisibility(View.GONE);
                                    history_list.setVisibility(View.VISIBLE);
                                    // Each successful response builds a new list and a new adapter
                                    // over it.
                                    historys = new ArrayList<>();
                                    JSONArray array_history = CommonJsonUtil.getJSONArray(object, "booklist");
                                    for (int i = 0; i < array_history.length(); i++) {
                                        BookEntity book = new BookEntity();
                                        JSONObject json = array_history.getJSONObject(i);
                                        book.articleid = CommonJsonUtil.getString(json, "articleid");
                                        book.title = CommonJsonUtil.getString(json, "title");
                                        book.author = CommonJsonUtil.getString(json, "author");
                                        book.image = CommonJsonUtil.getString(json, "image");

                                        historys.add(book);
                                    }

                                    final UserDetailBookAdapter adapter1 = new UserDetailBookAdapter(mContext, historys);
                                    adapter1.setOnItemClickListener(new UserDetailBookAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            Intent intent = new Intent(mContext, BookDetailActivity.class);
                                            // Clicks read from historys, the list this adapter was
                                            // built from.
                                            intent.putExtra("articleid", historys.get(position).articleid);
                                            startActivity(intent);
                                        }
                                    });
                                    history_list.setAdapter(adapter1);
                                }
                            } else
                                NetUtil.getErrorMassage(mContext, serverNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged, so the empty-history placeholder stays
                        // visible.
                        LogUtils.i(TAG, "请求用户历史记录失败 : " + error.getMessage());
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // Both links open BookListActivity with the uid as "userid"; works send "from" 0, history
        // sends 3, and any other view id starts it with no "from" extra.
        Intent intent = new Intent(mContext,BookListActivity.class);
        intent.putExtra("userid",uid);
        switch (v.getId()){
            case R.id.more_work:
                intent.putExtra("from",0);
                break;
            case R.id.more_history:
                intent.putExtra("from",3);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
