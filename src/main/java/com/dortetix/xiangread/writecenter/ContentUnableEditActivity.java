/*
 * Shows one chapter read-only: its title, body text and a colored status label. initData takes the
 * ChapterInfo from the "chapterInfo" extra, themes the title bar, shows info.title and calls
 * getChapterInfo. getChapterInfo fetches the chapter by user, article and chapter id, then fills
 * the views. onClick handles back and retry, and onDestroy cancels the pending request.
 */
package com.dortetix.xiangread.writecenter;

import android.graphics.Color;
import android.view.View;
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
import com.lib.basicframwork.db.bean.ChapterInfo;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONObject;

public class ContentUnableEditActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.common_title_right_text)
    View titleBar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.chapter_name)
    TextView chapterName;
    @BindView(R.id.net_error)
    LinearLayout netError;
    @BindView(R.id.retry)
    Button reLoad;
    @BindView(R.id.loading)
    ImageView loadingIv;
    @BindView(R.id.content)
    TextView contentTv;

    /**
     * Chapter passed in by the caller. Its title is shown at once, and its articleid and chapterid
     * key the detail request.
     */
    private ChapterInfo info;

    @Override
    public int getLayoutId() {
        return R.layout.write_unable_edit;
    }

    @Override
    public void initData() {
        info = (ChapterInfo) getIntent().getSerializableExtra("chapterInfo");

        // Theme id 0 uses gray for the back icon, title and status text. Any other theme id uses
        // white.
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0){
            back.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
            rightTv.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            back.setImageResource(R.drawable.back_white);
            title.setTextColor(Color.WHITE);
            rightTv.setTextColor(Color.WHITE);
        }

        // The retry button is made visible so the error panel can trigger getChapterInfo again.
        reLoad.setVisibility(View.VISIBLE);
        title.setText(info.title);
        getChapterInfo();
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        reLoad.setOnClickListener(this);
    }

    private void getChapterInfo(){
        loadingIv.setVisibility(View.VISIBLE);
        SystemUtils.startLoadAnim(loadingIv);
        netError.setVisibility(View.GONE);

        // The user id is parsed as an int, so a non-numeric id throws before the request is sent.
        // info must be non-null here.
        RequestInterface.chapterInfo(Integer.parseInt(X5Read.getClientUser().getUserId()), info.articleid,
                info.chapterid, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SystemUtils.stopLoadAnim(loadingIv);
                        loadingIv.setVisibility(View.GONE);

                        String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                        // Only ServerNo SN000 fills the views from ResultData.chapterInfo. Other
                        // codes are passed to NetUtil.getErrorMassage and leave the views as they
                        // were.
                        if ("SN000".equals(serverNo)){
                            JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");
                            JSONObject chapterData = CommonJsonUtil.getJSONObject(data, "chapterInfo");
                            String title = CommonJsonUtil.getString(chapterData, "title");
                            String content = CommonJsonUtil.getString(chapterData, "content");
                            int status = CommonJsonUtil.getInt(chapterData, "status");
                            chapterName.setText(title);
                            contentTv.setText(content);
                            // Status maps to a label and color: 1 published (green), 2 draft, 3
                            // deleted, 4 scheduled, 5 under review (yellow), 6 awaiting revision.
                            // The draft, deleted, scheduled and revision labels are pink. For
                            // example, status 5 shows 审核中 in #f1c531. Unknown values keep the
                            // themed text unchanged.
                            switch (status){
                                case 1:
                                    rightTv.setText("已发表");
                                    rightTv.setTextColor(Color.parseColor("#85c43f"));
                                    break;
                                case 2:
                                    rightTv.setText("草稿");
                                    rightTv.setTextColor(Color.parseColor("#fb7299"));
                                    break;
                                case 3:
                                    rightTv.setText("删除");
                                    rightTv.setTextColor(Color.parseColor("#fb7299"));
                                    break;
                                case 4:
                                    rightTv.setText("定时");
                                    rightTv.setTextColor(Color.parseColor("#fb7299"));
                                    break;
                                case 5:
                                    rightTv.setText("审核中");
                                    rightTv.setTextColor(Color.parseColor("#f1c531"));
                                    break;
                                case 6:
                                    rightTv.setText("待修改");
                                    rightTv.setTextColor(Color.parseColor("#fb7299"));
                                    break;
                                default:break;
                            }
                        }else{
                            NetUtil.getErrorMassage(mContext, serverNo);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner stops and the error panel appears, so retry can
                        // be tapped.
                        SystemUtils.stopLoadAnim(loadingIv);
                        loadingIv.setVisibility(View.GONE);
                        netError.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The right_tv click also arrives here, but it matches no case.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.retry:
                getChapterInfo();
                break;
        }
    }

    /**
     * Removes the content view's top margin and sets the status text to yellow. The layout params
     * cast requires contentTv's parent to be a LinearLayout.
     */
    private void setViewAttribute(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentTv.getLayoutParams();
        params.topMargin = 0;
        contentTv.setLayoutParams(params);
        rightTv.setTextColor(Color.parseColor("#f1c531"));
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged "chapterInfo" so they end with the activity.
        X5Read.getRequestQuene().cancelAll("chapterInfo");
        super.onDestroy();
    }
}
