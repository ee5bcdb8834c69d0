/*
 * Shows a screen where the user picks preferred book categories and, on first run, authors, then
 * submits them. initData builds the fixed category and author lists for their adapters and passes
 * selsectlist to BookTypeAdapter as the selection. userPreference fills selsectlist from the
 * server, or on a network error from the locally stored copy, and then refreshes the grid. The
 * bottom bar either opens login or calls preferenceSet, which removes duplicate ids, posts them,
 * stores them on status 1, broadcasts the change and returns to MainActivity. When login state
 * changes, update posts to mHandler so that initView runs again.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.adapter.AuthorAdapter;
import com.dortetix.xiangread.usercenter.adapter.BookTypeAdapter;
import com.dortetix.xiangread.usercenter.entity.AuthorInfo;
import com.dortetix.xiangread.view.NoScrollGridView;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要功能：用户选择阅读偏好的activity
 */
public class UserHobbyActivity extends BaseActivity {

    /**
     * These views are assigned by UserHobbyActivity_ViewBinding and set back to null by its
     * unbind; package-private access is what lets that class write them.
     */
    LinearLayout hobbyTitle;
    ImageView titleLeftIv;
    TextView titleText;
    ScrollView mScrollView;
    NoScrollGridView bookTypeGv;
    NoScrollGridView authorGv;
    TextView submit;
    TextView authorTitleTv;
    RelativeLayout goBookstore;
    /**
     * Comes from the "isFirst" intent extra and defaults to false. When true, the author grid is
     * filled and the button text changes, and any SN000 submit response also records
     * last_visit_page.
     */
    private boolean isFirst;
    /**
     * Created only when isFirst is true; preferenceSet reads it only while authorTitleTv is
     * visible, and initData hides that view whenever isFirst is false.
     */
    private AuthorAdapter authordapter;
    private BookTypeAdapter bookTyepAdapter;
    /**
     * Per-user preferences named "app_config" plus the current user id; they hold the
     * "user_preference" string that preferenceSet writes and userPreference reads on error.
     */
    private SharedPreferences spUserInfo;
    /**
     * The no-argument Handler is bound to the thread that constructs the activity, so initView
     * runs there even when update is called from whichever thread notifies the login Observable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initView();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.user_select_hobby;
    }

    @Override
    public void initData() {
        // Read before initView, which branches on it.
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        initView();
        spUserInfo = SPUtils.getSp(mContext, "app_config" + X5Read.getClientUser().getUserId());
        ArrayList<String> bookType = new ArrayList<String>();
        ArrayList<Integer> drawable = new ArrayList<Integer>();
        // A new list on each call; the userPreference callbacks add to it later and then call
        // bookTyepAdapter.notifyDataSetChanged. Because of that they depend on bookTyepAdapter and
        // spUserInfo being assigned by the time they run.
        selsectlist = new ArrayList<>();
        userPreference(); //补充 selsectlist 此时应该显示变色图
        // Labels pair by position with the drawables added below; both lists hold nine entries in
        // the same order.
        bookType.add("古言 21");
        bookType.add("穿越 20");
        bookType.add("都市 22");
        bookType.add("校园 23");
        bookType.add("同人 25");
        bookType.add("耽美 256");
        bookType.add("玄幻 245");
        bookType.add("仙侠 242");
        bookType.add("悬疑 243");
        drawable.add(R.drawable.hobby_book_1);
        drawable.add(R.drawable.hobby_book_2);
        drawable.add(R.drawable.hobby_book_3);
        drawable.add(R.drawable.hobby_book_4);
        drawable.add(R.drawable.hobby_book_5);
        drawable.add(R.drawable.hobby_book_6);
        drawable.add(R.drawable.hobby_book_7);
        drawable.add(R.drawable.hobby_book_8);
        drawable.add(R.drawable.hobby_book_9);
        bookTyepAdapter = new BookTypeAdapter(mContext, drawable, bookType, selsectlist);
        bookTypeGv.setAdapter(bookTyepAdapter);
        // AuthorAdapter receives the author entries and the logo URLs as two lists built in the
        // same order, eight entries each.
        ArrayList<AuthorInfo> author = new ArrayList<AuthorInfo>();
        ArrayList<String> authorLog = new ArrayList<String>();
        AuthorInfo aInfo = new AuthorInfo();
        aInfo.authorName = "作者甲";
        aInfo.nums = 79623;
        author.add(aInfo);
        aInfo = new AuthorInfo();
        aInfo.authorName = "作者乙";
        aInfo.nums = 30138;
        author.add(aInfo);
        aInfo = new AuthorInfo();
        aInfo.authorName = "作者丙";
        aInfo.nums = 80520;
        author.add(aInfo);
        aInfo = new AuthorInfo();
        aInfo.authorName = "作者丁";
        aInfo.nums = 77458;
        author.add(aInfo);
        aInfo = new AuthorInfo();
        aInfo.authorName = "作者戊";
        aInfo.nums = 6060;
        author.add(aInfo);
        aInfo = new AuthorInfo();
        aInfo.authorName = "作者己";
        aInfo.nums = 100138;
        author.add(aInfo);
        aInfo = new AuthorInfo();
        aInfo.authorName = "作者庚";
        aInfo.nums = 93447;
        author.add(aInfo);
        aInfo = new AuthorInfo();
        aInfo.authorName = "作者辛";
        aInfo.nums = 132250;
        author.add(aInfo);
        authorLog.add("http://images.example/upload/logo/3/logo_79623_841.jpg@!logo-thumb");
        authorLog.add("http://images.example/upload/logo/8/logo_30138.jpg@!logo-thumb");
        authorLog.add("http://images.example/upload/logo/0/logo_80520_510.jpg@!logo-thumb");
        authorLog.add("http://images.example/upload/logo/8/logo_77458.jpeg@!logo-thumb");
        authorLog.add("http://images.example/upload/logo/0/logo_6060.jpg@!logo-thumb");
        authorLog.add("http://images.example/upload/logo/8/logo_100138_907.jpg@!logo-thumb");
        authorLog.add("http://images.example/upload/logo/7/logo_93447.jpg@!logo-thumb");
        authorLog.add("http://images.example/upload/logo/7/logo_93447.jpg@!logo-thumb");
        // Outside the first-run flow both author views are hidden, and preferenceSet() checks that
        // visibility to decide whether to read author selections.
        if (!isFirst) {
            authorGv.setVisibility(View.GONE);
            authorTitleTv.setVisibility(View.GONE);
        } else {
            authorGv.setVisibility(View.VISIBLE);
            authordapter = new AuthorAdapter(mContext, authorLog, author);
            authorGv.setAdapter(authordapter);
        }

    }

    /**
     * Called from initData and again through mHandler after a login change, so it must be safe to
     * run more than once.
     */
    public void initView() {
        hobbyTitle.setBackgroundColor(theme.color);
        goBookstore.setBackgroundColor(theme.color);
        // Theme 0 uses gray title content and replaces the theme color just set on the bottom bar
        // with #fb7299; every other theme keeps theme.color and uses white title content.
        if (theme.themeid == 0) {
            titleLeftIv.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
            goBookstore.setBackgroundColor(Color.parseColor("#fb7299"));
        } else {
            titleLeftIv.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        // In settings mode, a logged-in user reloads the saved preferences and gets a Submit
        // button; otherwise the button reads Login, matching the click handler, which opens
        // UserLoginActivity while logged out.
        if (!isFirst) {
            if (X5Read.getClientUser().isLogin()) {
                userPreference();
                submit.setText("提交");
            } else {
                submit.setText("登录");
            }
            hobbyTitle.setVisibility(View.VISIBLE);
            titleLeftIv.setVisibility(View.VISIBLE);
            titleText.setText("偏好设置");
        } else {
            submit.setText("打包完毕，准备进宫  >");
            // The first-run layout is scrolled back to the top.
            mScrollView.scrollTo(0, 0);
        }

    }

    @Override
    public void setListener() {
        goBookstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 未登录时先跳转到登录页
                if (!X5Read.getClientUser().isLogin()) {
                    // Passes backfrom=true to the login screen; once login succeeds, update
                    // triggers initView again from here.
                    Intent intent = new Intent(UserHobbyActivity.this.mContext, UserLoginActivity.class);
                    intent.putExtra("backfrom", true);
                    startActivity(intent);
                } else {
                    preferenceSet();
                }
            }
        });
        titleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The system back key always opens MainActivity before finishing, while the title arrow only
     * calls finish.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this.mContext, MainActivity.class);
        startActivity(intent);
        this.finish();
    }


    /**
     * Author ids are read only while the author section is visible; otherwise an empty list is
     * sent and authordapter is never touched.
     */
    private void preferenceSet() {
        List<Integer> bookTypelists = bookTyepAdapter.getBookSelsectlist();
        List<Integer> authorlists = new ArrayList<Integer>();
        if (authorTitleTv.getVisibility() == View.VISIBLE) {
            authorlists = authordapter.getAuthorSelsectlist();
        }
        preferenceSet(bookTypelists, authorlists);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only notifications from the application's login Observable are handled; all others are
        // ignored.
        if (o.equals(X5Read.getApplication().getOLogin())) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Selected category ids; initData replaces this initial list before userPreference fills it.
     */
    private ArrayList<Integer> selsectlist = new ArrayList<>();

    /**
     * Keeps the first occurrence of each id in its original order, for example [21, 20, 21]
     * becomes [21, 20]. It uses a contains scan on every element, and a null element fails when it
     * is unboxed.
     */
    public ArrayList<Integer> removeRepeat(List<Integer> list) {
        // 去重处理
        ArrayList<Integer> of = new ArrayList<>();
        for (int id : list) {
            if (!of.contains(id)) {
                of.add(id);
            }
        }
        return of;
    }

    public void userPreference() {
        RequestInterface.userPreference(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only SN000 is treated as success; any other code leaves selsectlist
                    // untouched and does not refresh the grid.
                    if (response.getString("ServerNo").equals("SN000")) {
                        JSONObject result = response.getJSONObject("ResultData");
                        JSONArray array = result.getJSONArray("preference");
                        for (int i = 0; i < array.length(); i++) {
                            // The contains check keeps ids unique when this runs more than once,
                            // for instance from both initView and initData. Each entry is parsed
                            // from its string form, and a non-numeric entry throws
                            // NumberFormatException, which is not a JSONException.
                            if (!selsectlist.contains(Integer.parseInt(array.getString(i)))) {
                                selsectlist.add(Integer.parseInt(array.getString(i)));
                            }
                        }
                        bookTyepAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared first so the stored copy replaces, rather than adds to, whatever was
                // already selected.
                selsectlist.clear();
                // 本地保存的是 List.toString() 的格式，如 "[21, 20]"
                String userPreference[] = spUserInfo.getString("user_preference", "")
                        .replace("[", "").replace("]", "").split(",");
                // Worked example: "[21, 20]" loses its brackets to give "21, 20", splits into "21"
                // and " 20", and trims to 21 and 20. An empty stored value splits into one empty
                // piece, which is skipped, leaving the list empty.
                for (String preID : userPreference) {
                    if (!preID.trim().isEmpty()) {
                        selsectlist.add(Integer.parseInt(preID.trim()));
                    }
                }
                bookTyepAdapter.notifyDataSetChanged();
            }
        });
    }

    private void preferenceSet(List<Integer> bookTypelists, List<Integer> authorlists) {
        // The list is final so the listener can capture it, and it is deduplicated before it is
        // both sent and saved.
        final ArrayList<Integer> bookTypelistNoRepeat = removeRepeat(bookTypelists);
        RequestInterface.preferenceSet(bookTypelistNoRepeat, authorlists, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("ServerNo").equals("SN000")) {
                        JSONObject result = response.getJSONObject("ResultData");
                        // Status 1 means the setting was saved, 0 means nothing changed, and any
                        // other value is reported as a failure.
                        int status = result.getInt("status");
                        if (status == 1) {
                            /* 将当前设置的信息文件保存到sp */
                            SPUtils.put(spUserInfo, "user_preference", bookTypelistNoRepeat.toString());
                            // The toString() form stored just above, such as "[21, 20]", is
                            // exactly what userPreference's error fallback parses back.
                            ToastUtil.showToast("设置成功");
                            // 发送广播通知书城页面
                            Intent intent = new Intent();
                            // The action is the package name plus ".bookstore.WebViewPage"; a
                            // receiver must register that exact string to get this broadcast.
                            intent.setAction(UserHobbyActivity.this.getPackageName() + ".bookstore.WebViewPage");
                            sendBroadcast(intent);
                        } else if (status == 0) {
                            ToastUtil.showToast("未更改设置");
                        } else {
                            ToastUtil.showToast("设置失败");
                        }

                        // This part runs for every status under SN000, not only status 1: on first
                        // run it writes last_visit_page 4, and then it always opens MainActivity
                        // and closes this screen.
                        if (isFirst) {
                            SPUtils.put(sp, "last_visit_page", 4);
                        }
                        //进宫
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        // For any other server code NetUtil handles the message and the screen
                        // stays open with the current selections.
                        NetUtil.getErrorMassage(mContext, response.getString("ServerNo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only a toast is shown; nothing is stored and the screen
                // stays open.
                ToastUtil.showToast("设置失败，请检查网络状态");
            }
        });
    }


}
