/*
 * Password-setting screen that only hands BaseActivity its layout id, with an empty initData.
 */
package com.dortetix.xiangread.usercenter.safe;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;

public class PwdSettingActivity extends BaseActivity{ //设置密码


    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return  R.layout.activity_pwd_setting_with_phone;
    }

}
