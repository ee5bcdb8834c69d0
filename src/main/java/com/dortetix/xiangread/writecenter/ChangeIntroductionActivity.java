/*
 * Lets the user edit one text about a book and hands the edited text back to the caller. The int
 * extra "from" picks the text: 0 is the short introduction, 1 the long introduction and 2 the main
 * characters. initData fills the title, hint and field from the matching string extra. The confirm
 * text in the title bar returns the field as the "str" extra with RESULT_OK, while the back icon
 * closes with no result.
 */
package com.dortetix.xiangread.writecenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;

public class ChangeIntroductionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The view fields are package-visible so ChangeIntroductionActivity_ViewBinding can assign
	 * them by id.
	 */
	TextView title;
	TextView rightTv;
	View titleBar;
	ImageView back;

	EditText myEdit;

	@Override
	public void initData() {
		// A missing "from" extra defaults to 0, the short introduction; any value other than 0, 1
		// or 2 leaves the title unset and the field empty.
		int from = getIntent().getIntExtra("from", 0);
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
		rightTv.setText("确定");

		switch (from) {
		case 0:
			title.setText("作品短简介");
			String shortIntroduction = getIntent().getStringExtra("shortDescription");
			myEdit.setHint("字数在60-120字以内噢");
			myEdit.setText(shortIntroduction);
			break;

		case 1:
			title.setText("作品长简介");
			String longIntrodution = getIntent().getStringExtra("description");
			myEdit.setHint("字数在60-300字以内噢");
			myEdit.setText(longIntrodution);
			break;
		case 2:
			title.setText("作品主要人物");
			String role = getIntent().getStringExtra("roledesc");
			myEdit.setHint("人物注意用逗号隔开噢");
			myEdit.setText(role);
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.write_introduction;
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		rightTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_tv:
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * The class set on the intent starts nothing; setResult only passes the intent's extras to the
	 * caller's onActivityResult.
	 */
	private void goBack() {
		String str = myEdit.getText().toString();
		Intent intent = new Intent(mContext, ChangeBookInfoActivity.class);
		intent.putExtra("str", str);
		setResult(RESULT_OK, intent);
		finish();
	}

}
