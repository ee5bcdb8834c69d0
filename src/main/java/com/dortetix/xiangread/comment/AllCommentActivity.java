/*
 * Shows a book's comments in a pull-to-refresh list, with server notices kept at the head and
 * comments loaded page by page below them, and lets the user switch the comment type from a popup
 * or post a new comment. initData styles the title bar, binds the adapter to the shared mData
 * list, then starts requestNotice and requestComment; both callbacks write into mData. Paging
 * fields (pageIndex, maxPage) and the flags isRefresh, isLoad and isSwitchComment are set before
 * each requestComment call and read in its success callback to decide whether to clear the list,
 * rebuild the adapter or end the pull gesture. sendComment prepends a posted comment to mData and
 * bumps total.
 */
package com.dortetix.xiangread.comment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.dortetix.xiangread.bookdetail.FunsActivity;
import com.dortetix.xiangread.comment.adapter.CommentAdapter;
import com.dortetix.xiangread.comment.entity.Comment;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.comment.entity.CommentNotice;
import com.dortetix.xiangread.newutil.KeyboardHelper;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.CommentKeyBoard;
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

import butterknife.BindView;

public class AllCommentActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "AllCommentActivity";
	private String articleid;
	@BindView(R.id.back) ImageView mBack;
	@BindView(R.id.comment_type) TextView commentType;
	@BindView(R.id.comment_count) TextView commentCount;
	@BindView(R.id.funs_sort) ImageView funsSort;
	@BindView(R.id.select_comment) LinearLayout selectLayout;
	@BindView(R.id.lv_comment_list) PullToRefreshListView mListView;
	@BindView(R.id.network_error) LinearLayout mNetError;
	@BindView(R.id.load) ImageView load;
	@BindView(R.id.comment_keyboard) CommentKeyBoard mKeyBoard;
	private CommentAdapter mAdapter;

	/**
	 * Kept apart from mData so a refresh or type switch can rebuild the list with the notices
	 * first again.
	 */
	private List<CommentNotice> notices;
	/**
	 * Backing list shared with the adapter: notices first, then comments in load order.
	 */
	private List<Comment> mData;

	private PopupWindow popwin;
	/**下拉刷新*/
	private boolean isRefresh;
	/**加载更多*/
	private boolean isLoad;

	/**是否正在切换评论类型*/
	private boolean isSwitchComment;

	/**
	 * Comment count from the latest successful page response; sendComment also adds one per posted
	 * comment.
	 */
	private int total;

	/**
	 * Next page to request; starts at 1, grows by one after each successful page and returns to 1
	 * on refresh or type switch.
	 */
	private int pageIndex = 1;
	private final int pageSize = 20;

	/**当前的评论类型*/
	private int currentType = ALL_COMMENT;
	/**
	 * Type codes sent to the server as currentType; the popup options map onto these.
	 */
	private final static int ALL_COMMENT = 1;
	private final static int LONG_COMMENT = 2;
	private final static int BEST_COMMENT = 3;
	private final static int HOT_COMMENT = 4;
	private final static int AUTHOR_COMMENT = 5;

	/**切换状态*/
	private int switchType = ALL_COMMENT;

	/**
	 * 0 means not yet known; the next successful page response computes it from total.
	 */
	private int maxPage;
	private KeyboardHelper keyboardHelper;

	@Override
	public int getLayoutId() {
		return R.layout.activity_all_comment;
	}

	@Override
	public void initData() {
		// The article id keys every request here and is passed on to FunsActivity.
		articleid  = getIntent().getStringExtra("articleid");

		View titlebar = findViewById(R.id.title_bar);
		ImageView arrowDown = (ImageView) findViewById(R.id.title_bar_arrow);
		titlebar.setBackgroundColor(theme.color);
		// Theme 0 gets gray icons and text on the themed title bar; any other theme gets white.
		if (theme.themeid==0){
			mBack.setImageResource(R.drawable.back_gray);
			arrowDown.setImageResource(R.drawable.arrow_down_gray);
			funsSort.setImageResource(R.drawable.funs_sort_gray);
			commentType.setTextColor(Color.parseColor("#8a8a8a"));
			commentCount.setTextColor(Color.parseColor("#8a8a8a"));
		}else {
			mBack.setImageResource(R.drawable.back_white);
			arrowDown.setImageResource(R.drawable.arrow_down_white);
			commentType.setTextColor(Color.parseColor("#FFFFFF"));
			commentCount.setTextColor(Color.parseColor("#FFFFFF"));
			funsSort.setImageResource(R.drawable.funs_sort_white);
		}

		// BOTH enables pull down to refresh and pull up to load more.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setShowIndicator(false);

		mData = new ArrayList<>();
		notices = new ArrayList<>();
		mAdapter = new CommentAdapter(mContext,mData);
		mListView.setAdapter(mAdapter);
		// The list stays hidden behind the loading animation until the first page arrives.
		mListView.setVisibility(View.GONE);
		SystemUtils.startLoadAnim(load);


		// The two requests run independently; notices are inserted at index 0 whenever they
		// arrive, so they end up ahead of any comments already loaded.
		requestNotice();
		requestComment();
	}
	@Override
	public void onStart() {
		super.onStart();
		LogUtils.e("onStart ======== >>>>>>>> ");
		// A new helper is made on every onStart; its onCreate runs 100 ms later on the main
		// thread.
		keyboardHelper = new KeyboardHelper(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(keyboardHelper!=null){
					keyboardHelper.onCreate();
				}
			}
		},100);

	}
	@Override
	public void setListener() {
		mKeyBoard.getSendButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting needs a login and is throttled by a timestamp on the application object,
				// so the limit spans screens: with the last post at 10000 ms, a tap at 14000 ms
				// gives 4000, not over 5000, and only shows the toast.
				if(X5Read.getClientUser().isLogin()){//已登录
					long currentTime = System.currentTimeMillis();
					if (currentTime - X5Read.getApplication().lastCommentTime > 5 * 1000) {
						X5Read.getApplication().lastCommentTime = currentTime;
						sendComment();
					}else{
						ToastUtil.showToast("操作太快了，休息一下吧");
					}

				}else{//未登录
					startActivity(new Intent(mContext,UserLoginActivity.class).putExtra("backfrom",true));
				}
			}
		});

		mBack.setOnClickListener(this);
		funsSort.setOnClickListener(this);
		selectLayout.setOnClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				isRefresh = true;
				// Clearing maxPage makes the response recompute it from the fresh total.
				maxPage = 0;
				pageIndex=1;
				requestComment();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
				if(pageIndex<=maxPage){
					isLoad = true;
					requestComment();
				}else{
					CommonUtil.overMax(mContext,mListView, PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views, so the header count is subtracted to index
				// mData; only CommentEntity items open the detail screen, notices do nothing.
				int headViewCount = mListView.getRefreshableView().getHeaderViewsCount();
				int footViewCount = mListView.getRefreshableView().getFooterViewsCount();
				int adapterViewCount = headViewCount+footViewCount+mData.size();
				if(position>=headViewCount && position<adapterViewCount){
					Comment comment = mData.get(position-headViewCount);
					if(comment instanceof CommentEntity){
						Intent intent = new Intent(mContext,CommentDetailActivity.class);
						intent.putExtra("data", (CommentEntity)comment);
						intent.putExtra("type",0);
						mContext.startActivity(intent);
					}

				}
			}
		});
	}

	/**
	 * 请求评论通知接口
	 */
	private void requestNotice() {
		// On success the parsed notices are kept in notices and also inserted at the head of
		// mData.
		RequestInterface.getCommentNotice(articleid, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String ServerNo = response.getString("ServerNo");
							if(ServerNo.equals("SN000")){
								JSONArray jsonArr = CommonJsonUtil.getJSONArray(response.getJSONObject("ResultData"), "data");
								notices.addAll(CommentUtil.getCommentNotices(jsonArr));
								if(notices.size()>0){
									mData.addAll(0, notices);
									mAdapter.notifyDataSetChanged();
								}
							}else if(ServerNo.equals("SN101")){

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}
		);
	}
	/**
	 * 请求评论接口
	 */
	private void requestComment() {
		// currentType and pageIndex select which page of which comment type is fetched, 20 items
		// per page.
		RequestInterface.getCommentList(X5Read.getConfig().getUrl("url_comment_list"), articleid,currentType, pageIndex, 20, 0, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String serverNo = response.getString("ServerNo");
					if (serverNo.equals("SN000")) {
						JSONObject resultData = response.getJSONObject("ResultData");
						total = CommonJsonUtil.getInt(resultData, "total");
						// Ceiling of total over pageSize, done only once per reset: total 40 gives
						// 2, total 41 gives 2 plus 1, so 3.
						if (maxPage == 0) {
							if (total %pageSize == 0) {
								maxPage = total / pageSize;
							} else {
								maxPage = total / pageSize + 1;
							}
						}
						//只有全部评论时显示总数
						if (currentType == ALL_COMMENT) {
							commentCount.setText("("+ total+")");
							commentCount.setVisibility(View.VISIBLE);
						} else {
							commentCount.setVisibility(View.GONE);
						}

						List<CommentEntity> mTemp = new ArrayList<>();
						JSONArray commentList = CommonJsonUtil.getJSONArray(resultData, "commentList");
						for (int i = 0; i < commentList.length(); i++) {
							JSONObject jsonObject = commentList.getJSONObject(i);
							CommentEntity commentEntity = CommonJsonUtil.getCommentEntity(jsonObject);
							mTemp.add(commentEntity);
						}
						//如果是刷新或切换类型
						if (isRefresh || isSwitchComment) {
							mData.clear();
							mData.addAll(notices);
						}
						mData.addAll(mTemp);
						//如果是切换评论类型，重新设置adapter
						if (isSwitchComment) {
							mAdapter = new CommentAdapter(mContext, mData);
							mListView.setAdapter(mAdapter);
							isSwitchComment = false;
						} else {
							mAdapter.notifyDataSetChanged();
						}
						//如果是page num 1
						if (pageIndex == 1 && !isRefresh) {
							SystemUtils.stopLoadAnim(load);
							mListView.setVisibility(View.VISIBLE);
							mNetError.setVisibility(View.GONE);
						}
						//如果是刷新或者加载
						if (isRefresh || isLoad) {
							isRefresh = false;
							isLoad = false;
							mListView.onRefreshComplete();
						}
						// Advanced only after success, so a failed request leaves the same page to
						// be asked for again.
						pageIndex++;
					} else if (serverNo.equals("SN004")) {    //会话超时
						Intent intent = new Intent(mContext, UserLoginActivity.class);
						intent.putExtra("backfrom", false);
						startActivity(intent);
						finish();
					} else {
						NetUtil.getErrorMassage(mContext, serverNo);
					}
				} catch (JSONException e) {
					LogUtils.i(TAG,"请求评论数据json异常"+e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.i(TAG,"请求评论数据失败"+error.getMessage());
				mNetError.setVisibility(View.VISIBLE);
				SystemUtils.stopLoadAnim(load);
				mListView.setVisibility(View.GONE);
				commentCount.setText("");
			}
		});
	}
	/**
	 * 弹出精彩评论，热门评论，作者评论等选项
	 */
	private void showPopup() {
		// initPop routes each option in the popup back to this activity's onClick.
		View contentView = View.inflate(mContext, R.layout.comment_select_popup, null);
		initPop(contentView);
		popwin = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popwin.setFocusable(true);
		ColorDrawable dw = new ColorDrawable();
		popwin.setBackgroundDrawable(dw);
		popwin.showAsDropDown(selectLayout);
		// Dims the window to half alpha while the popup shows; the dismiss listener restores full
		// alpha.
		SystemUtils.setAlpha(mContext,0.5f);
		popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				SystemUtils.setAlpha(mContext,1.0f);
			}
		});
	}
	/**
	 * 初始化popwindow
	 */
	private void initPop(View layout) {
		layout.findViewById(R.id.best_comment).setOnClickListener(AllCommentActivity.this);		//精彩评论
		layout.findViewById(R.id.long_comment).setOnClickListener(AllCommentActivity.this);		//长评
		layout.findViewById(R.id.hot_comment).setOnClickListener(AllCommentActivity.this);			//热评
		layout.findViewById(R.id.author_comment).setOnClickListener(AllCommentActivity.this);		//作者评论
		layout.findViewById(R.id.all_comment).setOnClickListener(AllCommentActivity.this);			//所有评论
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.funs_sort:
			{
				Intent intent = new Intent(mContext, FunsActivity.class);
				intent.putExtra("articleid", articleid);
				startActivity(intent);
			}
			break;
			case R.id.select_comment:		//点击评论类型
				showPopup();
				break;
			case R.id.best_comment:			//精彩评论
				switchType = BEST_COMMENT;
				switchCommentType();
				break;
			case R.id.long_comment:			//长评
				switchType = LONG_COMMENT;
				switchCommentType();
				break;
			case R.id.hot_comment:			//热评
				switchType = HOT_COMMENT;
				switchCommentType();
				break;
			case R.id.author_comment:		//作者评论
				switchType = AUTHOR_COMMENT;
				switchCommentType();
				break;
			case R.id.all_comment:			//所有评论
				switchType = ALL_COMMENT;
				switchCommentType();
				break;
		}
	}
	/**
	 * 切换评论类型
	 */
	private void switchCommentType() {
		// The popup closes first so it goes away even when the chosen type is already current.
		hidePop();
		//如果与当前的状态一致，不做切换
		if (currentType == switchType) {
			return;
		}
		// Paging restarts so the first page of the new type is requested and maxPage is
		// recomputed.
		pageIndex = 1;
		maxPage = 0;
		//清空Adapter
		mAdapter = null;
		mListView.setVisibility(View.GONE);
		SystemUtils.startLoadAnim(load);
		switch (switchType) {
			case ALL_COMMENT:    //所有评论
				commentType.setText("全部评论");
				break;
			case LONG_COMMENT:    //长评
				commentType.setText("长评");
				break;
			case BEST_COMMENT:    //精彩评论
				commentType.setText("精评");
				break;
			case HOT_COMMENT:    //热评
				commentType.setText("热评");
				break;
			case AUTHOR_COMMENT:    //作者评论
				commentType.setText("作者评论");
				break;
		}
		commentCount.setText("");
		currentType = switchType;
		// Tells the response callback to clear mData and set a fresh adapter.
		isSwitchComment = true;
		requestComment();
	}
	/**
	 * 提交评论
	 */
	private void sendComment() {
		// Trailing whitespace is trimmed; empty or all-newline text is rejected and the field is
		// cleared.
		String content = CommonUtil.trimEnd(mKeyBoard.getEditText().getText().toString());
		if (!TextUtils.isEmpty(content)&& !CommonUtil.allIsEnter(content)) {
			// The title sent with the comment is built from the article id; the user id comes from
			// the logged-in client user.
			RequestInterface.sendComment(X5Read.getConfig().getUrl("url_add_comment"), articleid, 1, "0", "0", X5Read.getClientUser().getUserId(),"","", "评论了《" + articleid + "》", content, "", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getString("ServerNo").equals("SN000")) {
							JSONObject result = response.getJSONObject("ResultData");
							int status = result.getInt("status");
							// Status 1 is success; 2 to 7 are specific rejections with their own
							// messages; any other value gets a generic failure.
							if (status == 1) {
								ToastUtil.showToast("评论发表成功");
								mKeyBoard.reset();
								JSONObject jsonObject = response.getJSONObject("ResultData").getJSONObject("comment");
								CommentEntity commentEntity = CommonJsonUtil.getCommentEntity(jsonObject);
								// The new comment goes to index 0, ahead of any notices, and the
								// count text is updated whatever type is showing.
								mData.add(0, commentEntity);
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
								total++;
								commentCount.setText("("+total+")");
							} else if (status == 2) {    //评论含有非法字符
								ToastUtil.showToast("您的评论含有非法字符，不允许发表");
							} else if (status == 3) {    //评论长度不符合规范
								ToastUtil.showToast("您的评论长度不符合规范");
							} else if (status == 4) {    //被加入黑名单，不允许发表
								ToastUtil.showToast("您已经被加入黑名单，不允许发表评论");
							} else if (status == 5) {    //被作者禁言，不允许发表
								ToastUtil.showToast("您已经被作者禁言，不能发表评论");
							} else if (status == 6) {    //超过当天发表评论上限
								ToastUtil.showToast("您发表评论超过今日上限");
							} else if (status == 7) {    //您发表评论太频繁，先休息一下吧
								ToastUtil.showToast("您发表评论太频繁，先休息一下吧");
							} else {
								ToastUtil.showToast("评论发表失败");
							}
						} else {
							// Any non-success server code is shown to the user as is.
							ToastUtil.showToast(response.getString("ServerNo"));
						}
					} catch (JSONException e) {
						ToastUtil.showToast("评论异常" + e.getMessage());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.showToast("网络错误，请重试");
				}
			});
		} else {
			mKeyBoard.getEditText().setText("");
			ToastUtil.showToast("评论内容为空");
		}
	}
	/**
	 * 隐藏popup
	 */
	private void hidePop() {
		if (popwin != null && popwin.isShowing()) {
			popwin.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels pending list requests by tag so their callbacks do not reach this closed screen;
		// keyboardHelper was created in onStart.
		X5Read.getRequestQuene().cancelAll("getCommentList");
		keyboardHelper.onDestroy();
		super.onDestroy();
	}
}
