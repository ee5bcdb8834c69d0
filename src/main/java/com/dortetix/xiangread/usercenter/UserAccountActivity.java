/*
 * Shows the logged-in user's voucher and money balances, read from that user's own preferences
 * file, under a title bar themed to match. When the application's money observable notifies, the
 * handler reloads both values from preferences. Clicks on the title back icon, the charge button
 * and four record or voucher items arrive through onViewClicked and open the matching screen.
 */
package com.dortetix.xiangread.usercenter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.voucher.UserVoucherActivity;
import com.lib.basicframwork.utils.JumpIntent;
import com.lib.basicframwork.utils.SPUtils;

import java.util.Observable;

public class UserAccountActivity extends BaseActivity{

    /**
     * Assigned in initData and read again by the handler, so initData must run before any refresh
     * message arrives.
     */
    private SharedPreferences userSp;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    public void initData() {
        View statusbar = findViewById(R.id.common_title);
        TextView title = (TextView) findViewById(R.id.title_text);
        ImageView back = (ImageView) findViewById(R.id.title_left_iv);
        statusbar.setBackgroundColor(theme.color);
        // Theme 0 gets a gray back icon and gray title text; any other theme id gets a white icon
        // and white text on the theme's bar color.
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            back.setImageResource(R.drawable.back_white);
            title.setTextColor(Color.WHITE);
        }
        title.setText("我的账户");
        // The file name ends in the user id, so a user with id 42 reads "user_info_42". Missing
        // keys show "0".
        userSp = SPUtils.getSp(mContext,"user_info_"+ X5Read.getClientUser().getUserId());
        ((TextView)findViewById(R.id.beans)).setText(userSp.getString("voucher","0"));
        ((TextView)findViewById(R.id.money)).setText(userSp.getString("money","0"));
    }

    /**
     * Only notifications from the application's money observable trigger a refresh; others are
     * ignored. The update is posted through the handler instead of touching views here.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (observable.equals(X5Read.getApplication().getOMoney())){
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity. It ignores msg.what and always
     * re-reads both balances from userSp.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((TextView) findViewById(R.id.beans)).setText(userSp.getString("voucher", "0"));
            ((TextView) findViewById(R.id.money)).setText(userSp.getString("money", "0"));
        }
    };

    /**
     * Receives clicks on the six views wired by the binding class; any other id falls through and
     * does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                onBackPressed();
                break;
            case R.id.charge:
                JumpIntent.jump(this, PayWebActivity.class);
                break;
            case R.id.item_voucher:
                JumpIntent.jump(this, UserVoucherActivity.class);
                break;
            case R.id.item_subscription_record:
                JumpIntent.jump(this, SubscriptionRecordActivity.class);
                break;
            case R.id.item_charge_record:
                JumpIntent.jump(this, ChargeRecordActivity.class);
                break;
            case R.id.item_reward_record:
                JumpIntent.jump(this, RewardRecordActivity.class);
                break;
        }
    }

}
