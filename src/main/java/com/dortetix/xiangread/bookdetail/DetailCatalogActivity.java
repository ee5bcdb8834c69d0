/*
 * Shows a book's chapter catalog fetched from the server and lets the user open a chapter in the
 * reader or jump between blocks of 50 chapters. initData reads the book from the intent and calls
 * requestData. requestData appends the parsed chapters to the chapters list shared with
 * CatalogAdapter and fills the count and range labels. Only on success does it call
 * getHotChapters, which fills the hotChapters list the adapter also holds. The scroll listener and
 * the block popup keep the "first - last" range label in step with the list position, and reload
 * clears chapters before fetching again.
 */
package com.dortetix.xiangread.bookdetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.bookdetail.adapter.CatalogAdapter;
import com.dortetix.xiangread.bookdetail.adapter.ChapterSelectAdapter;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.db.OnlineChapterInfo;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailCatalogActivity extends BaseActivity {
    private static final String TAG = "DetailCatalogActivity";
    RelativeLayout title_bar;
    ImageView title_bar_back;
    RelativeLayout downPull;
    TextView title_bar_title;
    TextView chapterCount;
    TextView chapterScope;
    ListView mListView;
    private CatalogAdapter mAdapter;
    ImageView loading;
    LinearLayout mNetError;
    Button reLoad;
    private BookItem book;
    /**
     * The same list object the adapter is built with, so it is filled in place and never replaced
     * after initData.
     */
    private List<OnlineChapterInfo> chapters;
    private int totalChapter;
    /**
     * Hot chapter ids as strings, also handed to the adapter by reference and refilled in place.
     */
    private ArrayList<String> hotChapters =new ArrayList<String>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_catalog;
    }

    @Override
    public void initData() {
        // The "book" extra must be present, because requestData and the row click handler
        // dereference it.
        book = (BookItem) getIntent().getSerializableExtra("book");
        title_bar.setBackgroundColor(theme.color);
        // Theme 0 gets a gray back icon and gray title text; every other theme gets white ones on
        // the theme-colored bar.
        if(theme.themeid==0){
            title_bar_back.setImageResource(R.drawable.back_gray);
            title_bar_title.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            title_bar_back.setImageResource(R.drawable.back_white);
            title_bar_title.setTextColor(Color.WHITE);
        }
        reLoad.setVisibility(View.VISIBLE);
        SystemUtils.startLoadAnim(loading);
        chapters = new ArrayList<>();
        requestData();
    }

    @Override
    public void setListener() {
        title_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position becomes a 1-based display order, e.g. the first row opens
                // chapter 1, which assumes rows are in chapter order. The passed book object
                // itself is changed.
                book.displayorder= i+1;
                Intent intent = NewReadActivityNew.instanceNewTask(mContext, book);
                startActivity(intent);
            }
        });

        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestData appends, so clearing first keeps a retry from duplicating rows.
                chapters.clear();
                SystemUtils.startLoadAnim(loading);
                mNetError.setVisibility(View.GONE);
                requestData();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Block of 50 holding the first visible row, e.g. first visible 73 gives 73/50 = 1
                // and shows "51 - 100". The upper bound is limited to the total.
                int block =firstVisibleItem/50;
                chapterScope.setText(block*50+1+" - "+Math.min((block+1)*50, totalChapter));
            }
        });

        downPull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChapterSelectPop();
            }
        });
    }

    private void requestData() {
        // Only the ServerNo and ResultData fields of the response are read.
        RequestInterface.getDirectoryList(book.id,0, -1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only SN000 loads the catalog; any other ServerNo shows the error view.
                    if (response.getString("ServerNo").equals("SN000")) {
                        JSONObject jsonObject = response.getJSONObject("ResultData");
                        // The count and range labels use the server's total, not the number of
                        // entries parsed.
                        totalChapter = jsonObject.getInt("total");
                        JSONArray jsonArray = jsonObject.getJSONArray("chapterlist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            OnlineChapterInfo info = new OnlineChapterInfo();
                            info.id = jsonObject1.getInt("articleid");
                            info.title = jsonObject1.getString("title");
                            info.chapterid = jsonObject1.getString("chapterid");
                            info.createtime = jsonObject1.getInt("createtime");
                            info.updatetime = jsonObject1.getInt("updatetime");
                            info.isvip = jsonObject1.getInt("isvip");
                            info.status = jsonObject1.getInt("displayorder");
                            chapters.add(info);
                        }

                        // The adapter is created on the first successful load; later loads only
                        // refresh it, since it holds the same lists.
                        if (mAdapter == null) {
                            mAdapter = new CatalogAdapter(mContext, chapters ,hotChapters);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                        SystemUtils.stopLoadAnim(loading);
                        chapterCount.setText("共"+totalChapter+"章");

                        // Up to 50 chapters fit in one block, so the label shows the whole count
                        // (e.g. 37 gives "1 - 37") and the block popup cannot be opened.
                        if(totalChapter<=50){
                            chapterScope.setText("1 - "+totalChapter);
                            downPull.setClickable(false);
                        }else{
                            chapterScope.setText("1 - 50");
                            downPull.setClickable(true);
                        }
                        // Runs only after the adapter exists, because getHotChapters calls
                        // notifyDataSetChanged on it.
                        getHotChapters();
                    } else {
                        SystemUtils.stopLoadAnim(loading);
                        mNetError.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    LogUtils.i(TAG, "书籍目录json异常：" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, "书籍目录请求失败：" + error.getMessage());
                // A failed request stops the animation and shows the error view; the reload button
                // then fetches again.
                SystemUtils.stopLoadAnim(loading);
                mNetError.setVisibility(View.VISIBLE);
            }
        });
    }
    /*
     *获取热门章节
     */
    private void getHotChapters() {
        // book.id is text here; it must parse as an int, or parseInt throws NumberFormatException.
        LogUtils.i(TAG,"获取热门章节列表    章节id"+Integer.parseInt(book.id));
        // Cleared before the request, so repeated loads don't pile up old ids.
        hotChapters.clear();
        RequestInterface.getHotChapter(Integer.parseInt(book.id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                if(jsonObject!=null){
                    if(jsonObject.getString("ServerNo").equals("SN000")){
                        JSONArray chapterList = CommonJsonUtil.getJSONArray(jsonObject.getJSONObject("ResultData"),"chapterList");
                        if(chapterList!=null&&chapterList.length()>0){

                            for (int i = 0; i < chapterList.length(); i++) {
                                String  hostchapid = "";
                                Object chapterid = chapterList.get(i);
                                // Ids may arrive as JSON numbers or strings; both become strings,
                                // the same type as OnlineChapterInfo.chapterid.
                                if(chapterid instanceof Integer){
                                    hostchapid=String.valueOf(chapterList.get(i));
                                }else{
                                    String cid = (String) chapterList.get(i);
                                    hostchapid=cid;
                                }
                                hotChapters.add(hostchapid);
                                LogUtils.i(TAG,chapterList.get(i)+"热门章节id");
                            }
                            // The refresh happens only when at least one hot id arrived.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed hot-chapter request leaves the catalog shown with an empty hot list.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
    /**
     * Shows a centered popup of 50-chapter blocks and dims the window while it is open.
     */
    private void showChapterSelectPop() {
        View view = View.inflate(mContext, R.layout.detail_catalog_popup, null);
        final PopupWindow selectPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView selectList = (ListView) view.findViewById(R.id.chapter_select_list);
        List<Integer> scopes = new ArrayList<>();
        // The adapter gets only the total, in a one-element list; each row position i it shows is
        // treated below as block i.
        scopes.add(totalChapter);
        ChapterSelectAdapter selectAdapter = new ChapterSelectAdapter(mContext, scopes);
        selectList.setAdapter(selectAdapter);
        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Jumps to the block's first row; e.g. i = 2 selects row 100, which is chapter
                // 101.
                mListView.setSelection(i*50);
                if(selectPop!=null&&selectPop.isShowing()) {
                    selectPop.dismiss();

                }
                // Label for block i; e.g. i = 2 gives "101 - 150".
                chapterScope.setText(i*50+1+" - "+(i+1)*50);
            }
        });
        // Being focusable with a background set lets the popup be dismissed by the back key or by
        // a touch outside it.
        selectPop.setFocusable(true);
        selectPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        selectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.3 dimming applied after showing, however the popup closes.
                SystemUtils.setAlpha(mContext,1.0f);
            }
        });
        selectPop.showAtLocation(downPull, Gravity.CENTER, 0, 0);
        SystemUtils.setAlpha(mContext, 0.3f);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged "getDirectoryList", so their callbacks don't touch the views of
        // a destroyed screen.
        X5Read.getRequestQuene().cancelAll("getDirectoryList");
        super.onDestroy();
    }
}
