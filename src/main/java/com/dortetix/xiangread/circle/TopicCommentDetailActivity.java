/*
 * Shows one comment and its second-level replies for a topic, an article or a dynamic post, and
 * lets the user reply, like, report or delete it. The intent extra "sort" is read once and then
 * picks the backend at every step: 1 uses gid/tid, 3 uses uid/aid, and any other value uses
 * uid/tid. A detail request fills the header and the first page of replies into the shared comment
 * object. Later pull-ups append more pages through index and max. The send, like and delete
 * listeners all change that same comment object in place and then redraw the affected views.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.dortetix.xiangread.circle.adapter.TopicPictureAdapter;
import com.dortetix.xiangread.circle.adapter.TopicReplyAdapter;
import com.dortetix.xiangread.circle.entity.TComment;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.circle.view.AppCustomizedKeyboard;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.util.EmotionUtils;
import com.dortetix.xiangread.view.NoScrollListView;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.utils.UrlImageParser;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;

/**
 * 帖子回复列表
 * 帖子下面的二级评论
 */
public class TopicCommentDetailActivity extends BaseActivity implements View.OnClickListener{

	/** 用于标记需要对该评论回复评论 **/
	private int position = -1;

	/** 评论的内容 **/
	private TComment comment;
	/** 是否为下拉刷新 **/
	private boolean isRefresh;
	/**
	 * index is the next page to request and starts at 1; max is the page count and 0 means "not
	 * yet computed". Only the ids that the chosen sort reads are filled from the intent, and the
	 * rest keep their defaults.
	 */
	private int gid, cid, tid, max, index = 1, PAGE_SIZE = 20, sort, role, user_role, aid;
	private String uid;
	/**
	 * Set from the intent extra "re" and cleared after the first successful load, so the keyboard
	 * opens automatically at most once.
	 */
	private boolean needRe;//弹出软键盘

	private TopicReplyAdapter replyAdapter;
	private UHeadView head;
	private TextView name, date, topicContent, likeCount, commentNum, report, del;
	private ULevelView user_level;
	private ImageView funsLevel;
	private NoScrollListView topicPicList;
	private PopupWindow moreDealPop;
	@BindView(R.id.mk_bottom) AppCustomizedKeyboard keyboard;
	@BindView(R.id.load) ImageView load;
	@BindView(R.id.net_error) LinearLayout netError;
	@BindView(R.id.contentArea) LinearLayout contentArea;
	@BindView(R.id.view_tbar) View titleBar;
	@BindView(R.id.back) ImageView titleBarBack;
	@BindView(R.id.more_deal) ImageView moreDeal;
	@BindView(R.id.title) TextView topTitle;
	@BindView(R.id.comment_rv) PullToRefreshListView listView;
	@Override
	public int getLayoutId() {
		return R.layout.activity_topic_detail;
	}

	@Override
	public void initData() {
		// The order matters: the popup must exist before requestData, because detail_listener
		// calls refreshPopUI, which writes to the del view created in initPopView.
		initParam();
		initView();
		initDealPop();
		SystemUtils.startLoadAnim(load);
		// The content stays hidden behind the loading animation until detail_listener makes it
		// visible; after a failed load only the error view is shown.
		contentArea.setVisibility(View.GONE);
		requestData();
	}

	private void initParam(){
		Intent intent = getIntent();
		// Every id falls back to 1 and role falls back to 0 when the extra is absent, so a missing
		// extra sends a request for id 1 instead of failing here.
		cid = intent.getIntExtra("cid", 1);
		needRe = intent.getIntExtra("re", 0) != 0;
		sort = intent.getIntExtra("sort", 1);
		role = intent.getIntExtra("role", 0);
		user_role = intent.getIntExtra("user_role", 0);
		if(sort == 1){
			gid = intent.getIntExtra("gid", 1);
			tid = intent.getIntExtra("tid", 1);
		}else if(sort == 3){
			uid = intent.getStringExtra("uid");
			aid = intent.getIntExtra("aid", 1);
		}else{
			uid = intent.getStringExtra("uid");
			tid = intent.getIntExtra("tid", 1);
		}
	}

	private void initView(){
		titleBar.setBackgroundColor(theme.color);
		if(theme.themeid == 0) {
			titleBarBack.setImageResource(R.drawable.back_gray);
			topTitle.setTextColor(Color.parseColor("#8a8a8a"));
			moreDeal.setImageResource(R.drawable.more_deal_gray);
		} else {
			titleBarBack.setImageResource(R.drawable.back_white);
			topTitle.setTextColor(Color.WHITE);
			moreDeal.setImageResource(R.drawable.more_deal_white);
		}

		topTitle.setText("评论详细");

		// The header layout is inflated without a parent and added as a list header, so the main
		// comment scrolls together with its replies.
		View view = LayoutInflater.from(mContext).inflate(R.layout.header_view_topic_detail, null);

		view.findViewById(R.id.circle_name).setVisibility(View.GONE);
		head = (UHeadView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		user_level = (ULevelView) view.findViewById(R.id.user_level);
		((ULevelView)view.findViewById(R.id.host_tag)).setTextType(role);
		funsLevel = (ImageView) view.findViewById(R.id.funs_level);
		date = (TextView) view.findViewById(R.id.date);
		((ImageView) view.findViewById(R.id.best_tag)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.topic_title)).setVisibility(View.GONE);
		topicContent = (TextView) view.findViewById(R.id.topic_content);
		topicPicList = (NoScrollListView) view.findViewById(R.id.topic_pic_list);
		likeCount = (TextView) view.findViewById(R.id.like);
		commentNum = (TextView) view.findViewById(R.id.comment_num);

		// The header must be added before any setAdapter call, which only happens later in
		// detail_listener.
		listView.getRefreshableView().addHeaderView(view);
		listView.setShowIndicator(false);

		// The keyboard is configured here once; later code only changes its hint, opens or closes
		// it, and reads or clears its text.
		keyboard.create(null, null, null, true, false);
		keyboard.show(true, false, false, false);
		keyboard.setHint("评论一下吧~");
	}

	@Override
	public void setListener() {
		titleBarBack.setOnClickListener(this);
		moreDeal.setOnClickListener(this);
		head.setOnClickListener(this);
		name.setOnClickListener(this);
		topicContent.setOnClickListener(this);
		likeCount.setOnClickListener(this);
		// The browser gets the full image list plus the tapped index, so it can open on that
		// picture and page through the rest.
		topicPicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, PictureBrowserActivity.class);
				intent.putExtra("datas", comment.image);
				intent.putExtra("position", position);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_scale_in, 0);
			}
		});

		// 发送评论
		keyboard.setSendListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});

		// 软键盘消失
		keyboard.setOnDismissListener(new AppCustomizedKeyboard.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Closing the keyboard drops any selected sub-reply target, so the next send
				// answers the main comment again.
				position = -1;
				keyboard.setHint("回复评论");
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts paging: with max at 0, detail_listener recomputes the page
				// count from the fresh reply count, and isRefresh tells the listeners to end the
				// refresh spinner.
				index = 1;
				max = 0;
				isRefresh = true;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with max 3 and index 2 after the first load, two more pull-ups fetch
				// pages 2 and 3, and the third pull-up goes to overMax.
				if(index <= max){
					requestReply();
				}else{
					CommonUtil.overMax(mContext, listView, null);
				}
			}
		});
	}

	/**
	 * 发送评论
	 */
	private void sendComment(){
		// Spaces are removed before the check, so text made only of spaces, or only of line
		// breaks, counts as empty.
		String strComment = CommonUtil.delAllSpace(keyboard.getText().toString());
		if(!TextUtils.isEmpty(strComment) && !CommonUtil.allIsEnter(strComment)){
			if(X5Read.getClientUser().isLogin()){

				long now = System.currentTimeMillis();
				// The last-send time is stored on the application object, so the limit applies
				// across screens. Example: last send at 10000 ms and now 13000 gives a gap of
				// 3000, which is rejected; the stored time only moves forward when a send is
				// accepted.
				long gap = now - X5Read.getApplication().lastCommentTime;
				if (gap > 5 * 1000) {
					X5Read.getApplication().lastCommentTime = now;
				}else{
					ToastUtil.showToast("操作太快了，休息一下吧");
					return;
				}
				showProgress("评论发表中...");
				// Send stays disabled until send_listener or send_error_listener re-enables it,
				// which blocks double submissions.
				keyboard.setSendEnable(false);
				//被回复的评论ID

				int puid;
				// position -1 targets the main comment itself; otherwise the parent is the
				// sub-reply that toReply selected from the current replyList.
				if (position == -1) {
					puid = comment._id;
				} else {
					puid = comment.replyList.get(position)._id;
				}

				if(sort == 1){
					sendTopicReply(strComment, puid);
				}else if(sort == 3){
					sendArticleReply(strComment,puid);
				}else{
					sendDynamicReply(strComment, puid);
				}
			}else{
				Intent intent = new Intent(mContext, UserLoginActivity.class);
				intent.putExtra("backfrom", true);
				startActivity(intent);
			}
		}else{
			keyboard.setText("");
			ToastUtil.showToast("请输入评论内容");
		}
	}

	/**
	 * 发送动态回复
	 * @param strComment
	 * @param puid
	 */
	private void sendDynamicReply(String strComment, int puid) {
		// Besides the type code 2, the main comment id is passed alongside puid, so the new reply
		// is filed under this comment even when it answers a sub-reply.
		RequestInterface.dynamicAddComment(uid, tid, 2, comment._id, puid, 0, //用于二级回复,所以是传入comment的id
				strComment, null, send_listener, send_error_listener);
	}

	/**
	 * 发送文章回复
	 * @param strComment
	 * @param puid
	 */
	private void sendArticleReply(String strComment, int puid) {
		RequestInterface.articleAddComment(uid, aid, 2, comment._id, puid, 0, //用于二级回复,所以是传入comment的id
				strComment, null, send_listener, send_error_listener);
	}
	/**
	 * 发送帖子回复
	 * @param strComment
	 * @param puid
	 */
	private void sendTopicReply(String strComment, int puid) {
		RequestInterface.topicAddComment(gid, tid, 2, comment._id, puid, 0, //用于二级回复,所以是传入comment的id
				strComment, null, send_listener, send_error_listener);
	}

	/**
	 * 发送回复返回
	 */
	private Response.ErrorListener send_error_listener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			hideProgress();
			keyboard.setSendEnable(true);
			ToastUtil.showToast("网络异常");
		}
	};

	private Response.Listener<JSONObject> send_listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonobject) {
			LogUtils.toast(mContext, "success");
			// The listener returns to replying to the main comment whatever the outcome, and the
			// keyboard text is cleared at the end even when the server rejects the post.
			position = -1;//重置
			hideProgress();
			keyboard.setSendEnable(true);

			String ServerNo = CommonJsonUtil.getString(jsonobject,
					"ServerNo");
			if (ServerNo.equals("SN000")) {
				JSONObject resultJson = CommonJsonUtil
						.getJSONObject(jsonobject, "ResultData");
				final int status = CommonJsonUtil.getInt(resultJson, "status");
				if(status == 1){
					// The local variable shadows the field, which is why the list insert and the
					// counter below go through the outer instance.
					TComment comment = CircleUtil.createComment(CommonJsonUtil.getJSONObject(resultJson, "comment"));

					// The new reply is placed at the top of the local list instead of reloading,
					// and replycount is raised to match, so the header count updates without
					// another request.
					TopicCommentDetailActivity.this.comment.replyList.add(0, comment);
					replyAdapter.notifyDataSetChanged();
					TopicCommentDetailActivity.this.comment.replycount++;
					commentNum.setText(String.valueOf(TopicCommentDetailActivity.this.comment.replycount));
				}else{
					ToastUtil.showToast("发表失败");
				}

			} else {
				NetUtil.getErrorMassage(mContext, ServerNo);
			}

			keyboard.clear();
		}
	};

	/**
	 * 初始化数据
	 */
	private void requestData(){
		// Every branch reuses the same detail listeners; only the request ids differ by sort.
		if(sort == 1){
			topicCommentDetail();
		}else if(sort == 3){
			articleCommentDetail();
		}else{
			dynamicCommentDetail();
		}
	}

	/**
	 * 请求动态评论详情
	 */
	private void dynamicCommentDetail(){
		// The fourth argument 0 and the current index, 1 on first load or after a pull-down, ask
		// for the first page of replies together with the comment.
		RequestInterface.dynamicCommentDetail(uid, tid, cid, 0, index, PAGE_SIZE
				, detail_listener, detail_error_listener);
	}

	/**
	 * 请求文章评论详情
	 */
	private void articleCommentDetail(){
		RequestInterface.articleCommentDetail(uid, aid, cid, 0, index, PAGE_SIZE
				, detail_listener, detail_error_listener);
	}

	/**
	 * 请求帖子评论详情
	 */
	private void topicCommentDetail(){
		RequestInterface.topicCommentDetail(gid, tid, cid, 0, index, PAGE_SIZE
				, detail_listener, detail_error_listener);
	}

	/**
	 * 初始化内容
	 */
	private Response.ErrorListener detail_error_listener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			SystemUtils.stopLoadAnim(load);
			// contentArea was hidden in initData and stays hidden here, so the error view replaces
			// the page; a failed pull-down also ends its spinner.
			netError.setVisibility(View.VISIBLE);
			if(isRefresh){
				isRefresh = false;
				listView.onRefreshComplete();
			}
		}
	};
	private Response.Listener<JSONObject> detail_listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonobject) {
			SystemUtils.stopLoadAnim(load);
			contentArea.setVisibility(View.VISIBLE);
			moreDeal.setVisibility(View.VISIBLE);

			String ServerNo = CommonJsonUtil.getString(jsonobject,
					"ServerNo");
			if (ServerNo.equals("SN000")) {
				JSONObject resultJson = CommonJsonUtil
						.getJSONObject(jsonobject, "ResultData");

				JSONObject jsonObject = CommonJsonUtil.getJSONObject(resultJson, "comment");

				// The whole comment object is rebuilt from the response, so earlier appended pages
				// and local like or reply changes are discarded on refresh.
				comment = CircleUtil.createComment(jsonObject);

				if(max == 0){
					// This is a ceiling division. Example: 45 replies gives 45 % 20 = 5, so max =
					// 45 / 20 + 1 = 3; 40 replies gives exactly 2. Pull-up is only switched on
					// when more than one page exists.
					max = comment.replycount % PAGE_SIZE == 0 ? (comment.replycount / PAGE_SIZE)
							: (comment.replycount / PAGE_SIZE + 1);
					if(max > 1){
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}

				// This has to run after comment is assigned, because deciding whether to show
				// delete depends on the comment's userid.
				refreshPopUI();

				// The avatar is loaded into the head view's inner image field, not into the
				// UHeadView itself.
				Glide.with(mContext).load(comment.logo).into(head.head);

				name.setText(comment.nickname);
				user_level.setLevel(comment.level);
				funsLevel.setVisibility(View.GONE);
				date.setText(SystemUtils.transferSeconds(comment.addtime));

				if(TextUtils.isEmpty(comment.content)){
					topicContent.setVisibility(View.GONE);
				}else {
					// The content goes through the emotion handler first, then Html.fromHtml with
					// an image getter bound to topicContent, so inline images load into that same
					// TextView.
					topicContent.setText(Html.fromHtml(EmotionUtils.with(mContext).handleContent(comment.content), new UrlImageParser(mContext, topicContent), null));
					topicContent.setVisibility(View.VISIBLE);
				}

				if(comment.image.size() > 0){
					// The picture list is only filled when the comment has images.
					TopicPictureAdapter pictureAdapter = new TopicPictureAdapter(mContext, comment.image, false);
					topicPicList.setAdapter(pictureAdapter);
					if(topicPicList.getVisibility() == View.GONE){
						topicPicList.setVisibility(View.VISIBLE);
					}
				}

				// islike 0 shows the unchecked icon and any other value shows the checked icon; a
				// count of 0 shows the word label instead of a number.
				likeCount.setCompoundDrawablesWithIntrinsicBounds(0, comment.islike == 0 ? R.drawable.article_like_unchecked
						: R.drawable.article_like_checked, 0, 0);
				if(comment.likecount > 0) {
					likeCount.setText(String.valueOf(comment.likecount));
				} else {
					likeCount.setText("喜欢");
				}
				commentNum.setText(SystemUtils.transferNum(comment.replycount));

				// A new adapter is built on each successful load, because comment and its
				// replyList are new objects.
				replyAdapter = new TopicReplyAdapter(mContext, comment.replyList, comment._id,
						sort);
				listView.setAdapter(replyAdapter);

				// This runs after the adapter is set, so a reply started from the incoming intent
				// opens over the filled list.
				if(needRe){
					needRe = false;
					keyboard.open();
				}

				if(isRefresh){
					isRefresh = false;
					listView.onRefreshComplete();
				}

				// After the first page has loaded, index is 2, which is the first page that
				// requestReply asks for.
				index ++;
			} else {
				NetUtil.getErrorMassage(mContext, ServerNo);
				if(isRefresh){
					isRefresh = false;
					listView.onRefreshComplete();
				}
			}
		}
	};

	/**
	 * 请求回复列表
	 */
	private void requestReply(){
		if(sort == 1){
			topicReply();
		}else if(sort == 3){
			articleReply();
		}else{
			dynamicReply();
		}
	}

	/**
	 * 请求动态回复列表
	 */
	private void dynamicReply(){
		// Unlike the detail requests, the reply-list calls send no extra 0 argument; only id, cid,
		// page and size.
		RequestInterface.dynamicReplyList(uid, tid, cid, index, PAGE_SIZE, reply_listener, reply_error_listener);
	}

	/**
	 * 请求文章回复列表
	 */
	private void articleReply(){
		RequestInterface.articleReplyList(uid, aid, cid, index, PAGE_SIZE, reply_listener, reply_error_listener);
	}
	/**
	 * 请求帖子回复列表
	 */
	private void topicReply(){
		RequestInterface.topicReplyList(gid, tid, cid, index, PAGE_SIZE, reply_listener, reply_error_listener);
	}

	/**
	 * 请求回复列表结果
	 */
	private Response.ErrorListener reply_error_listener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// index is not moved on failure, so the next pull-up retries the same page.
			ToastUtil.showToast("网络异常");
			listView.onRefreshComplete();
		}
	};
	private Response.Listener<JSONObject> reply_listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonobject) {
			try {
				String ServerNo = CommonJsonUtil.getString(jsonobject, "ServerNo");
				if (ServerNo.equals("SN000")) {
					JSONObject resultJson = CommonJsonUtil.getJSONObject(jsonobject, "ResultData");
					JSONArray array = CommonJsonUtil.getJSONArray(resultJson, "replyList");

					// Each page is appended to the end of the same replyList the adapter holds, so
					// notifyDataSetChanged is enough to show it.
					for (int i = 0; i < array.length(); i++) {
						comment.replyList.add(CircleUtil.createComment(array.getJSONObject(i)));
					}
					replyAdapter.notifyDataSetChanged();

					// index only advances when the server returns SN000; every path still ends the
					// pull-up spinner.
					index ++;
					listView.onRefreshComplete();
				} else {
					NetUtil.getErrorMassage(mContext, ServerNo);
					listView.onRefreshComplete();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.back:
			doFinish();
			break;
		case R.id.more_deal:
			// The keyboard is closed first so it does not stay on top of the bottom popup.
			if(keyboard.isShow()){
				keyboard.dismiss();
			}
			showMoreDealPop();
			break;
		case R.id.txt_report://举报
			hideMoreDealPop();
			Intent intent = new Intent();
			intent.setClass(mContext, ReportActivity.class);
			// The report screen takes sort shifted by one. Topic comments send their group id, and
			// the others send the author's id parsed as an int.
			intent.putExtra("sort", sort + 1);
			intent.putExtra("cid", comment._id);
			if(sort == 1){
				intent.putExtra("gid", comment.gid);
			}else{
				intent.putExtra("touid", Integer.parseInt(comment.userid));
			}
			startActivity(intent);
			break;
		case R.id.txt_del:
			hideMoreDealPop();

			// Delete acts on the cid from the intent, not on comment._id, with action code 7.
			manage();

			break;
		case R.id.like:
			likeCount.setEnabled(false);
			doLike();
			break;
		}
	}

	private void manage(){
		showProgress("正在删除");
		if(sort == 1){
			// The shared listener and errorListener handle the delete result for all three sorts.
			RequestInterface.topicCommentManage(gid, cid, 7, listener, errorListener);
		}else if(sort == 3){
			RequestInterface.articleCommentManage(uid, cid, 7, listener, errorListener);
		}else {
			RequestInterface.dynamicCommentManage(uid, cid, 7, listener, errorListener);
		}
	}

	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonobject) {

			hideProgress();
			String ServerNo = CommonJsonUtil.getString(jsonobject, "ServerNo");
			if(ServerNo.equals("SN000")){
				JSONObject result = CommonJsonUtil.getJSONObject(jsonobject, "ResultData");
				int status = CommonJsonUtil.getInt(result, "status");
				if(status == 1){
					// On success a broadcast carrying the deleted cid is sent before finishing, so
					// a receiver registered for that action can drop the comment from its own
					// list.
					Intent intent = new Intent("app.module.comment.delete");
					intent.putExtra("cid", cid);
					sendBroadcast(intent);
					finish();
				}else{
					// A failed status shows the server's info text, or a fixed message when info
					// is empty.
					String info = CommonJsonUtil.getString(result, "info");
					ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
				}
			}else{
				NetUtil.getErrorMassage(mContext, ServerNo);
			}
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			hideProgress();
			ToastUtil.showToast("网络异常，请稍后重试");
		}
	};

	private void showMoreDealPop(){
		// The window is dimmed to 0.8 while the popup shows; the popup's dismiss listener restores
		// 1.0, which also covers taps outside it.
		SystemUtils.setAlpha(mContext, 0.8f);
		moreDealPop.showAtLocation(head, Gravity.BOTTOM, 0, 0);
	}

	private void initDealPop(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_more_deal_pop, null);
		initPopView(view);

		moreDealPop = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		moreDealPop.setAnimationStyle(R.style.pop_anim_style);
		// An empty background drawable, together with outside-touchable and focusable, lets taps
		// outside and the back key close the popup.
		moreDealPop.setBackgroundDrawable(new ColorDrawable());
		moreDealPop.setOutsideTouchable(true);
		moreDealPop.setFocusable(true);
		moreDealPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				SystemUtils.setAlpha(mContext, 1.0f);
			}
		});
	}

	private void initPopView(View view){

		// The shared popup layout is reduced to report and delete; every other entry is hidden.
		view.findViewById(R.id.txt_choose).setVisibility(View.GONE);
		view.findViewById(R.id.txt_sina).setVisibility(View.GONE);
		view.findViewById(R.id.txt_weixin).setVisibility(View.GONE);
		view.findViewById(R.id.txt_weixin_circle).setVisibility(View.GONE);
		view.findViewById(R.id.txt_qzone).setVisibility(View.GONE);
		view.findViewById(R.id.txt_qq).setVisibility(View.GONE);
		view.findViewById(R.id.txt_order).setVisibility(View.GONE);
		view.findViewById(R.id.txt_collect).setVisibility(View.GONE);
		view.findViewById(R.id.txt_mk_top).setVisibility(View.GONE);
		view.findViewById(R.id.txt_mk_best).setVisibility(View.GONE);

		report = (TextView) view.findViewById(R.id.txt_report);
		del = (TextView) view.findViewById(R.id.txt_del);

		// Both entries go to this activity's onClick, which tells them apart by their view ids
		// txt_report and txt_del.
		report.setOnClickListener(TopicCommentDetailActivity.this);
		del.setOnClickListener(TopicCommentDetailActivity.this);
	}

	/** 刷新管理按钮UI **/
	private void refreshPopUI(){
		// Delete is offered to users with user_role 2 or higher, or when the comment's userid
		// equals the signed-in user's id, compared as strings.
		if(user_role >= 2 || String.valueOf(comment.userid).equals(X5Read.getClientUser().getUserId())){
			del.setVisibility(View.VISIBLE);
		}else{
			del.setVisibility(View.GONE);
		}
	}

	private void hideMoreDealPop(){
		if(moreDealPop != null && moreDealPop.isShowing()){
			moreDealPop.dismiss();
		}
	}

	/**
	 * 喜欢评论
	 */
	private void doLike(){
		if(sort == 1){
			likeTopicComment();
		}else if(sort == 3){
			likeArticleComment();
		}else{
			likeDynamicComment();
		}
	}

	/**
	 * 喜欢动态评论
	 */
	private void likeDynamicComment(){
		// Action 9 likes and 10 unlikes, chosen from the current islike, so each tap toggles the
		// state.
		RequestInterface.dynamicCommentManage(uid, comment._id, comment.islike == 0 ? 9 : 10,
				like_listener, like_error_listener);
	}
	/**
	 * 喜欢文章评论
	 */
	private void likeArticleComment(){
		RequestInterface.articleCommentManage(uid, comment._id, comment.islike == 0 ? 9 : 10,
				like_listener, like_error_listener);
	}

	/**
	 * 喜欢帖子评论
	 */
	private void likeTopicComment(){
		RequestInterface.topicCommentManage(gid, comment._id, comment.islike == 0 ? 9 : 10,
				like_listener, like_error_listener);
	}

	private Response.ErrorListener like_error_listener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			hideProgress();
			// The like button was disabled in onClick; both listeners re-enable it, so only one
			// like request is in flight at a time.
			likeCount.setEnabled(true);
			ToastUtil.showToast("网络异常");

		}
	};

	private Response.Listener<JSONObject> like_listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonobject) {
			hideProgress();
			likeCount.setEnabled(true);

			String ServerNo = CommonJsonUtil.getString(jsonobject,
					"ServerNo");
			if (ServerNo.equals("SN000")) {
				JSONObject resultJson = CommonJsonUtil
						.getJSONObject(jsonobject, "ResultData");
				int like_status = CommonJsonUtil.getInt(resultJson, "status");
				// The local state is flipped only when the server reports status 1. Example:
				// islike 0 with likecount 0 becomes islike 1 with count 1, and the label switches
				// from the word to "1".
				if(like_status == 1){
					if(comment.islike == 0){
						comment.islike = 1;
						comment.likecount ++;
					}else{
						comment.islike = 0;
						comment.likecount --;
					}

					if(comment.likecount > 0) {
						likeCount.setText(String.valueOf(comment.likecount));
					} else {
						likeCount.setText("喜欢");
					}
					likeCount.setCompoundDrawablesWithIntrinsicBounds(0, comment.islike == 0 ? R.drawable.article_like_unchecked
							: R.drawable.article_like_checked, 0, 0);
				}else{
					String info = CommonJsonUtil.getString(resultJson, "info");
					ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
				}
			} else {
				NetUtil.getErrorMassage(mContext, ServerNo);
			}
		}
	};

	/**
	 * 准备回复
	 * @param position
	 */
	public void toReply(int position){
		// Stores which sub-reply is being answered so sendComment sends that reply's _id as the
		// parent; position must index the current replyList.
		this.position = position;

		keyboard.setHint("回复 ：" + comment.replyList.get(position).nickname);
		keyboard.open();
	}

	private void doFinish(){
		// The custom keyboard is closed before finishing, and the system back key goes through the
		// same path.
		if(keyboard.isShow()){
			keyboard.dismiss();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		doFinish();
	}

	@Override
	protected void onDestroy() {
		// Queued requests are cancelled by these four tag strings before the activity is
		// destroyed.
		X5Read.getRequestQuene().cancelAll("topicCommentDetail");
		X5Read.getRequestQuene().cancelAll("replyList");
		X5Read.getRequestQuene().cancelAll("topicLike");
		X5Read.getRequestQuene().cancelAll("topicAddComment");
		super.onDestroy();
	}
}
