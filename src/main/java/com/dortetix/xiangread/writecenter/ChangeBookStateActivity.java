/*
 * Lets the author choose between serializing and finished and returns the choice. The caller's
 * value arrives as the "isfinish" extra, taps on either row update isfinish and its marker, and
 * the confirm text returns it with RESULT_OK. Back finishes without a result, so the caller gets
 * null data and keeps its value.
 */
package com.dortetix.xiangread.writecenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;

public class ChangeBookStateActivity extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.serial_iv)
	ImageView serial_iv;
	@BindView(R.id.end_iv)
	ImageView end_iv;
	@BindView(R.id.right_tv)
	TextView rightTv;
	@BindView(R.id.common_title_right_text)
	View titleBar;
	@BindView(R.id.back)
	ImageView back;
	@BindView(R.id.title)
	TextView title;

	/**
	 * 1 means finished and any other value means serializing; a missing extra counts as 0.
	 */
	private int isfinish;

	@Override
	public void initData() {
		titleBar.setBackgroundColor(theme.color);
		if (theme.themeid == 0) {
			back.setImageResource(R.drawable.back_gray);
			title.setTextColor(Color.parseColor("#8a8a8a"));
			rightTv.setTextColor(Color.parseColor("#8a8a8a"));
		} else {
			back.setImageResource(R.drawable.back_white);
			title.setTextColor(Color.WHITE);
			rightTv.setTextColor(Color.WHITE);
		}
		title.setText("作品状态");
		rightTv.setText("确定");
		isfinish = getIntent().getIntExtra("isfinish", 0);
		// The unselected marker is removed here with GONE but only hidden with INVISIBLE in
		// onClick.
		if (isfinish == 1) {
			serial_iv.setVisibility(View.GONE);
			end_iv.setVisibility(View.VISIBLE);
		} else {
			serial_iv.setVisibility(View.VISIBLE);
			end_iv.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		rightTv.setOnClickListener(this);
		findViewById(R.id.end_state).setOnClickListener(this);
		findViewById(R.id.serial_state).setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.write_change_book_state;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_state:
			isfinish = 1;
			end_iv.setVisibility(View.VISIBLE);
			end_iv.setBackgroundResource(R.drawable.selece_state);
			serial_iv.setVisibility(View.INVISIBLE);
			break;
		case R.id.serial_state:
			isfinish = 0;
			serial_iv.setVisibility(View.VISIBLE);
			serial_iv.setBackgroundResource(R.drawable.selece_state);
			end_iv.setVisibility(View.INVISIBLE);
			break;
		// The only path that sets a result; back leaves the caller's data null.
		case R.id.right_tv:
			Intent intent = new Intent();
			intent.putExtra("isfinish", isfinish);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
