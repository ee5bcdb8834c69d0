/*
 * Shows a ranking screen whose list header holds the current user's own ranking summary and whose
 * rows are four ranking sections from one server request. initData styles the title bar by theme,
 * adds the header, shows the loading indicator and calls getRankingList. On a success code,
 * parserData fills rankingInfo and mData (one entity per section, in a fixed order), and then
 * fillView binds the header and sets the adapter. On a network error a toast and the tips area are
 * shown instead. onClick sends the back, rules, header-user and friend-ranking taps to their
 * screens, and the header-user case reads rankingInfo.
 */
package com.dortetix.xiangread.xiangguo;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.adapter.RankingListAdapter;
import com.dortetix.xiangread.xiangguo.entity.RankingListEntity;
import com.dortetix.xiangread.xiangguo.entity.RankingPeople;
import com.dortetix.xiangread.xiangguo.util.JsonToObjectUtil;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.config.Config;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Type tags stored in each RankingListEntity; the values 0 to 3 match the order in which
     * parserData appends sections, so an entity's index in mData equals its rankingType.
     */
    private final int TUHAO = 0;
    private final int HUOYUE = 1;
    private final int RENQI = 2;
    private final int CIRCLE_HUOYUE = 3;

    View titleBar;
    ImageView titleBarBack;
    TextView titleBarTitle;
    TextView titleBarRule;
    ListView mListview;
    ImageView loading;
    LinearLayout tipsLl;
    TextView tipsTv;

    /**
     * Replaced with a new list on each successful response and holds exactly four entities once
     * parserData returns.
     */
    private List<RankingListEntity> mData;

    //头部
    private ImageView userLogo;
    private TextView nickName;
    private TextView score;

    private Intent intent;
    /**
     * The user's own ranking summary parsed from "userinfo"; it is null until the first successful
     * response, and both fillView and the head_item click read it.
     */
    private RankingPeople rankingInfo;

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(this);
        titleBarRule.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // theme comes from BaseActivity: themeid 0 gets the gray back icon with tinted text, and
        // any other theme gets white icon and text on the theme color.
        titleBar.setBackgroundColor(theme.color);
        //通用标题banner设置
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleBarTitle.setTextColor(Color.parseColor("#8a8a8a"));
            titleBarRule.setTextColor(Color.parseColor("#fb7299"));

        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleBarTitle.setTextColor(Color.WHITE);
            titleBarRule.setTextColor(Color.WHITE);
        }
        titleBarTitle.setText("榜单");
        titleBarRule.setText("规则");

        // The header is added here, before fillView calls setAdapter, which ListView on older
        // platform versions requires for header views.
        View view = View.inflate(mContext, R.layout.activity_ranking_list_head, null);
        view.findViewById(R.id.head_item).setOnClickListener(this);
        view.findViewById(R.id.go_friend_ranking).setOnClickListener(this);
        userLogo = (ImageView) view.findViewById(R.id.user_logo);
        nickName = (TextView) view.findViewById(R.id.nickname);
        score = (TextView) view.findViewById(R.id.score);
        mListview.addHeaderView(view);
        view.setOnClickListener(this);

        // Shown before the request starts; both the success and the error callback hide it again.
        CommonUtil.loadingVisibility(loading, true);
        getRankingList();
    }

    public void getRankingList() {
        RequestInterface.getRankingList(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CommonUtil.loadingVisibility(loading, false);
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                // Only "SN000" counts as success; any other code goes to NetUtil.getErrorMassage,
                // and the list and header stay unfilled.
                if ("SN000".equals(serverNo)) {
                    JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    // parserData must run first because fillView reads rankingInfo and mData.
                    parserData(ResultData);
                    fillView();
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.loadingVisibility(loading, false);
                ToastUtil.showToast("获取榜单列表失败");
                // The tips area appears only when the request itself fails, not when the server
                // answers with an error code.
                tipsLl.setVisibility(View.VISIBLE);
                tipsTv.setText("连接中断，信号君去哪儿了?");
            }
        });
    }

    /**
     * For example, if "tuhao" holds three people and the other arrays are empty, mData ends as
     * four entities: the first has three people and rankingType 0, and the other three are empty
     * with types 1, 2 and 3.
     */
    private void parserData(JSONObject jsonObject) {
        mData = new ArrayList<>();
        JSONObject userinfo = CommonJsonUtil.getJSONObject(jsonObject, "userinfo");
        rankingInfo = JsonToObjectUtil.getRankingPeople(userinfo);
        JSONArray tuhao = CommonJsonUtil.getJSONArray(jsonObject, "tuhao");
        getRankingListEntity(tuhao, TUHAO);
        JSONArray huoyue = CommonJsonUtil.getJSONArray(jsonObject, "huoyue");
        getRankingListEntity(huoyue, HUOYUE);
        JSONArray renqi = CommonJsonUtil.getJSONArray(jsonObject, "renqi");
        getRankingListEntity(renqi, RENQI);
        JSONArray ghuoyue = CommonJsonUtil.getJSONArray(jsonObject, "ghuoyue");
        getRankingListEntity(ghuoyue, CIRCLE_HUOYUE);
    }

    private void fillView() {
        Glide.with(this).load(rankingInfo.logo).placeholder(R.drawable.default_user_head).bitmapTransform(new CropCircleTransformation(mContext)).into(userLogo);
        nickName.setText(rankingInfo.nickName);
        // Html.fromHtml renders the font tag, so if rankingNum is 5 and percent is "80%", the line
        // reads 5次上榜，击败了80%的用户 with only 80% in pink.
        score.setText(Html.fromHtml(rankingInfo.rankingNum + "次上榜，击败了" + "<font color=#fb7299>" + rankingInfo.percent + "</font>" + "的用户"));
        mListview.setAdapter(new RankingListAdapter(mContext,mData));
    }

    /**
     * Builds one section: each array element is turned into a RankingPeople. An element that
     * cannot be read as a JSON object is logged and skipped, so the list can be shorter than the
     * array. The entity is appended even when the array is empty, which keeps the four-section
     * order.
     */
    private void getRankingListEntity(JSONArray jsonArray, int rankingType) {
        RankingListEntity entity = new RankingListEntity();
        List<RankingPeople> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                RankingPeople people = JsonToObjectUtil.getRankingPeople(json);
                list.add(people);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        entity.list = list;
        entity.rankingType = rankingType;
        mData.add(entity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv://返回
                finish();
                break;
            case R.id.title_right://规则
                intent = new Intent(mContext, CommonWebActivity.class);
                String absoluteUrl = Config.URL_COMMUNITY_LIST_RULES;
                // The rules page address is built by NetUtil from the base address, the Config
                // rules path and the parameter map for that path, then passed as the "url" extra
                // to CommonWebActivity.
                String webUrl = NetUtil.getWebUrl("http://sc.web.example/", absoluteUrl, NetUtil.getWebParamMap(absoluteUrl, ""));
                intent.putExtra("url", webUrl);
                startActivity(intent);
                break;
            case R.id.head_item://上榜用户详情
                intent = new Intent(mContext, UserDetailActivity.class);
                // The id is sent as a String extra and depends on rankingInfo having been set by a
                // successful response.
                intent.putExtra("userid",""+rankingInfo.userid);
                startActivity(intent);
                break;
            case R.id.go_friend_ranking://跳转好友排行
                intent = new Intent(mContext,FriendRankingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking_list;
    }
}
