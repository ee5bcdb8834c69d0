/*
 * Bottom popup menu for one chapter that offers cancel, delete, scheduled publish and immediate
 * publish, and reports the chosen action through a callback. show() stores the chapter, its list
 * position and the listener, then dims the window. In onClick, each action button passes a type
 * code (3 delete, 4 scheduled, 5 immediate) and a time in seconds to the listener. Dismissing
 * restores full opacity. show() must run before any click, because onClick reads the fields it
 * sets.
 */
package com.dortetix.xiangread.writecenter.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.db.bean.ChapterInfo;
import com.lib.basicframwork.utils.SystemUtils;

public class SelectSendPop extends PopupWindow implements OnClickListener
{
	private Context mContext;
	private TextView cancel, delete, pickerTime, send;
	private View parentView;
	private ChapterHandleListener listener;
	private ChapterInfo info;
	private int position;
	/**
	 * Publish time in seconds; only the send button sets it, so a delete on a fresh popup passes
	 * 0.
	 */
	private int time;

	public interface ChapterHandleListener
	{
		/**
		 * type is 3, 4 or 5 as chosen in onClick, and time is in seconds since the epoch.
		 */
		void handlerInfo(ChapterInfo info, int time, int type, int position);
	}

	public SelectSendPop(Context context)
	{
		this.mContext = context;
		initView();

		initListener();
	}

	private void initListener()
	{
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss()
			{
				// 透明度恢复
				SystemUtils.setAlpha(mContext, 1);
			}
		});
	}

	private void initView()
	{
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// The background drawable is set together with outside touch and focus so that a tap
		// outside the menu closes it.
		setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);
		setFocusable(true);

		View view = View.inflate(mContext, R.layout.write_send_select_pop, null);
		setContentView(view);

		cancel = (TextView) view.findViewById(R.id.cancel);
		delete = (TextView) view.findViewById(R.id.delete);
		pickerTime = (TextView) view.findViewById(R.id.picker_send_time_tv);
		send = (TextView) view.findViewById(R.id.send);

		cancel.setOnClickListener(this);
		delete.setOnClickListener(this);
		pickerTime.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	public void show(View parentView, final ChapterInfo info, final ChapterHandleListener listener, int position, int state)
	{
		this.parentView = parentView;
		this.position = position;
		this.info = info;
		this.listener = listener;

		// Only states 2 and 4 change the label; any other state keeps whatever text the view
		// already had, including text from an earlier show on this same instance.
		if (state == 2)
		{
			pickerTime.setText("定时发布");
		}
		else if (state == 4)
		{
			pickerTime.setText("重新定时");
		}
		showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		// 透明度
		SystemUtils.setAlpha(mContext, 0.7f);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.cancel:
			dismiss();
			break;

		case R.id.delete:
			// 类型 3: 删除
			listener.handlerInfo(info, time, 3, position);
			dismiss();
			break;

		case R.id.picker_send_time_tv:
			// The menu closes first, which restores opacity, and a separate picker then opens on
			// the same parent; its callback drops the milliseconds by integer division, e.g.
			// 90,500 ms becomes 90.
			dismiss();

			DateTimePickerPop pop = new DateTimePickerPop(mContext, System.currentTimeMillis());
			pop.setOnDateTimeSetListener(new DateTimePickerPop.OnDateTimeSetListener() {

				@Override
				public void OnDateTimeSet(long millseconds)
				{
					// 类型 4: 定时发布
					listener.handlerInfo(info, (int) (millseconds / 1000), 4, position);
				}
			});
			pop.show(parentView);
			break;

		case R.id.send:
			time = (int) (System.currentTimeMillis() / 1000);
			// 类型 5: 立即发布
			listener.handlerInfo(info, time, 5, position);
			dismiss();
			break;

		}

	}

}
