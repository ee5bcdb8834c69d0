/*
 * Lets a logged-in user write a comment on an article, posts it, and hands the saved comment back
 * to the caller. initData reads the article id, colours the title bar from the theme and gives the
 * FaceKeyBoard its views; setListener wires the back, toggle and send actions. A send click must
 * pass a login check and a five-second throttle shared across the app before sendComment checks
 * the text and sends the request.
 */
package com.dortetix.xiangread.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.FaceKeyBoard;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommentActivity extends BaseActivity {
	
	@BindView(R.id.keyboard) FaceKeyBoard mKeyboard;
	@BindView(R.id.content) EditText mEditText;
	@BindView(R.id.count) TextView mCountView;
	@BindView(R.id.toggle) ImageView mToggle;
	@BindView(R.id.send) TextView mSend;
	@BindView(R.id.title_text) TextView title;
	@BindView(R.id.title_left_iv) ImageView back;
		
	/**
	 * Taken from the "articleid" extra; it is sent as the comment's target and also placed in the
	 * comment's title string.
	 */
	private String articleId;

	@Override
	public int getLayoutId() {
		return R.layout.activity_write_comment;
	}

	@Override
	public void initData() {
		articleId = getIntent().getStringExtra("articleid");
		findViewById(R.id.common_title).setBackgroundColor(theme.color);
		//0是白色，返回的icon 设成黑的，其他主题返回的icon设成白的，
		if (theme.themeid==0) {
			back.setImageResource(R.drawable.back_gray);
			title.setTextColor(Color.parseColor("#8a8a8a"));
		}else {
			back.setImageResource(R.drawable.back_white);
			title.setTextColor(Color.WHITE);
		}
		title.setText("写条书评温暖作者");
		// The keyboard is registered as the field's text watcher and receives every view it
		// manages before init runs.
		mEditText.addTextChangedListener(mKeyboard);
		mKeyboard.setEditText(mEditText);
		mKeyboard.setCountView(mCountView);
		mKeyboard.setToggleView(mToggle);
		mKeyboard.setSendButton(mSend);
		mKeyboard.init();
		
	}


	@Override
	public void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller gets no comment.
				setResult(RESULT_CANCELED);
				mKeyboard.reset();
				finish();
			}
		});
		mToggle.setOnClickListener(mKeyboard);
		mSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (X5Read.getClientUser().isLogin()) {
					//点击太快操作校验
					
					long currentTime = System.currentTimeMillis();
					// The gap must be strictly over 5000 ms. For example, after a send at 10000
					// ms, a click at 14000 gives 4000 and is refused, a click at exactly 15000 is
					// refused too, and a click at 15001 goes through.
					if (currentTime - X5Read.getApplication().lastCommentTime > 5 * 1000) {

						// The timestamp is stored before sendComment validates anything, so an
						// empty or failed attempt still starts a new five-second window.
						X5Read.getApplication().lastCommentTime = currentTime;
						sendComment();
					} else {
					 ToastUtil.showToast("操作太快了，休息一下吧");
					}
				}else {
					// A user who is not logged in is sent to the login screen instead; nothing is
					// posted and the throttle time is left unchanged.
					startActivity(new Intent(mContext, UserLoginActivity.class).putExtra("backfrom", true));
				}
			}
		});
	}

	public void sendComment() {
		String content = CommonUtil.trimEnd(mKeyboard.getEditText().getText().toString());

		// Text that is empty after trimming the end, or that consists only of line breaks, is
		// cleared from the field and never sent.
		if (TextUtils.isEmpty(content) || CommonUtil.allIsEnter(content)) {
			mKeyboard.getEditText().setText("");
			ToastUtil.showToast("评论内容为空");
			return;
		}

		RequestInterface.sendComment(X5Read.getConfig().getUrl("url_add_comment"), articleId, 1, "0", "0", X5Read.getClientUser().getUserId(), "", "", "评论了《" + articleId + "》", content, "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {

					// "SN000" marks a successful envelope; only then is the status inside
					// "ResultData" looked at. A missing key throws JSONException, which ends in
					// the catch toast.
					if (response.getString("ServerNo").equals("SN000")) {
						JSONObject data = response.getJSONObject("ResultData");
						int status = data.getInt("status");
						if (status == 1) {
							ToastUtil.showToast("评论发表成功");
							mKeyboard.reset();
							mKeyboard.setVisibility(View.GONE);
							 // The nested "comment" is parsed only after the success toast and
							 // keyboard reset. If it is missing, the catch toast shows and the
							 // activity stays open.
							 data = response.getJSONObject("ResultData").getJSONObject("comment");
							CommentEntity entity = CommonJsonUtil.getCommentEntity(data);
							Intent intent = new Intent();
							intent.putExtra("comment", entity);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else if (status == 2) {
							ToastUtil.showToast("您的评论含有非法字符，不允许发表");
						} else if (status == 3) {
							ToastUtil.showToast("您的评论长度不符合规范");
						} else if (status == 4) {
							ToastUtil.showToast("您已经被加入黑名单，不允许发表评论");
						} else if (status == 5) {
							ToastUtil.showToast("您已经被作者禁言，不能发表评论");
						} else if (status == 6) {
							ToastUtil.showToast("您发表评论超过今日上限");
						} else if (status == 7) {
							ToastUtil.showToast("您发表评论太频繁，先休息一下吧");
						} else {
							ToastUtil.showToast("评论发表失败");
						}
					} else {
						// For any other envelope, the raw ServerNo code itself is shown to the
						// user.
						String errMsg = response.getString("ServerNo");
						ToastUtil.showToast(errMsg);
					}

				} catch (JSONException ex) {
					ToastUtil.showToast("评论异常" + ex.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast("网络错误，请重试");
			}
		});

	}
	
}
