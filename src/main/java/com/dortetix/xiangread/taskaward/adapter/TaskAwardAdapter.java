/*
 * Lists a user's tasks, each with a reward summary and a status button. When the list is empty it
 * shows a single centred text row instead. getCount and getItemViewType both check mData.size(),
 * so that placeholder row gets type 1 and task rows type 0. Tapping an enabled status button
 * disables it and calls receiveReward, which sends the claim through RequestInterface. On success
 * it marks the task claimed and redraws the list; on any failure it puts the button back into its
 * claim state.
 */
package com.dortetix.xiangread.taskaward.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.taskaward.LevelGiftPopupWindow;
import com.dortetix.xiangread.taskaward.TaskTipsPopupWindow;
import com.dortetix.xiangread.taskaward.entity.UserTask;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.List;

import org.json.JSONObject;

public class TaskAwardAdapter extends BaseAdapter {

    /**
     * View type values; getItemViewType returns the literal 1 for the empty-list row, which
     * getView compares against NO_RECORD_ITEM.
     */
    final int NORMAL = 0;
    final int NO_RECORD_ITEM = 1;
    Context mContext;
    /**
     * Held by reference, so status changes written into a UserTask here are what the next getView
     * draws.
     */
    List<UserTask> mData;

    public TaskAwardAdapter(Context context, List<UserTask> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        if (mData.size() == 0) {
            return 1; // 数据为空时显示一条提示
        }
        return mData.size();
    }

    /**
     * Reads mData directly, so it is valid only for positions below mData.size(); the empty-list
     * placeholder row has no item behind it.
     */
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types keep the placeholder TextView and the inflated task row in separate recycle pools,
     * so a convertView reaching the task path always carries a ViewHolder tag.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        if (mData.size() == 0) {
            return 1;
        }
        return 0;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // The placeholder is built fresh on every call and is 40dp tall; convertView is not reused
        // here.
        if (getItemViewType(position) == NO_RECORD_ITEM) {
            ViewGroup.LayoutParams layoutParam = new ViewGroup
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(mContext,
                    40.0F));
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(layoutParam);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xffc3c3c3);
            textView.setText("相关任务已经做完~\\(≧▽≦)/~啦啦啦");
            return textView;
        }
        final ViewHolder viewHolder;
        // The first inflation caches the row's child views in a ViewHolder stored as the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_everyday_task, parent,
                    false);
            viewHolder.taskDesc = (LinearLayout) convertView.findViewById(R.id.task_desc);
            viewHolder.taskName = (TextView) convertView.findViewById(R.id.task_name);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserTask userTask = mData.get(position);
        viewHolder.taskName.setText(userTask.title);
        String desc = "";
        if (!TextUtils.isEmpty(userTask.reward) && (!TextUtils.isDigitsOnly(userTask.reward) ||
                Integer.parseInt(userTask.reward) != 0)) {
            // 奖励字符串不为空，且不是数字或数值不为0
            desc = "<font color='#fb7299'>" + userTask.reward + "</font>";
        } else {
            // Without a usable reward string, coins and experience are combined: coupon 10 and
            // experience 5 give "+10香豆丨5经验"; coupon 0 and experience 5 give "+5经验"; both 0 leave
            // desc empty.
            if (userTask.coupon == 0) {
                if (userTask.experience != 0) {
                    desc = "+<font color='#fb7299'>" + userTask.experience + "</font>经验";
                }
            } else {
                desc = "+<font color='#fb7299'>" + userTask.coupon + "</font>香豆";
                if (userTask.experience != 0) {
                    desc = desc + "丨" + "<font color='#fb7299'>" + userTask.experience + "</font>经验";
                }
            }
        }
        // Html.fromHtml turns the font tags into pink spans around the numbers.
        viewHolder.desc.setText(Html.fromHtml(desc));
        // Status 0 is pending, 1 is done but unclaimed, 2 is claimed. Any other value matches no
        // case, so the button keeps whatever the recycled row last set.
        switch (userTask.status) {
            case 0:
                viewHolder.status.setText("待完成");
                viewHolder.status.setTextColor(0xffFC8641);
                viewHolder.status.setEnabled(false);
                viewHolder.status.setBackgroundResource(0);
                break;
            case 1:
                // With no coins to collect there is no claim step, so status 1 is already shown as
                // completed and the button stays disabled.
                if (userTask.coupon == 0) {
                    // 经验值任务
                    viewHolder.status.setText("已完成");
                    viewHolder.status.setTextColor(0xff999999);
                    viewHolder.status.setEnabled(false);
                    viewHolder.status.setBackgroundResource(0);
                } else {
                    viewHolder.status.setText("领取");
                    viewHolder.status.setTextColor(0xffFB7299);
                    viewHolder.status.setEnabled(true);
                    viewHolder.status.setBackgroundResource(R.drawable
                            .shape_transparent_corner_20dp_pink_border);
                }
                break;
            case 2:
                viewHolder.status.setText("已完成");
                viewHolder.status.setTextColor(0xff999999);
                viewHolder.status.setEnabled(false);
                viewHolder.status.setBackgroundResource(0);
                break;
        }
        // A listener is set on every bind so it captures this row's task. A disabled view receives
        // no clicks, so it fires only in the claim state. Disabling first blocks a second tap
        // while the request is in flight.
        viewHolder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 领取奖励按钮
                viewHolder.status.setEnabled(false);
                viewHolder.status.setText("领取中");
                receiveReward(userTask, parent, viewHolder.status);
            }
        });
        viewHolder.taskDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tips popup receives this row's status view along with the task.
                new TaskTipsPopupWindow(mContext, userTask, viewHolder.status).show();
            }
        });
        return convertView;
    }

    /**
     * 领取任务奖励
     */
    private void receiveReward(final UserTask userTask, final View parent, final TextView status) {
        // A claim counts as accepted only when ServerNo is "SN000" and ResultData.status is 1;
        // every other outcome restores the button to "领取".
        RequestInterface.receiveTaskReward(userTask.id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int returnStatus = CommonJsonUtil.getInt(resultData, "status");
                    if (returnStatus == 1) {
                        // Setting status 2 on the shared task makes the next getView draw the row
                        // as completed.
                        userTask.status = 2;
                        notifyDataSetInvalidated();
                        // The reward popup is anchored on the list's parent view and shows the
                        // task's coin and experience amounts.
                        new LevelGiftPopupWindow(parent, mContext, userTask.coupon, userTask.experience, "任务奖励").show();
                    } else {
                        status.setEnabled(true);
                        status.setText("领取");
                        ToastUtil.showToast("领取失败");
                    }
                } else {
                    // Any other server code is passed to NetUtil for its message, and the button
                    // is restored so the user can try again.
                    status.setEnabled(true);
                    status.setText("领取");
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged and the claim button is restored.
                LogUtils.e("TaskAwardAdapter", "领取任务奖励失败 ： " + error.getMessage());
                status.setEnabled(true);
                status.setText("领取");
                ToastUtil.showToast("领取失败");
            }
        });
    }


    /**
     * Holds one row's child views; it is attached to the row as its tag.
     */
    public class ViewHolder {
        public TextView taskName;
        public TextView desc;
        public LinearLayout taskDesc;
        public TextView status;
    }
}
