/*
 * Shows the static help screen. The layout comes from getLayoutId. initData finds the shared title
 * bar views directly, with no binding class, colours them from the inherited theme, sets the title
 * and makes the back arrow behave like the back key.
 */
package com.dortetix.xiangread.usercenter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;

public class UserHelpActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.user_help_activity;
    }

    @Override
    public void initData() {
        View titleBar = findViewById(R.id.common_title);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        ImageView titleBarBack = (ImageView) findViewById(R.id.title_left_iv);

        titleBar.setBackgroundColor(theme.color);
        // Theme id 0 gets a grey back arrow and grey title text on the theme colour; every other
        // id gets a white arrow and white text.
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }

        titleText.setText("用户帮助");
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
