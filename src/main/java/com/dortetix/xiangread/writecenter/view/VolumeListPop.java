/*
 * Popup listing volumes for the user to pick, placed near the lower left of a parent view.
 * Clicking a row hands the matching VolumeInfo to AddChapterActivity.checkVolume and closes the
 * popup, but only when the context is that activity; otherwise the click does nothing. The list
 * given to the constructor is passed straight to the adapter, and the click handler indexes that
 * same list.
 */
package com.dortetix.xiangread.writecenter.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.writecenter.AddChapterActivity;
import com.dortetix.xiangread.writecenter.adapter.VolumeListPopAdapter;
import com.dortetix.xiangread.writecenter.entity.VolumeInfo;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

public class VolumeListPop extends PopupWindow
{

	private Context mContext;
	private PullToRefreshListView list;
	private List<VolumeInfo> mData;

	public VolumeListPop(Context context, List<VolumeInfo> data)
	{
		super();
		this.mContext = context;
		this.mData = data;
		initView();

		initListener();
	}

	private void initListener()
	{
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss()
			{
			}
		});

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Any other hosting context ignores the click and leaves the popup open.
				if (mContext instanceof AddChapterActivity)
				{
					AddChapterActivity activity = (AddChapterActivity) mContext;
					// 列表带有下拉刷新头部，位置需减一
					activity.checkVolume(mData.get(position - 1));
					// Closing only after the activity has handled the choice keeps a single
					// selection per opening.
					dismiss();
				}
			}
		});
	}

	private void initView()
	{
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);
		setFocusable(true);

		View view = View.inflate(mContext, R.layout.write_volume_list_pop, null);

		list = (PullToRefreshListView) view.findViewById(R.id.list);

		setContentView(view);

		// The adapter and the click handler share mData, so row position minus one always points
		// at the shown volume.
		VolumeListPopAdapter adapter = new VolumeListPopAdapter(mContext, mData);
		list.setAdapter(adapter);

	}

	public void show(View parentView)
	{
		// The offsets are given in dp and converted to pixels: the popup sits 48 dp above the
		// bottom edge and 7 dp in from the left.
		int hight = SystemUtils.dp2px(mContext, 48);
		int offsetX = SystemUtils.dp2px(mContext, 7);
		showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, offsetX, hight);
	}

}
