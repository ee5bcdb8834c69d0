/*
 * Shows the volumes of one book as a list and opens the chapter list for a tapped volume. initData
 * reads the book from the launching Intent and the current user's id, then calls volumeList.
 * volumeList drives the loading spinner, fetches the volumes over Volley, and fills mData and the
 * list adapter. A tapped row sends the book and its volume to ChapterListActivity with type 1, and
 * the retry button runs volumeList again.
 */
package com.dortetix.xiangread.writecenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.writecenter.adapter.VolumeListActAdapter;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.dortetix.xiangread.writecenter.entity.VolumeInfo;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterVolumeListActivity extends BaseActivity {

    @BindView(R.id.list)
    PullToRefreshListView mList;
    @BindView(R.id.net_error)
    LinearLayout netError;
    @BindView(R.id.retry)
    Button reLoad;
    @BindView(R.id.loading)
    ImageView loadingIv;
    @BindView(R.id.no_record)
    LinearLayout noRecord;
    @BindView(R.id.title_left_iv)
    ImageView back;

    /**
     * Volumes parsed from successful responses, in server order. It stays null until the first
     * non-empty result, and list positions map to it offset by one.
     */
    private List<VolumeInfo> mData;
    /**
     * Current user's id as text. volumeList parses it with Integer.parseInt, so it must be a
     * decimal integer string or the request is never sent.
     */
    private String userId;
    /**
     * Book received as the Serializable extra "book". Its articleid selects the volumes, and the
     * same object is forwarded to ChapterListActivity.
     */
    private BookInfo book;

    @Override
    public int getLayoutId() {
        return R.layout.write_book_list_act;
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the first volume row gives i = 1, so mData.get(0) is sent. Type 1 is
                // used here, while DraftsActivity opens the same screen with types 2 and 4.
                Intent intent = new Intent(mContext, ChapterListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("book", book);
                // position 0 is the list header
                intent.putExtra("volumeInfo", (Serializable) mData.get(i -1));
                startActivity(intent);
            }
        });

        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is set only on the retry button, and only that id triggers a
                // reload.
                switch (v.getId()){
                    case R.id.retry:
                        volumeList();
                }
            }
        });
    }

    @Override
    public void initData() {
        View title = findViewById(R.id.common_title);
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        title.setBackgroundColor(theme.color);

        // Theme id 0 gets a gray back icon and gray title text. Every other theme id gets white,
        // to contrast with the colored title bar.
        if (theme.themeid == 0){
            back.setImageResource(R.drawable.back_gray);
            titleTv.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            back.setImageResource(R.drawable.back_white);
            titleTv.setTextColor(Color.WHITE);
        }

        // The retry button is made visible so the network error panel offers a way to reload.
        reLoad.setVisibility(View.VISIBLE);
        titleTv.setText("章节列表");
        // Pull-to-refresh is disabled, so the retry button is the only way to reload.
        mList.setMode(PullToRefreshBase.Mode.DISABLED);


        // book and userId must be set before volumeList runs, because it reads both. A missing
        // "book" extra leaves book null, and book.articleid then throws.
        book = (BookInfo) getIntent().getSerializableExtra("book");
        userId = X5Read.getClientUser().getUserId();
        volumeList();
    }

    /**
     * Shows the spinner and hides the error panel before the request goes out. On ServerNo SN000
     * it parses ResultData.volumeList into mData and sets a fresh VolumeListActAdapter. Any other
     * code goes to NetUtil.getErrorMassage, and a Volley failure shows netError.
     */
    private void volumeList() {
        loadingIv.setVisibility(View.VISIBLE);
        SystemUtils.startLoadAnim(loadingIv);
        netError.setVisibility(View.GONE);

        RequestInterface.volumeList(Integer.parseInt(userId), book.articleid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SystemUtils.stopLoadAnim(loadingIv);
                loadingIv.setVisibility(View.GONE);

                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(serverNo)){
                    try {
                        JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");
                        JSONArray array = CommonJsonUtil.getJSONArray(data, "volumeList");

                        // A null or empty array shows the no-record panel and leaves any current
                        // adapter in place.
                        if (array == null || array.length() < 1){
                            noRecord.setVisibility(View.VISIBLE);
                            return;
                        }

                        // mData is created once and then only appended to, so each successful call
                        // adds its volumes after those already present.
                        if (mData == null)
                            mData = new ArrayList<>();

                        JSONObject object;
                        VolumeInfo volumeInfo;
                        // Each array element becomes one VolumeInfo holding title, articleid and
                        // volumeid, read through CommonJsonUtil.
                        for (int i = 0; i < array.length(); i++) {
                            object = array.getJSONObject(i);
                            volumeInfo = new VolumeInfo();
                            volumeInfo.title = CommonJsonUtil.getString(object,"title");
                            volumeInfo.articleid = CommonJsonUtil.getInt(object,"articleid");
                            volumeInfo.volumeid = CommonJsonUtil.getInt(object,"volumeid");
                            mData.add(volumeInfo);
                        }
                        mList.setAdapter(new VolumeListActAdapter(mContext, mData));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner stops and the error panel with its retry button appears.
                // mData and the list are not touched.
                SystemUtils.stopLoadAnim(loadingIv);
                loadingIv.setVisibility(View.GONE);
                netError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills mData with 20 VolumeInfo entries titled "title" and sets the adapter, without any
     * request.
     */
    private void falseData(){
        mData = new ArrayList<>();
        VolumeInfo volumeInfo;
        for(int i = 0; i < 20; i++){
            volumeInfo = new VolumeInfo();
            volumeInfo.title = "title";
            mData.add(volumeInfo);
        }
        mList.setAdapter(new VolumeListActAdapter(mContext, mData));
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged "volumeList" in the shared queue before the activity
        // goes away.
        X5Read.getRequestQuene().cancelAll("volumeList");
        super.onDestroy();
    }
}
