/*
 * Shows one user's profile: a zoomable header with the avatar, counts and follow button, above a
 * three-page pager of topic, comment and trace fragments. onCreate reads the userid and jpush
 * extras, builds the views in order and posts a delayed profile request, and parseUserDetail fills
 * the header and reveals the scroll view. Scrolling past the in-page tab row pins a top tab row
 * and locks the outer scroll, and back unpins it. The follow state is kept in focusType, which
 * toggleFocus and getRelation set from server replies. Login changes arrive through update and are
 * handed to mHandler.
 */
package com.dortetix.xiangread.usercenter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseFragmentActivity;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.library.parallaxview.PullToZoomScrollViewEx;
import com.dortetix.xiangread.usercenter.entity.UserInfo;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.pulltorefresh.ObserverScrollView;
import com.lib.basicframwork.utils.JumpIntent;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class UserDetailActivity extends BaseFragmentActivity implements View.OnClickListener, ObserverScrollView.ScrollChangedListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Profile owner id from the launching intent; it is compared with the signed-in user to decide
	 * between own-profile and other-user behaviour.
	 */
	private String userid;
	private final String TAG = UserDetailActivity.class.getSimpleName();
	private ImageView mBack,mSet;
	private Button addCare;
	private LinearLayout mNetError;
	private ImageView load;
	private TextView titleText;
	private PullToZoomScrollViewEx mScrollView;
	private View mHeaderView, mZoomView, mContentView;
	// zoomview
	private ImageView userIcon;
	// headerview
	private UHeadView head;
	private TextView userName,userSignture;
	private ULevelView userLevel;
	private TextView focusCount,funsCount,giveCount;
	private LinearLayout focusArea,funsArea,receivePresents;
	private TextView receiveCount,isVip;
	private ImageView userSex;

	// content
	private ViewPager viewpager;
	private RadioGroup indicate,topTab;
	private BaseLazyFragment[] fragments;

	private UserInfo userInfo;

	private ObserverScrollView oScroll;
	private FrameLayout titleArea,topTabLaytout;
	/**
	 * Reused buffer for getLocationOnScreen, so onScroll allocates nothing on each scroll event.
	 */
	private int[] location = new int[2];
	/**
	 * Status bar height in pixels; on KitKat and later the bars are padded by it and the pager is
	 * shortened by it.
	 */
	private int statusHeight;
	private boolean jpush;
	private ImageView topBack;
	/**
	 * Height of the zoom header, 220dp in pixels, for example 660px at density 3.
	 */
	private int zoomImageHeight;
	/**
	 * Pager positions, matching the order of the fragments array.
	 */
	private static final int PAGE_SELF_TOPIC = 0, PAGE_SELF_COMMENT = 1, PAGE_SELF_TRACE = 2;
	/**
	 * Preferences for the signed-in user's own profile, opened only when the viewed profile is
	 * that user's; otherwise it stays null.
	 */
	private SharedPreferences userSp;
	/**
	 * Next follow action: 1 sends a follow, 2 sends an unfollow, and 0 (set by relationFailed)
	 * matches neither branch in toggleFocus.
	 */
	private int focusType;
	/**
	 * Message codes posted from update so the work runs on the handler's thread.
	 */
	private final int GET_RELATION = 100, REFRESH_INFO = 200;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_RELATION:
				getRelation();
				break;
			case REFRESH_INFO:
				refreshInfo();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// statusHeight and zoomImageHeight must be set before loadViews, which uses them for the
		// header size and the pager height.
		super.onCreate(savedInstanceState);
		SystemUtils.translucentStatuBar(this);
		setContentView(R.layout.activity_user_detail);
		statusHeight = SystemUtils.getStatusHeight(mContext);
		zoomImageHeight = SystemUtils.dp2px(mContext, 220);
		userid = getIntent().getStringExtra("userid");
		jpush = getIntent().getBooleanExtra("jpush", false);
		// loadViews inflates the zoom, header and content views that initView searches, and
		// initView finds the pager and buttons that initData needs, so this order is required.
		loadViews();
		// 初始化界面
		initView();
		initData();

	}

	private void loadViews() {
		mScrollView = (PullToZoomScrollViewEx) findViewById(R.id.userscroll);

		// These views are inflated with no parent and are only attached when handed to the
		// PullToZoomScrollViewEx below.
		mZoomView = getLayoutInflater().inflate(R.layout.layout_zoom_image, null);
		mHeaderView = getLayoutInflater().inflate(R.layout.layout_user_detail_header, null);
		mContentView = getLayoutInflater().inflate(R.layout.layout_user_detail_content, null);

		mScrollView.setZoomView(mZoomView);
		mScrollView.setHeaderView(mHeaderView);
		mScrollView.setScrollContentView(mContentView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SystemUtils.getScreenWidth(mContext), zoomImageHeight);
		mScrollView.setHeaderLayoutParams(params);
		// Scroll events come from the inner root view, not from the zoom wrapper itself.
		oScroll = mScrollView.getPullRootView();
		oScroll.addScrollChangedListener(this);
		// This runs on every layout pass because it is never removed. The pager is sized to the
		// scroll view height minus 40dp, and minus the status bar from KitKat on. For example,
		// 1920 - 120 - 75 = 1725px at density 3 with a 75px status bar. The pager is laid out
		// again only when that height changes; setting it on every pass would ask for another
		// layout pass each time, without end.
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int scrollHeight = mScrollView.getHeight();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
				int oldHeight = params.height;
				params.height = scrollHeight - SystemUtils.dp2px(mContext, 40);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					params.height = params.height - statusHeight;
				}
				if (params.height != oldHeight) {
					viewpager.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * Binds both the full title bar and the compact pinned tab bar; only one of them is visible at
	 * a time, as chosen in onScroll.
	 */
	private void initView() {
		titleArea = (FrameLayout) findViewById(R.id.title_area);
		mBack = (ImageView) titleArea.findViewById(R.id.back);
		titleText = (TextView) titleArea.findViewById(R.id.title_text);
		mSet = (ImageView) titleArea.findViewById(R.id.set);
		addCare = (Button) titleArea.findViewById(R.id.add_care);
		topTabLaytout = (FrameLayout) findViewById(R.id.top_tab_layout);
		topBack = (ImageView) topTabLaytout.findViewById(R.id.top_back);
		topTab = (RadioGroup) topTabLaytout.findViewById(R.id.top_indicate);

		mBack.setOnClickListener(this);
		mSet.setOnClickListener(this);
		addCare.setOnClickListener(this);
		topBack.setOnClickListener(this);

		load = (ImageView) findViewById(R.id.load_info);
		mNetError = (LinearLayout) findViewById(R.id.net_error);

		// zoomView
		userIcon = (ImageView) mZoomView.findViewById(R.id.zoom_icon);
		// headerview
		head = (UHeadView) mHeaderView.findViewById(R.id.head);
		userName = (TextView) mHeaderView.findViewById(R.id.user_name);
		userSex = (ImageView) mHeaderView.findViewById(R.id.user_sex);
		userLevel = (ULevelView) mHeaderView.findViewById(R.id.user_level);
		userSignture = (TextView) mHeaderView.findViewById(R.id.signture);
		funsArea = (LinearLayout) mHeaderView.findViewById(R.id.funs_kind);
		funsArea.setOnClickListener(this);
		
		funsCount = (TextView) mHeaderView.findViewById(R.id.funs_count);
		focusArea = (LinearLayout) mHeaderView.findViewById(R.id.focus_kind);
		focusArea.setOnClickListener(this);
		focusCount = (TextView) mHeaderView.findViewById(R.id.focus_count);
		
		giveCount = (TextView) mHeaderView.findViewById(R.id.give_count);
		receivePresents = (LinearLayout) mHeaderView.findViewById(R.id.receive_presents);
		receiveCount = (TextView) mHeaderView.findViewById(R.id.receive_count);
		isVip = (TextView) mHeaderView.findViewById(R.id.isVip);

		// content
		indicate = (RadioGroup) mContentView.findViewById(R.id.user_detail_indicate);
		viewpager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		viewpager.addOnPageChangeListener(this);
		indicate.setOnCheckedChangeListener(this);

		// With the translucent status bar the content starts under it, so both bars are pushed
		// down by its height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			topTabLaytout.setPadding(topTabLaytout.getPaddingLeft(), topTabLaytout.getPaddingTop() + statusHeight, topTabLaytout.getPaddingRight(), topTabLaytout.getPaddingBottom());
			titleArea.setPadding(titleArea.getPaddingLeft(), titleArea.getPaddingTop() + statusHeight, titleArea.getPaddingRight(), titleArea.getPaddingBottom());
		}
	}

	@Override
	public void onScroll(int l, int t, int oldl, int oldt) {
		indicate.getLocationOnScreen(location);
		if (location[1] <= statusHeight) {
			oScroll.setScrollable(false);
			topTabLaytout.setVisibility(View.VISIBLE);
			titleArea.setVisibility(View.GONE);
			topTab.setOnCheckedChangeListener(this);
			indicate.setOnCheckedChangeListener(null);
		} else {
			oScroll.setScrollable(true);
			topTabLaytout.setVisibility(View.GONE);
			titleArea.setVisibility(View.VISIBLE);
			topTab.setOnCheckedChangeListener(null);
			indicate.setOnCheckedChangeListener(this);
		}
	}

	private void initData() {

		// Fragments are built once and reused by the adapter; an offscreen limit of length - 1 (2
		// here) keeps all three pages alive at once.
		fragments = new BaseLazyFragment[3];
		fragments[0] = new FragmentUserSelfTopic(userid);
		fragments[1] = new FragmentUserSelfComment(userid);
		fragments[2] = new FragmentUserSelfTrace(userid);
		viewpager.setOffscreenPageLimit(fragments.length - 1);
		viewpager.setAdapter(new UserDetailPagerAdapter(getSupportFragmentManager()));
		// Own profile shows the settings button and caches data to userSp; another user's profile
		// shows the follow button instead.
		if (userid.equals(X5Read.getClientUser().getUserId())) {
			userSp = SPUtils.getSp(mContext, "user_info_" + userid);
			// 自己
			mSet.setVisibility(View.VISIBLE);
			addCare.setVisibility(View.GONE);
		} else {
			// 他人
			mSet.setVisibility(View.GONE);
			addCare.setVisibility(View.VISIBLE);
		}
		// 开始加载
		SystemUtils.startLoadAnim(load);
		// The content stays hidden behind the loading animation until parseUserDetail succeeds.
		mScrollView.setVisibility(View.GONE);

		// Empty holder that parseUserDetail fills; toggleFocus reads its type field.
		userInfo = new UserInfo();
		// Starts the profile request 200ms after setup instead of right away.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 请求网络数据
				requestUserDetail();
			}
		}, 200);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back || v.getId() == R.id.top_back) {
			onBackPressed();
		} else if (v.getId() == R.id.set) {
			JumpIntent.jump(UserDetailActivity.this, ChangeUserInfoActivity.class);
		} else if (v.getId() == R.id.add_care) {
			// Guests are sent to login with "backfrom" set; after login, update refreshes the
			// relation through GET_RELATION.
			if (X5Read.getClientUser().isLogin()) {
				toggleFocus();
			} else {
				Intent intent = new Intent(mContext, UserLoginActivity.class);
				intent.putExtra("backfrom", true);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.funs_kind) {
			// FocusAndFunsActivity opens on page 1 for fans and page 0 for followed users.
			startActivity(new Intent(mContext, FocusAndFunsActivity.class).putExtra("userid", userid).putExtra("page", 1));
		} else if (v.getId() == R.id.focus_kind) {
			startActivity(new Intent(mContext, FocusAndFunsActivity.class).putExtra("userid", userid).putExtra("page", 0));
		}
	}

	/**
	 * Sends follow or unfollow depending on focusType. A server code of 1 or 2 counts as success
	 * and flips focusType, so the next tap reverses the action.
	 */
	private void toggleFocus() {

		RequestInterface.toggleFocus(userid, focusType, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String serverNo = response.getString("ServerNo");
					if (serverNo.equals("SN000")) {
						JSONObject resultObject = response.getJSONObject("ResultData");
						if (focusType == 1) {
							// 关注
							int code = CommonJsonUtil.getInt(resultObject, "follow");
							if (code == 1 || code == 2) {
								ToastUtil.showToast("关注成功");
								focusType = 2;
								// The label uses userInfo.type from the last profile load, which
								// is not updated here: type 2 or 3 shows the mutual label, any
								// other shows the followed label.
								if (userInfo.type == 3 || userInfo.type == 2) {
									addCare.setText("互关注");
								} else {
									addCare.setText("已关注");
								}
							} else {

								ToastUtil.showToast("关注失败");
							}
						} else if (focusType == 2) {
							// 取关
							int code = CommonJsonUtil.getInt(resultObject, "cancel");
							if (code == 1 || code == 2) {
								ToastUtil.showToast("取消关注");
								focusType = 1;
								addCare.setText("+关注");
							} else {
								ToastUtil.showToast("取消失败");
							}
						}

					} else {
						// Any ServerNo other than SN000 is passed to NetUtil to report the error.
						NetUtil.getErrorMassage(mContext, serverNo);
					}
				} catch (JSONException e) {
					LogUtils.i(TAG, "加关注json异常" + e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.i(TAG, "加关注失败" + error.getMessage());
			}
		});
	}

	/** 获取用户信息 */
	private void requestUserDetail() {
		// Reply handled in parseUserDetail; network failure shows the error panel instead.
		RequestInterface.userDetail(userid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				parseUserDetail(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.i(TAG, "请求用户详情失败 : " + error.getMessage());
				mNetError.setVisibility(View.VISIBLE);
				// The header image stays hidden, so the title bar gets a solid colour to remain
				// visible over the error panel.
				titleArea.setBackgroundColor(Color.parseColor("#fb7299"));
				mScrollView.setVisibility(View.GONE);
				SystemUtils.stopLoadAnim(load);
			}
		});
	}

	/** 解析 用户详情 Json */
	private void parseUserDetail(JSONObject jsonObject) {
		try {
			String serverNo = jsonObject.getString("ServerNo");
			if (serverNo.equals("SN000")) {
				JSONObject resultObject = CommonJsonUtil.getJSONObject(jsonObject, "ResultData");
				userInfo.description = CommonJsonUtil.getString(resultObject, "description");
				userInfo.fengsi = CommonJsonUtil.getInt(resultObject, "fengsi");
				userInfo.focus = CommonJsonUtil.getInt(resultObject, "focus");
				userInfo.level = CommonJsonUtil.getInt(resultObject, "level");
				userInfo.level_name = CommonJsonUtil.getString(resultObject, "level_name");
				userInfo.logo = CommonJsonUtil.getString(resultObject, "logo");
				userInfo.background = CommonJsonUtil.getString(resultObject, "background");
				userInfo.sendgift = CommonJsonUtil.getInt(resultObject, "sendgift");
				userInfo.sex = CommonJsonUtil.getInt(resultObject, "sex");
				userInfo.username = CommonJsonUtil.getString(resultObject, "username");
				userInfo.isauthor = CommonJsonUtil.getInt(resultObject, "isauthor");
				userInfo.type = CommonJsonUtil.getInt(resultObject, "type");
				userInfo.nickname = CommonJsonUtil.getString(resultObject, "nickname");
				// Author-only fields are read only when isauthor is 1; the works JSON is handed to
				// the trace page.
				if (userInfo.isauthor == 1) {
					userInfo.authorlevel = CommonJsonUtil.getInt(resultObject, "authorlevel");
					userInfo.authorlevel_name = CommonJsonUtil.getString(resultObject, "authorlevel_name");
					userInfo.receivegift = CommonJsonUtil.getInt(resultObject, "receivegift");
					JSONObject worksJson = CommonJsonUtil.getJSONObject(resultObject, "author");
					((FragmentUserSelfTrace) fragments[2]).setWorksJson(worksJson);
				}
				// 存储一下
				if (userSp != null) {
					SPUtils.put(userSp,"nickname",userInfo.nickname);
					SPUtils.put(userSp,"logo",userInfo.logo);
					SPUtils.put(userSp,"background",userInfo.background);
					SPUtils.put(userSp, "sex", userInfo.sex + "");
					SPUtils.put(userSp,"description",userInfo.description);
				}
				if (userid.equals(X5Read.getClientUser().getUserId())) {
					titleText.setText("我");
					// vip_endtime is compared in seconds: a stored 1000 against a current 999
					// shows the member badge. Absent, it defaults to 0 and no badge is shown.
					if (userSp.getInt("vip_endtime", 0) > (int)(System.currentTimeMillis()/1000) ) {
						isVip.setVisibility(View.VISIBLE);
						isVip.setText("会员");
					}
				} else {
					titleText.setText(userInfo.nickname);
				}

				// Relation code to button: 0 or 2 offers follow (focusType 1), 1 shows followed
				// and 3 shows mutual (both focusType 2). Any other code leaves text and focusType
				// as they were.
				if (userInfo.type == 0 || userInfo.type == 2) {
					addCare.setText("+关注");
					focusType = 1;
				} else if (userInfo.type == 1) {
					addCare.setText("已关注");
					focusType = 2;
				} else if (userInfo.type == 3) {
					addCare.setText("互关注");
					focusType = 2;
				}

				Glide.with(mContext).load(userInfo.logo).into(head.head);
				Glide.with(mContext).load(userInfo.background).placeholder(R.drawable.usercenter_icon).into(userIcon);
				userName.setText(userInfo.nickname);
				userLevel.setLevel(userInfo.level);
				// Sex 1 and 2 pick the male and female icons; any other value hides the icon.
				if (userInfo.sex == 1) {
					userSex.setVisibility(View.VISIBLE);
					Glide.with(mContext).load(R.drawable.male).into(userSex);
				} else if (userInfo.sex == 2) {
					userSex.setVisibility(View.VISIBLE);
					Glide.with(mContext).load(R.drawable.female).into(userSex);
				} else {
					userSex.setVisibility(View.GONE);
				}
				// A literal "null" string from the server is treated like an empty description.
				if (TextUtils.isEmpty(userInfo.description) || "null".equals(userInfo.description)) {
					userSignture.setText("这个人很懒，什么也没留下");
				} else {
					userSignture.setText(userInfo.description);
				}
				
				funsCount.setText(SystemUtils.transferNum(userInfo.fengsi));
				focusCount.setText(SystemUtils.transferNum(userInfo.focus));
				giveCount.setText(SystemUtils.transferNum(userInfo.sendgift));
				// Author profiles show the head tag and the received-gift count; others hide both.
				if (userInfo.isauthor == 1) {
					head.setTagEnable(true);
					receivePresents.setVisibility(View.VISIBLE);
					receiveCount.setText(SystemUtils.transferNum(userInfo.receivegift));
				} else {
					head.setTagEnable(false);
					receivePresents.setVisibility(View.GONE);
				}

				// Only reached on success, which is where the content replaces the loading
				// animation.
				SystemUtils.stopLoadAnim(load);
				mScrollView.setVisibility(View.VISIBLE);
			} else {
				NetUtil.getErrorMassage(mContext, serverNo);
			}
		} catch (JSONException e) {
			LogUtils.i(TAG, "用户详情json异常 : " + e.getMessage());
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		if (X5Read.getApplication().getOLogin().equals(observable)) {
			if (X5Read.getClientUser().isLogin()) {
				if (userid.equals(X5Read.getClientUser().getUserId())) {
					mHandler.sendEmptyMessage(REFRESH_INFO);
				} else {
					mHandler.sendEmptyMessage(GET_RELATION);
				}

			}
		}
	}

	/**
	 * Hands back the prebuilt fragments by position, so the pages always use the same instances.
	 */
	private class UserDetailPagerAdapter extends FragmentPagerAdapter {

		public UserDetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int i) {
		switch (i) {
		case PAGE_SELF_TOPIC:
			indicate.check(R.id.user_detail_rb_topic);
			topTab.check(R.id.top_rb_user_topic);
			break;
		case PAGE_SELF_COMMENT:
			indicate.check(R.id.user_detail_rb_comment);
			topTab.check(R.id.top_rb_user_comment);
			break;
		case PAGE_SELF_TRACE:
			indicate.check(R.id.user_detail_rb_works);
			topTab.check(R.id.top_rb_user_works);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.user_detail_rb_topic:
			viewpager.setCurrentItem(PAGE_SELF_TOPIC);
			break;
		case R.id.user_detail_rb_comment:
			viewpager.setCurrentItem(PAGE_SELF_COMMENT);
			break;
		case R.id.user_detail_rb_works:
			viewpager.setCurrentItem(PAGE_SELF_TRACE);
			break;
		case R.id.top_rb_user_topic:
			viewpager.setCurrentItem(PAGE_SELF_TOPIC);
			break;
		case R.id.top_rb_user_comment:
			viewpager.setCurrentItem(PAGE_SELF_COMMENT);
			break;
		case R.id.top_rb_user_works:
			viewpager.setCurrentItem(PAGE_SELF_TRACE);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks how the signed-in user relates to this profile. On success it re-enables the follow
	 * button and sets focusType with the same mapping as parseUserDetail.
	 */
	private void getRelation() {
		RequestInterface.fansRelation(X5Read.getClientUser().getUserId(), userid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String serverNo = response.getString("ServerNo");
					if (serverNo.equals("SN000")) {
						JSONObject resultObject = response.getJSONObject("ResultData");
						int type = resultObject.getInt("status");
						// Undoes any earlier disable from relationFailed.
						addCare.setEnabled(true);
						if (type == 0 || type == 2) {
							addCare.setText("+关注");
							focusType = 1;
						} else if (type == 1) {
							addCare.setText("已关注");
							focusType = 2;
						} else if (type == 3) {
							addCare.setText("互关注");
							focusType = 2;
						}
					} else {
						NetUtil.getErrorMassage(mContext, serverNo);
					}
				} catch (JSONException e) {
					relationFailed("关注关系json异常 : " + e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				relationFailed("获取关注关系失败 : " + error.getMessage());
			}
		});
	}

	/** The relation for the current account is unknown, so the follow button is disabled until it is fetched. */
	private void relationFailed(String message) {
		LogUtils.i(TAG, message);
		// With focusType 0, a tap would make toggleFocus match neither branch, and the button is
		// disabled in any case.
		focusType = 0;
		addCare.setEnabled(false);
	}

	/**
	 * Redraws the own profile from the values cached in userSp, for example after they are changed
	 * elsewhere, without a network request.
	 */
	private void refreshInfo() {

		String description = userSp.getString("description", "这个人很懒，什么也没留下");
		userSignture.setText(description);
		if (userSp.getInt("vip_endtime", 0) > (int)(System.currentTimeMillis()/1000) ) {
			isVip.setVisibility(View.VISIBLE);
			isVip.setText("会员");
		}
		else {
			isVip.setVisibility(View.GONE);
		}
		userInfo.nickname = userSp.getString("nickname", "");
		userName.setText(userInfo.nickname);

		// The default "3" matches no branch below, so the sex icon is left as it was; only 0 hides
		// it.
		int sex = Integer.parseInt(userSp.getString("sex", "3"));
		if (sex == 1) {
			userSex.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(R.drawable.male).into(userSex);
		} else if (sex == 2) {
			userSex.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(R.drawable.female).into(userSex);
		} else if(sex == 0){
			userSex.setVisibility(View.GONE);
		}
		
		String logo = userSp.getString("logo", "");
		Glide.with(mContext).load(logo).into(head.head);
		String background = userSp.getString("background", "");
		// An empty cached background falls back to the default header drawable.
		if (!background.equals("")) {
			Glide.with(mContext).load(background).placeholder(R.drawable.usercenter_icon).into(userIcon);
		} else {
			Glide.with(mContext).load(R.drawable.usercenter_icon).into(userIcon);
		}
	}

	@Override
	public void onBackPressed() {
		// A locked outer scroll means the tabs are pinned. The first back press scrolls to the
		// top, restores the in-page tab listener and resets the topic and comment lists; only a
		// later press leaves.
		if (!oScroll.getScrollable()) {
			oScroll.setScrollable(true);
			oScroll.smoothScrollTo(0, 0);
			topTab.setOnCheckedChangeListener(null);
			indicate.setOnCheckedChangeListener(this);
			((FragmentUserSelfTopic) fragments[0]).scrollToFirst();
			((FragmentUserSelfComment) fragments[1]).scrollToFirst();
		} else {
			back();
		}

	}

	private void back() {
		// Counts the activities in the top running task.
		int mActivityCount = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).numActivities;
		// Opened from a push with no other activity in the task, so the main screen is started
		// before finishing to avoid leaving the app empty.
		if (jpush && mActivityCount == 1) {
			startActivity(new Intent(mContext, MainActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending requests tagged "userDetail" so their callbacks do not touch this
		// activity's views after it is destroyed.
		X5Read.getRequestQuene().cancelAll("userDetail");
		super.onDestroy();
	}
}
