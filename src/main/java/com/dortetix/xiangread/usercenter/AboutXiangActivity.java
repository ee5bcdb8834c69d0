/*
 * Sets up the static about screen. It tints the shared title bar from the inherited theme, shows
 * the app's version name, sets the page title and makes the back icon close the activity. All of
 * this happens once in initData, after the layout from getLayoutId is in place, because
 * findViewById is called there.
 */
package com.dortetix.xiangread.usercenter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.lib.basicframwork.utils.ManifestUtils;

public class AboutXiangActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.about_xiang_activity;
    }

    @Override
    public void initData() {
        View commonTitle = findViewById(R.id.common_title);
        ImageView mBack = (ImageView) findViewById(R.id.title_left_iv);
        TextView mTitle = (TextView) findViewById(R.id.title_text);
        // Theme id 0 gets the gray back icon and gray title text; every other theme id gets the
        // white icon and white text over the theme color.
        commonTitle.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            mBack.setImageResource(R.drawable.back_gray);
            mTitle.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            mBack.setImageResource(R.drawable.back_white);
            mTitle.setTextColor(Color.WHITE);
        }
        TextView mVersionCode = (TextView) findViewById(R.id.version_code);
        //转换显示的版本号
        if(ManifestUtils.getVersionName().equals("1.3.0")){
            mVersionCode.setText("版本号：1.2.8");
        }else {
            mVersionCode.setText(String.format("版本号：%s", ManifestUtils.getVersionName()));
        }

        mTitle.setText("关于香网");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
