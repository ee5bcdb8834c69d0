/*
 * Lists the books stored in AutoBuyDB and lets the user toggle each book's auto-buy flag by
 * tapping its row. The view fields are filled by AutoBuyManageActivity_ViewBinding. initData loads
 * the rows into datas, which the adapter shares, and setListener attaches the tap handler that
 * flips a flag, redraws the list and writes the flag back. The layout is reused from the
 * push-setting screen, with its bottom bar and divider hidden.
 */
package com.dortetix.xiangread.usercenter;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.newread.other.db.AutoBuyDB;
import com.dortetix.xiangread.usercenter.adapter.AutoBuyAdapter;
import com.dortetix.xiangread.usercenter.entity.AutoBuyData;

import java.util.ArrayList;
import java.util.List;

public class AutoBuyManageActivity extends BaseActivity {
    /**
     * These fields are package-private so the generated binding can assign them; initData uses
     * them without looking them up, so they must be bound before it runs.
     */
    ImageView mBack;
    TextView mTitle;
    ListView mListView;
    TextView tvNone;

    private AutoBuyAdapter mAutoBuyAdapter;
    /**
     * The same list instance is handed to the adapter, so changes made to it show up after
     * notifyDataSetChanged.
     */
    private List<AutoBuyData> datas = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.user_center_push_setting_activity;
    }

    @Override
    public void initData() {
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        findViewById(R.id.bottom_divider).setVisibility(View.GONE);
        mTitle.setText("自动购买设置");
        findViewById(R.id.common_title).setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            mBack.setImageResource(R.drawable.back_gray);
            mTitle.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            mBack.setImageResource(R.drawable.back_white);
            mTitle.setTextColor(Color.WHITE);
        }
        mAutoBuyAdapter = new AutoBuyAdapter(mContext, datas);
        mListView.setAdapter(mAutoBuyAdapter);

        // The DB call is given datas itself rather than returning a new list; the empty check
        // below then chooses between showing the list and showing the tvNone placeholder.
        AutoBuyDB.build().list(datas);
        if (!datas.isEmpty()) {
            mListView.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            mAutoBuyAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.GONE);
            tvNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //更改自动购买状态
                AutoBuyData autoBuyData = datas.get(position);
                // An auto value of 0 becomes 1, and any other value becomes 0, so a row stored as
                // 2 flips to 0.
                autoBuyData.auto = autoBuyData.auto == 0 ? 1 : 0;
                mAutoBuyAdapter.notifyDataSetChanged();
                // The in-memory row is changed and redrawn before the write; the third argument is
                // true exactly when the new auto value is 0.
                AutoBuyDB.build().insert(autoBuyData.bookId, autoBuyData.bookName, autoBuyData.auto == 0);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
