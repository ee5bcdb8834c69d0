/*
 * Shows a report form where the user ticks one or more reasons from a fixed grid of checkboxes,
 * can type extra text, and submits them. initData reads the report kind and two ids from the
 * launching Intent, then builds the reason labels that back the grid. setListener wires the back
 * and send buttons and a text watcher on the input. selectList is shared by the grid adapter, the
 * text watcher and send(), and holds the labels currently ticked. send() turns those labels into
 * numeric codes joined by commas, posts them with the typed text, and closes the screen when the
 * server reports success.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements View.OnClickListener{

	@BindView(R.id.common_title)
	View titleBar;
	@BindView(R.id.title_left_iv)
	ImageView back;
	@BindView(R.id.title_text)
	TextView titleTv;
	@BindView(R.id.send)
	TextView send;
	@BindView(R.id.report_content_number)
	TextView contentNumber;
	@BindView(R.id.report_content)
	EditText reportContent;
	@BindView(R.id.grdview)
    GridView gv;

	
	/**
	 * Report kind from the "sort" extra, accepted only as 1 to 6 and passed unchanged to the
	 * request.
	 */
	private int sort;
	private int parentId;//举报对象的父id
	private int childId;//举报对象本身id
	/**
	 * Reason labels in grid order; the text watcher treats the last element as the "其他" entry.
	 */
	private ArrayList<String> list;
	/**
	 * Ticked labels in the order they were ticked, which sets the order of codes in send(). Every
	 * add is guarded by contains, so a label appears at most once.
	 */
	private List<String> selectList;
	private MyAdpater adapter;
	
	@Override
	public void initData() {
		titleBar.setBackgroundColor(theme.color);
		if (theme.themeid == 0) {
			back.setImageResource(R.drawable.back_gray);
			titleTv.setTextColor(Color.parseColor("#8a8a8a"));
		} else {
			back.setImageResource(R.drawable.back_white);
			titleTv.setTextColor(Color.WHITE);
		}
		titleTv.setText("举报");
		Intent intent = getIntent();
		sort = intent.getIntExtra("sort", 0);
		// Each kind reads the parent id from "gid" or "touid" and the child id from "tid", "cid"
		// or "aid", and a missing extra becomes 1. Any other value, including 0 when "sort" is
		// absent, throws during initData.
		switch (sort) {
		case 1:
			parentId = intent.getIntExtra("gid", 1);
			childId = intent.getIntExtra("tid", 1);
			break;
		case 2:
			parentId = intent.getIntExtra("gid", 1);
			childId = intent.getIntExtra("cid", 1);
			break;
		case 3:
			parentId = intent.getIntExtra("touid", 1);
			childId = intent.getIntExtra("aid", 1);
			break;
		case 4:
			parentId = intent.getIntExtra("touid", 1);
			childId = intent.getIntExtra("cid", 1);
			break;
		case 5:
			parentId = intent.getIntExtra("touid", 1);
			childId = intent.getIntExtra("tid", 1);
			break;
		case 6:
			parentId = intent.getIntExtra("touid", 1);
			childId = intent.getIntExtra("cid", 1);
			break;
		default:
			throw new RuntimeException("举报类型不存在");
		}
		// The order of these adds is the grid order, and "其他" must stay last for the text watcher
		// to reach the right row.
		list = new ArrayList<>();
		selectList = new ArrayList<>();
		list.add("侵权");
		list.add("广告");
		list.add("敏感信息");
		list.add("人身攻击");
		list.add("淫秽色情");
		list.add("其他");
		adapter = new MyAdpater();
		gv.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		reportContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 输入理由时自动勾选最后一项"其他"，清空时取消勾选
				int i = list.size() - 1;
				if (s.length() > 0) {
					if (!selectList.contains(list.get(i))) {
						selectList.add(list.get(i));
						((CheckBox)((ViewGroup)gv.getChildAt(i)).getChildAt(0)).setChecked(true);
					}
				} else {
					if (selectList.contains(list.get(i))) {
						selectList.remove(list.get(i));
						((CheckBox)((ViewGroup)gv.getChildAt(i)).getChildAt(0)).setChecked(false);
					}
				}
				// The counter shows the raw, untrimmed length over 500.
				contentNumber.setText(s.length() + "/500");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.send:
			send();
			break;
		}

	}
	public void send(){
		// At least one reason must be ticked before anything is built or sent.
		if (selectList.isEmpty()) {
			ToastUtil.showToast("请选择要举报的问题");
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Codes follow the order of selectList, with commas only between items. For example,
		// ticking "广告" and then "其他" gives "3,0".
		for (int i = 0; i < selectList.size(); i++) {
			if ("其他".equals(selectList.get(i))) {
				sb.append("0");
			} else if ("侵权".equals(selectList.get(i))) {
				sb.append("1");
			} else if ("人身攻击".equals(selectList.get(i))) {
				sb.append("2");
			} else if ("广告".equals(selectList.get(i))) {
				sb.append("3");
			} else if ("淫秽色情".equals(selectList.get(i))) {
				sb.append("4");
			} else if ("敏感信息".equals(selectList.get(i))) {
				sb.append("5");
			}
			if ((i + 1) < selectList.size()) {
				sb.append(",");
			}
		}
		String content = reportContent.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty when "其他" is
		// ticked, and the request is not sent.
		if (selectList.contains("其他") && TextUtils.isEmpty(content)) {
			ToastUtil.showToast("请输入举报理由");
			return;
		}
		// The progress indicator is hidden again in both the response and the error listener.
		showProgress("正在提交");
		RequestInterface.commonReportForCircle(sort, parentId, childId, sb.toString(), content, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideProgress();
						// Only ServerNo "SN000" with ResultData.status equal to 1 counts as
						// success and closes the screen. Any other status shows a failure toast
						// and keeps the form open, and any other ServerNo is handed to NetUtil.
						String serverNo = CommonJsonUtil.getString(response, "ServerNo");
						if ("SN000".equals(serverNo)) {
							int status = CommonJsonUtil.getInt(CommonJsonUtil.getJSONObject(response, "ResultData"), "status");
							if (status == 1) {
								ToastUtil.showToast("举报成功");
								finish();
							} else {
								ToastUtil.showToast("举报失败");
							}
						} else {
							NetUtil.getErrorMassage(mContext, serverNo);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgress();
						ToastUtil.showToast("举报失败");
					}
				});
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_circle_report;
	}
	
	
	/**
	 * 举报类型多选列表
	 */
	public class MyAdpater extends BaseAdapter {

		/**
		 * Rows are inflated once and then reused through the tag. The label and checked state are
		 * bound on every call, and the check listener reads the row's current label.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView  = getLayoutInflater().inflate(R.layout.item_check, parent, false);
				
				holder = new ViewHolder();
				holder.ckbx = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.ckbx.setText(list.get(position));
				// The listener is attached once, when the row is inflated, and uses the checkbox's
				// own text. This keeps it correct after the row is recycled for another label.
				holder.ckbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (!selectList.contains(buttonView.getText().toString())) {
								selectList.add(buttonView.getText().toString());
							}
						} else {
							selectList.remove(buttonView.getText().toString());
						}
					}
				});
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				holder.ckbx.setText(list.get(position));
			}
			// The label is bound before the checked state, so any listener call this triggers
			// reads the new label. Because the state written here comes from selectList,
			// selectList stays as it was.
			holder.ckbx.setChecked(selectList.contains(list.get(position)));
			
			return convertView;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position is used as the id.
			return position;
		}

		/**
		 * Caches the row's checkbox so recycled rows skip the findViewById lookup.
		 */
		private class ViewHolder {
			CheckBox ckbx;
		}
	}
}
