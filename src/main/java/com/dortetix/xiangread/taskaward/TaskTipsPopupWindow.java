/*
 * Shows a popup for a single task with its title, description and a status button whose text,
 * color and enabled state come from task.status and task.coupon. Only a claimable task leaves the
 * button enabled; tapping it disables it and sends receiveTaskReward with the task id. The
 * response updates both the popup's button and the parent TextView passed in. A successful claim
 * with an empty reward string opens LevelGiftPopupWindow with the coupon count, and a non-empty
 * reward string shows a toast instead. Refused claims, server error codes and network errors all
 * put the popup button back to its claimable state.
 */
package com.dortetix.xiangread.taskaward;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.taskaward.entity.UserTask;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONObject;

public class TaskTipsPopupWindow extends PopupWindow {
    private Context ctx;
    private View contentView;
    private TextView name,desc,status;
    private UserTask task;
    /**
     * The caller's TextView serves two roles: it is the anchor for showAtLocation, and it is a
     * second status label that a successful or refused claim rewrites.
     */
    private TextView parent;
    private FrameLayout back;

    public TaskTipsPopupWindow(Context ctx, UserTask task,TextView parent) {
        this.ctx = ctx;
        this.task = task;
        this.parent = parent;
        init();
    }

    private void init() {
        contentView = View.inflate(ctx, R.layout.layout_task_tips_pop, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Height is the screen height minus the status bar height, so the popup fills the area
        // below the status bar.
        setHeight(SystemUtils.getScreenHeight(ctx)-SystemUtils.getStatusHeight(ctx));
        initView();
    }

    private void initView() {
        name = (TextView) contentView.findViewById(R.id.task_name);
        desc = (TextView) contentView.findViewById(R.id.task_desc);
        status = (TextView) contentView.findViewById(R.id.status);
        back = (FrameLayout) contentView.findViewById(R.id.back);
        name.setText(task.title);
        desc.setText(task.description);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
        // The listener is attached in every case, but the switch below disables the button except
        // when status is 1 and coupon is nonzero, so only that state can reach receiveReward.
        status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button is disabled before the request goes out, so further taps cannot send
				// a second claim while one is pending.
				status.setEnabled(false);
				status.setText("领取中...");
				receiveReward();
			}
		});
        // Trace of the cases: status 0 gives a gray, disabled "not finished" button. Status 1 with
        // coupon 0 and status 2 both give a gray, disabled "finished" button. Status 1 with coupon
        // 5 gives a pink, enabled claim button. Any other value leaves the layout's defaults in
        // place.
        switch (task.status){
        	case 0 : {
        		status.setText("未完成");
        		status.setBackgroundResource(R.drawable.shape_gray_corner_10dp);
        		status.setEnabled(false);
        		break;
        	}
        	case 1 : {
        		if(task.coupon == 0){
        			status.setText("已完成");
            		status.setBackgroundResource(R.drawable.shape_gray_corner_10dp);
            		status.setEnabled(false);
        		}else{
        			status.setText("领取");
            		status.setBackgroundResource(R.drawable.shape_pink_corner_10dp);
            		status.setEnabled(true);
        		}
        		break;
        	}
        	case 2 : {
        		status.setText("已完成");
        		status.setBackgroundResource(R.drawable.shape_gray_corner_10dp);
        		status.setEnabled(false);
        		break;
        	}
        }
    }

    public void show() {
        // Anchored to the parent view's window at the bottom, with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * The button stays disabled with the pending text until one of the listeners below runs.
     */
    private void receiveReward(){
    	RequestInterface.receiveTaskReward(task.id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String serverno = CommonJsonUtil.getString(response, "ServerNo");
				// Only ServerNo SN000 counts as a handled reply; for any other code, the button is
				// re-enabled and the code is passed to NetUtil.getErrorMassage.
				if(serverno.equals("SN000")){
					JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");
					int status = CommonJsonUtil.getInt(data, "status");
					// Within a handled reply, status 1 in ResultData means the claim went through;
					// any other value is treated as refused.
					if(status == 1){
						TaskTipsPopupWindow.this.status.setText("已完成");
						TaskTipsPopupWindow.this.status.setBackgroundResource(R.drawable.shape_gray_corner_10dp);
						// The parent label is marked finished in gray and disabled as well, so the
						// view outside the popup matches the claimed state.
						parent.setText("已完成");
						parent.setTextColor(Color.parseColor("#b0b0b0"));
						parent.setEnabled(false);
						// A null or empty reward string leads to the gift popup with text built
						// from the coupon; for example, coupon 5 produces "获得5香豆". The gift popup
						// is anchored on parent, and this popup stays open.
						if(TextUtils.isEmpty(task.reward)){
							LevelGiftPopupWindow window = new LevelGiftPopupWindow(parent, ctx, "获得" + task.coupon + "香豆","任务奖励");
				            window.show();
				            
						}else{
							ToastUtil.showToast("领取成功，注意查看【我的消息】-【系统】");
						}
					}else{
						// A refused claim returns both this button and the parent label to the
						// claimable text and enables them again, then shows a failure toast.
						TaskTipsPopupWindow.this.status.setEnabled(true);
						TaskTipsPopupWindow.this.status.setText("领取");
						parent.setEnabled(true);
						parent.setText("领取");
						ToastUtil.showToast("领取失败");
					}
				}else{
					TaskTipsPopupWindow.this.status.setEnabled(true);
					TaskTipsPopupWindow.this.status.setText("领取");
					NetUtil.getErrorMassage(ctx, serverno);
				}
			}}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Network errors are logged and the button is re-enabled so the user can retry.
					LogUtils.e("TaskTipsPopupWindow", "领取任务奖励失败 ： " + error.getMessage());
					TaskTipsPopupWindow.this.status.setEnabled(true);
					TaskTipsPopupWindow.this.status.setText("领取");
				}
			});
    }
}
