/*
 * A full-width popup at the bottom of the screen that starts both pickers at the given millisecond
 * time, read in the default time zone. show dims the window to 0.7 alpha through SystemUtils, and
 * the dismiss listener restores it to 1 however the popup closes. Confirm builds a Calendar from
 * both pickers with seconds and milliseconds zeroed, closes the popup, then hands the time to the
 * listener.
 */
package com.dortetix.xiangread.writecenter.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.Calendar;

/**
 * Bottom popup with a date and a time picker, started at the given time. Confirm reports the
 * picked moment in milliseconds through OnDateTimeSetListener; cancel only closes.
 */
public class DateTimePickerPop extends PopupWindow implements OnClickListener
{
	private Context mContext;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private OnDateTimeSetListener listener;

	public interface OnDateTimeSetListener
	{
		void OnDateTimeSet(long millseconds);
	}

	public DateTimePickerPop(Context context, long millseconds)
	{
		this.mContext = context;
		initView(millseconds);

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss()
			{
				// 透明度恢复
				SystemUtils.setAlpha(mContext, 1);
			}
		});
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener)
	{
		this.listener = listener;
	}

	private void initView(long millseconds)
	{
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// An empty background is set so outside touches and the back key can dismiss the popup on
		// older Android versions.
		setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);
		setFocusable(true);

		View view = View.inflate(mContext, R.layout.write_date_time_picker_pop, null);
		setContentView(view);

		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.confirm).setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millseconds);
		// Calendar months are 0-based, as DatePicker expects, so the month passes through
		// unchanged. No date-change listener is needed because the values are read on confirm.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	public void show(View parentView)
	{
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

		case R.id.confirm:
			Calendar calendar = Calendar.getInstance();
			// Seconds are zeroed here and milliseconds on the next line, so confirming the same
			// picked minute always gives the same value.
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Dismissing before the callback means the window alpha is already back to 1 when the
			// listener runs.
			dismiss();
			if (listener != null)
			{
				listener.OnDateTimeSet(calendar.getTimeInMillis());
			}
			break;
		}
	}
}
