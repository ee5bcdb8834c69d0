/*
 * Binds a chapter row: title, word count, update time formatted to the minute, and a coloured
 * status label from the chapter's status code. The more button appears only when the book is
 * neither rejected (status 5) nor finished, and the chapter is a draft (2) or scheduled (4). Its
 * click opens a single SelectSendPop shared by all rows, passing the chapter, the handler listener
 * and the row position. Rows are recycled through a ViewHolder.
 */
package com.dortetix.xiangread.writecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.newutil.TimeUtil;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.dortetix.xiangread.writecenter.view.SelectSendPop;
import com.lib.basicframwork.db.bean.ChapterInfo;

import java.util.List;

/**
 * 作品章节列表：章节名、状态、字数、更新时间。草稿和定时章节（书未完结、未退稿）显示操作按钮，
 * 弹出 SelectSendPop（删除/定时/发表）；驳回的章节只能在 AddChapterActivity 里改后重发。
 */
public class ChapterListAdapter extends AppBaseAdapter<ChapterInfo> {

	private BookInfo book;
	private int type; // 列表类型：1 已发表 2 草稿 4 定时 6 驳回修改
	private SelectSendPop.ChapterHandleListener listener;
	/**
	 * Created on the first click and reused for every later click, so the adapter keeps a single
	 * popup.
	 */
	private SelectSendPop sendPop;

	public ChapterListAdapter(Context context, List<ChapterInfo> list, BookInfo book, int type,
			SelectSendPop.ChapterHandleListener listener) {
		super(context, list);
		this.book = book;
		this.type = type;
		this.listener = listener;
	}

	class ViewHolder {
		private TextView title;
		private TextView status;
		private TextView wordCount;
		private TextView time;
		private View more;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.write_item_chapter, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.wordCount = (TextView) convertView.findViewById(R.id.word_count);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.more = convertView.findViewById(R.id.more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ChapterInfo info = mData.get(position);
		holder.title.setText(info.title);
		holder.wordCount.setText(info.wordcount + "字");
		holder.time.setText(TimeUtil.timeFormat(info.updatetime, "yyyy-MM-dd HH:mm"));
		// Same labels and colours as ContentUnableEditActivity.
		switch (info.status) {
		case 1:
			holder.status.setText("已发表");
			holder.status.setTextColor(Color.parseColor("#85c43f"));
			break;
		case 2:
			holder.status.setText("草稿");
			holder.status.setTextColor(Color.parseColor("#fb7299"));
			break;
		case 4:
			holder.status.setText("定时");
			holder.status.setTextColor(Color.parseColor("#fb7299"));
			break;
		case 5:
			holder.status.setText("审核中");
			holder.status.setTextColor(Color.parseColor("#f1c531"));
			break;
		case 6:
			holder.status.setText("待修改");
			holder.status.setTextColor(Color.parseColor("#fb7299"));
			break;
		// Unknown codes clear the label so a recycled row does not keep an old status.
		default:
			holder.status.setText("");
			break;
		}

		// Example: a draft (2) in an unfinished, unrejected book shows the button, while the same
		// draft in a finished book (isfinish 1) does not.
		boolean editable = book.status != 5 && book.isfinish != 1 && (info.status == 2 || info.status == 4);
		if (editable) {
			holder.more.setVisibility(View.VISIBLE);
			// A new listener is set on each bind so it captures this row's chapter and position,
			// not those of the row the view was recycled from.
			holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sendPop == null) {
						sendPop = new SelectSendPop(mContext);
					}
					// position is an mData index, which is what handleChapter expects.
					sendPop.show(v, info, listener, position, info.status);
				}
			});
		} else {
			holder.more.setVisibility(View.GONE);
			// Removing the listener as well as hiding the button means a recycled row that was
			// editable cannot open the popup for the chapter it shows now.
			holder.more.setOnClickListener(null);
		}

		return convertView;
	}
}
