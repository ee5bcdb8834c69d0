/*
 * Shows the user's per-book push notification switches and changes them through the server.
 * initData attaches the adapter to the shared datas list and calls request, which fills datas from
 * the server's records. It keeps only the books that the local shelf content provider can resolve
 * to a title. Taps on a row, on open-all or on close-all go to pushSetPost, which sends the change
 * and updates datas and refreshes the adapter only after the server reports success. Both requests
 * carry NetTag, so onDestroy can cancel them.
 */
package com.dortetix.xiangread.usercenter;

import android.content.ContentResolver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.usercenter.adapter.BookPushAdapter;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookPushSettingActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView mBack;
    @BindView(R.id.title_text)
    TextView mTitle;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.open_all)
    TextView mOpenAllPush;
    @BindView(R.id.close_all)
    TextView mCloseAllPush;
    @BindView(R.id.common_title)
    View titleBar;

    private BookPushAdapter mAdapter;
    private ContentResolver mContentResolver;
    private Uri mContentUri;
    /**
     * Rows shown by the list. request fills it and pushSetPost changes it in place, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<PushSetting> datas = new ArrayList<>();

    @Override
    public void initData() {
        mTitle.setText("推送设置");
        // The title bar follows the current theme: theme id 0 gets a gray back icon and a gray
        // title, and any other theme gets white ones.
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            mBack.setImageResource(R.drawable.back_gray);
            mTitle.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            mBack.setImageResource(R.drawable.back_white);
            mTitle.setTextColor(Color.WHITE);
        }
        mContentResolver = getContentResolver();
        // Shelf provider URI that request uses to look up each record's book title.
        mContentUri = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");
        mAdapter = new BookPushAdapter(mContext, datas);
        mListView.setAdapter(mAdapter);
        // The progress tip stays up until request's success or failure callback calls dismissTip.
        showTip(1, "");
        request();
    }

    @Override
    public void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row's own PushSetting object, so a confirmed toggle in pushSetPost
                // flips the same entry the list shows.
                pushSetPost(2, datas.get(position));
            }
        });
        mOpenAllPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushSetPost(1, null);
            }
        });
        mCloseAllPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushSetPost(0, null);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Called once from initData. Parsed entries are appended to datas without clearing it first.
     */
    public void request() {
        NetRequest.bookPushInfo(NetTag, new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                dismissTip();
                String ServerNo = CommonJsonUtil.getString(obj, "ServerNo");
                if (ServerNo.equals("SN000")) {
                    JSONObject resultInfo = CommonJsonUtil.getJSONObject(obj, "ResultData");
                    JSONArray array = CommonJsonUtil.getJSONArray(resultInfo, "records");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject getBookData = CommonJsonUtil.getJSONObject(array, i);
                        // Records with aid 0 are skipped. Otherwise aid becomes the text bookId
                        // (aid 1024 gives "1024"), and any nonzero push field means push is on.
                        if (CommonJsonUtil.getInt(getBookData, "aid") != 0) {
                            PushSetting pushSetting = new PushSetting();
                            pushSetting.bookId = String.valueOf(CommonJsonUtil.getInt(getBookData, "aid"));
                            pushSetting.push = CommonJsonUtil.getInt(getBookData, "push") != 0;
                            BookItem item = ShelfUtil.querySingleBook(mContentResolver, mContentUri, pushSetting.bookId);
                            // Books the local shelf cannot find are left out, so every row has a
                            // known title.
                            if(item != null){
                                pushSetting.bookName = item.title;
                                datas.add(pushSetting);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    //错误返回码
                    NetUtil.getErrorMassage(mContext, ServerNo);
                }
            }

            @Override
            public void onFailure(String result) {
                dismissTip();
                ToastUtil.showImageAndText(2, "数据获取失败，请检查网络连接后重试", Toast.LENGTH_LONG, Gravity.CENTER);
                // On network failure the screen closes itself one second after the toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 1000);
            }
        });
    }

    //type -> 2设置指定书籍 1全开 0全关
    private void pushSetPost(final int type, final PushSetting pushsetting) {

        // For types 0 and 1 the request goes out with an empty bookId and status 0; only type 2
        // fills them from the tapped row.
        int status = 0;
        String bookId = "";

        switch (type) {
            case 0:
                // The loop stops at the first entry with push on, so isAllClose ends true if any
                // entry is on. For example, pushes [false, true, false] stop at index 1 with true.
                // If no entry is on, or datas is empty, a toast shows and nothing is sent.
                boolean isAllClose = false;
                for(int i=0; i<datas.size(); i++){
                    isAllClose = datas.get(i).push;
                    if(isAllClose){
                        break;
                    }
                }
                if(!isAllClose){
                    ToastUtil.show("已全部关闭");
                    return;
                }
                break;
            case 1:
                // Mirrors the close-all check: the loop stops at the first entry with push off. If
                // none is off, or datas is empty, a toast shows and nothing is sent.
                boolean isAllOpen = true;
                for(int i=0; i<datas.size(); i++){
                    isAllOpen = datas.get(i).push;
                    if(!isAllOpen){
                        break;
                    }
                }
                if(isAllOpen){
                    ToastUtil.show("已全部开启");
                    return;
                }
                break;
            default:
                bookId = pushsetting.bookId;
                // Requests the opposite of the row's current state: a row with push on sends
                // status 0, and one with push off sends 1. pushsetting is dereferenced here, so
                // type 2 needs a non-null row, as the item click supplies.
                status = pushsetting.push ? 0 : 1;
                break;
        }

        showTip(1, "正在设置");
        NetRequest.bookPushSet(NetTag, type, bookId, status, new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                dismissTip();
                String ServerNo = CommonJsonUtil.getString(obj, "ServerNo");
                if (ServerNo.equals("SN000")) {
                    JSONObject resultInfo = CommonJsonUtil.getJSONObject(obj, "ResultData");
                    int flag = CommonJsonUtil.getInt(resultInfo, "status");

                    // Only a ResultData status of 1 counts as applied, and local state changes
                    // only after that confirmation.
                    if (flag == 1) {
                        ToastUtil.showImageAndText(1, "设置成功", Toast.LENGTH_LONG, Gravity.CENTER);
                        switch (type) {
                            case 1:
                                for(int i=0; i<datas.size(); i++){
                                    datas.get(i).push = true;
                                }
                                break;
                            case 2:
                                // Flips the same object whose state was read when the request was
                                // built, so it ends at the status that was requested.
                                pushsetting.push = !pushsetting.push;
                                break;
                            // Reached for type 0, the close-all case.
                            default:
                                for(int i=0; i<datas.size(); i++){
                                    datas.get(i).push = false;
                                }
                                break;
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showImageAndText(2, "设置失败", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                } else {
                    //错误返回码
                    NetUtil.getErrorMassage(mContext, ServerNo);
                }
            }

            @Override
            public void onFailure(String result) {
                dismissTip();
                ToastUtil.showImageAndText(2, "置失败，请检查网络连接后重试", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged NetTag, the tag that request and pushSetPost both pass,
        // when the screen is destroyed.
        X5Read.getRequestQuene().cancelAll(NetTag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_center_push_setting_activity;
    }

    /**
     * Row model: bookId is the server aid as text, bookName is the local shelf title, and push is
     * the current switch state that pushSetPost toggles.
     */
    public class PushSetting {
        public String bookId;
        public String bookName;
        public boolean push;
    }
}
