/*
 * Lists the chapters of one book, either one volume's chapters or, with no volume, the chapters in
 * the status category given by the "type" extra. getChapterList fills mData from the server and
 * hands it to a ChapterListAdapter along with handleListener, which sends chapter actions through
 * handleChapter. Row taps open either a read-only view or the chapter editor, and the editor's
 * result updates or drops the tapped row. mData, curPosition and chapterInfo are shared by the
 * tap, result and server callbacks. A row leaves the list when its chapter's status no longer
 * equals type.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.CommonDialog;
import com.dortetix.xiangread.writecenter.adapter.ChapterListAdapter;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.dortetix.xiangread.writecenter.entity.VolumeInfo;
import com.dortetix.xiangread.writecenter.view.SelectSendPop;
import com.lib.basicframwork.db.bean.ChapterInfo;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterListActivity extends BaseActivity implements View.OnClickListener {
	PullToRefreshListView listView;
	View titleBar;
	ImageView back;
	TextView title;

	LinearLayout netError;
	ImageView loadingIv;
	Button reLoad;
	LinearLayout noRecord;
	TextView noRecordTv;

	protected ChapterListAdapter adapter;

	private int type;//章节类型
	private String uid;
	private int articleid;
	/**
	 * Set to 0 when no volume is passed; it is sent with type to select rows in the chapter-list
	 * request.
	 */
	private int volumeid;
	/**
	 * Created on the first successful load and shared by reference with the adapter, so changes
	 * made here show after notifyDataSetChanged.
	 */
	private ArrayList<ChapterInfo> mData;
	private BookInfo bookInfo;
	/**
	 * The row last tapped; it is replaced by the editor's returned copy in onActivityResult.
	 */
	private ChapterInfo chapterInfo;
	private SelectSendPop.ChapterHandleListener handleListener;
	/**
	 * The mData index of the row last tapped, used again when the editor returns.
	 */
	private int curPosition;

	@Override
	public void initData() {
		bookInfo = (BookInfo) getIntent().getSerializableExtra("book");
		title.setText("章节列表");
		titleBar.setBackgroundColor(theme.color);
		if (theme.themeid == 0) {
			back.setImageResource(R.drawable.back_gray);
			title.setTextColor(Color.parseColor("#8a8a8a"));
		} else {
			back.setImageResource(R.drawable.back_white);
			title.setTextColor(Color.WHITE);
		}
		reLoad.setVisibility(View.VISIBLE);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);// 设置下拉不分页

		// The user id must be a numeric string, because the requests below pass it through
		// Integer.parseInt, which throws otherwise.
		uid = X5Read.getClientUser().getUserId();
		type = getIntent().getIntExtra("type", 0);
		// The "book" extra is required; without it, this dereference throws.
		articleid = bookInfo.articleid;
		VolumeInfo volumeInfo = (VolumeInfo) getIntent().getSerializableExtra("volumeInfo");
		if (volumeInfo != null) {
			volumeid = volumeInfo.volumeid;
			title.setText(volumeInfo.title);
		} else {
			volumeid = 0;
			// Any type other than 2, 4 or 6 keeps the generic chapter-list title set above.
			switch (type) {
			case 2:
				title.setText("草稿");
				break;
			case 4:
				title.setText("定时章节");
				break;
			case 6:
				title.setText("驳回修改");
				break;
			}
		}
		getChapterList();

	}

	@Override
	public int getLayoutId() {
		return R.layout.write_book_list_act;
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		reLoad.setOnClickListener(this);

		handleListener = new SelectSendPop.ChapterHandleListener() {
			private CommonDialog comdialog;

			@Override
			public void handlerInfo(final ChapterInfo info, final int time, final int type, final int position) {
				// Type 3 is deletion, so it first shows a confirmation dialog with the chapter's
				// title and word count; every other action is sent at once.
				if (type == 3) {
					comdialog = new CommonDialog(mContext, "是否确定删除当前章节？", "章节名：" + info.title + " \n字数：" + info.wordcount, "确定", "取消", null,
							new CommonDialog.CommonDialogListener() {
						@Override
						public void setPositiveButton() {
							comdialog.hidDialog();
							handleChapter(info, time, type, position);
						}

						@Override
						public void setNegativeButton() {
							comdialog.hidDialog();
						}

						@Override
						public void setCheckeButton(View view) {
						}
					});
					comdialog.showCancelOutSide(false);
				} else {
					handleChapter(info, time, type, position);
				}

			}
		};


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one past the mData index, so tapping the first chapter gives
				// position 1 and reads index 0.
				curPosition = position - 1;
				chapterInfo = mData.get(curPosition);
				// Chapters of a book with status 5 or isfinish 1 open read-only, as do chapters
				// with status 1 or 5 and every chapter in a type-1 list. The rest open in the
				// editor with request code 0.
				if (bookInfo.status == 5 || bookInfo.isfinish == 1) {
					intent = new Intent(mContext, ContentUnableEditActivity.class);
					intent.putExtra("chapterInfo", chapterInfo);
					startActivity(intent);
				} else {//书未完结
					if (chapterInfo.status == 1 || chapterInfo.status == 5) {
						intent = new Intent(mContext, ContentUnableEditActivity.class);
						intent.putExtra("chapterInfo", chapterInfo);
						startActivity(intent);
					} else {
						if (type == 1) {
							intent = new Intent(mContext, ContentUnableEditActivity.class);
							intent.putExtra("chapterInfo", chapterInfo);
							startActivity(intent);
						} else {
							intent = new Intent(mContext, AddChapterActivity.class);
							intent.putExtra("chapterInfo", chapterInfo);
							startActivityForResult(intent, 0);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any intent returned for request code 0 is applied, whatever the result code, once a row
		// has been tapped.
		if (requestCode == 0 && data != null && mData != null && chapterInfo != null) {
			chapterInfo = (ChapterInfo) data.getSerializableExtra("chapterInfo");
			// Example: in a draft list (type 2), a chapter still saved with status 2 is updated in
			// place. One returned with another status is removed because it no longer belongs
			// here.
			if (chapterInfo.status == type) {
				ChapterInfo n = mData.get(curPosition);
				n.title = chapterInfo.title;
				n.wordcount = chapterInfo.wordcount;
				n.status = chapterInfo.status;
				n.updatetime = chapterInfo.updatetime;
			} else {
				mData.remove(curPosition);
			}
			adapter.notifyDataSetChanged();
			if (mData.isEmpty()) {
				noRecord.setVisibility(View.VISIBLE);
				noRecordTv.setText("您还没有相关章节");
			}
		}
	}

	/**
	 * 作品章节列表
	 */
	private void getChapterList() {
		loadingIv.setVisibility(View.VISIBLE);
		SystemUtils.startLoadAnim(loadingIv);
		netError.setVisibility(View.GONE);

		// The reply is read only when its ServerNo is "SN000".
		RequestInterface.chapterList(Integer.parseInt(uid), articleid, volumeid, type, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				SystemUtils.stopLoadAnim(loadingIv);
				loadingIv.setVisibility(View.GONE);

				String serverNo = CommonJsonUtil.getString(response, "ServerNo");
				if ("SN000".equals(serverNo)) {
					try {
						JSONObject json = CommonJsonUtil.getJSONObject(response, "ResultData");
						JSONArray array = CommonJsonUtil.getJSONArray(json, "chapterList");
						// A missing or empty chapterList shows the empty-record panel instead of
						// rows.
						if (array == null || array.length() < 1) {
							noRecord.setVisibility(View.VISIBLE);
							noRecordTv.setText("您还没有相关章节");
						} else {
							// Parsed chapters are appended to the existing list, and the adapter
							// is built only once and set on the list after each load.
							if (mData == null)
								mData = new ArrayList<ChapterInfo>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								ChapterInfo chapterInfo = new ChapterInfo();
								chapterInfo.volumeid = CommonJsonUtil.getInt(object, "volumeid");
								chapterInfo.chapterid = CommonJsonUtil.getInt(object, "chapterid");
								chapterInfo.articleid = CommonJsonUtil.getInt(object, "articleid");
								chapterInfo.wordcount = CommonJsonUtil.getInt(object, "wordcount");
								chapterInfo.status = CommonJsonUtil.getInt(object, "status");
								chapterInfo.updatetime = CommonJsonUtil.getInt(object, "updatetime");
								chapterInfo.title = CommonJsonUtil.getString(object, "title");
								mData.add(chapterInfo);
							}
							if (adapter == null)
								adapter = new ChapterListAdapter(mContext, mData, bookInfo, type, handleListener);
							listView.setAdapter(adapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any other ServerNo is shown as a message by NetUtil.
					NetUtil.getErrorMassage(mContext, serverNo);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				SystemUtils.stopLoadAnim(loadingIv);
				loadingIv.setVisibility(View.GONE);
				// A network failure reveals the error panel, whose retry button calls
				// getChapterList again.
				netError.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Sends one chapter action; going by the toasts, type 3 deletes, 4 schedules publication and 5
	 * publishes. This type parameter hides the list's own type field, and on success time becomes
	 * the chapter's updatetime.
	 */
	public void handleChapter(final ChapterInfo info, final int time, final int type, final int position) {
		showProgress("");
		RequestInterface.handleChapter(Integer.parseInt(uid), info.articleid, info.chapterid, time, type, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				hideProgress();
				String serverNo = CommonJsonUtil.getString(response, "ServerNo");
				if ("SN000".equals(serverNo)) {
					JSONObject json = CommonJsonUtil.getJSONObject(response, "ResultData");
					int serverStatus = CommonJsonUtil.getInt(json, "status");
					if (serverStatus == 1) {
						switch (type) {
						case 4:
							ToastUtil.showToast("定时发表成功");
							break;
						case 3:
							ToastUtil.showToast("删除成功");
							break;
						case 5:
							ToastUtil.showToast("发表成功");
							break;
						}

						// position is used directly as an mData index.
						ChapterInfo chapterInfo = mData.get(position);
						chapterInfo.status = type;
						chapterInfo.updatetime = time;
						// Example: in a scheduled list (type 4), scheduling again keeps the row
						// with its new time, while publishing (5) or deleting (3) removes it.
						if (ChapterListActivity.this.type != type) {
							mData.remove(position);
						}
						adapter.notifyDataSetChanged();

						if (mData.isEmpty()) {
							noRecord.setVisibility(View.VISIBLE);
							noRecordTv.setText("您还没有相关章节");
						}
					} else {
						String message = CommonJsonUtil.getString(json, "msg");
						ToastUtil.showToast(message);
					}
				} else {
					NetUtil.getErrorMassage(mContext, serverNo);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgress();
				// On a network failure, the list is left unchanged.
				ToastUtil.showToast("修改失败");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.retry:
			getChapterList();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pending requests under these two tags are cancelled so their responses are not delivered
		// once the activity is destroyed.
		X5Read.getRequestQuene().cancelAll("chapterList");
		X5Read.getRequestQuene().cancelAll("handleChapter");
		super.onDestroy();
	}

}
