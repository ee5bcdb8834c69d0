/*
 * Backs the list of files found by smart import, with no folder rows. Each row shows the file's
 * name, size and modification date, and a checkbox that reflects the caller's selectData. That
 * checkbox is replaced by an "added" label when ShelfUtil.contains finds the file in shelfData.
 * The setters swap in a new list and refresh the rows; selection itself is changed by the caller.
 */
package com.dortetix.xiangread.bookshelf.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.bookshelf.entity.FileViewHolder;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.lib.basicframwork.db.bean.BookItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter智能导入的数据
 */
public class SmartImportAdapter extends BaseAdapter {
    private List<File> data;
    private Context mContext;
    /**
     * Only read here, through contains, which for File compares abstract paths.
     */
    private List<File> selectData;//已选数据
    private List<BookItem> shelfData;

    /**
     * Stores the caller's lists themselves, not copies, so later changes to them show up on the
     * next refresh.
     */
    public SmartImportAdapter(List<File> data, Context mContext, List<File> selectData, List<BookItem> shelfData) {
        this.data = data;
        this.mContext = mContext;
        this.shelfData = shelfData;
        this.selectData = selectData;
    }

    public void setDatas(List<File> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectData(List<File> selectData) {
        this.selectData = selectData;
        notifyDataSetChanged();
    }

    public void setShelfData(List<BookItem> shelfData) {
        this.shelfData = shelfData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever setDatas reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        FileViewHolder fileViewHolder = null;

        File file = data.get(position);

        // There is only one row kind, so any recycled view carries a FileViewHolder tag.
        if (convertView == null) {
            fileViewHolder = new FileViewHolder();
            v = View.inflate(mContext, R.layout.item_import_book_file, null);
            fileViewHolder.tvFileName = (TextView) v.findViewById(R.id.file_name);
            fileViewHolder.tvFileInfo = (TextView) v.findViewById(R.id.file_info);
            fileViewHolder.cbSelect = (CheckBox) v.findViewById(R.id.select);
            fileViewHolder.tvAdded = (TextView) v.findViewById(R.id.added);
            v.setTag(fileViewHolder);
        } else {
            fileViewHolder = (FileViewHolder) convertView.getTag();
        }
        fileViewHolder.tvFileName.setText(file.getName());
        // A new formatter is created per bind with the default locale. A missing file shows the
        // epoch day and a size of 0.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
        String size = Formatter.formatFileSize(mContext, file.length());
        fileViewHolder.tvFileInfo.setText(size + "    " + date);

        // Both branches set the state explicitly, because a recycled row may carry the previous
        // file's check state.
        if (selectData.contains(file)) {
            fileViewHolder.cbSelect.setChecked(true);
        } else {
            fileViewHolder.cbSelect.setChecked(false);
        }
        //如果已经添加到书架上面，就不显示复选框选项，显示“已添加” 的text
        if (ShelfUtil.contains(file, shelfData)) {
            fileViewHolder.cbSelect.setVisibility(View.GONE);
            fileViewHolder.tvAdded.setVisibility(View.VISIBLE);
        } else {
            fileViewHolder.cbSelect.setVisibility(View.VISIBLE);
            fileViewHolder.tvAdded.setVisibility(View.GONE);
        }


        return v;
    }
}
