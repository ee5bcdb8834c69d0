/*
 * Backs a file-browser list for one folder's contents. Directories get a folder row with their
 * name and the number of direct children accepted by TxtFileFilter. Every other entry gets a file
 * row with its name, size, modification date and a checkbox that reflects the caller's selectData.
 * That checkbox is replaced by an "added" label when ShelfUtil.contains finds the file in
 * shelfData. The three setters swap in a new list and refresh the rows. getView picks the row kind
 * through getItemViewType, and getViewTypeCount makes the list recycle each kind separately.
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
import com.dortetix.xiangread.bookshelf.entity.FolderViewHolder;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.bookshelf.util.TxtFileFilter;
import com.lib.basicframwork.db.bean.BookItem;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter显示手机下文件文件的内容
 */

public class MobileContentAdapter extends BaseAdapter {
    private List<File> data;
    private Context mContext;
    /**
     * Only read here, through contains, which for File compares abstract paths. Changing the
     * selection is up to the caller, followed by setSelectData or another refresh.
     */
    private List<File> selectData;//已选数据
    /**
     * Shelf books that ShelfUtil.contains checks each file row against, to decide between showing
     * the checkbox and showing the "added" label.
     */
    private List<BookItem> shelfData;

    //列表显示数据类型
    private static final int FOLDER = 0;
    /**
     * The view-type values must stay within 0 to getViewTypeCount() - 1, so FOLDER and FILE are 0
     * and 1 to match the count of 2.
     */
    private static final int FILE = 1;

    public MobileContentAdapter(List<File> data, Context mContext, List<File> selectData, List<BookItem> shelfData) {
        this.data = data;
        this.mContext = mContext;
        this.selectData = selectData;
        this.shelfData = shelfData;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to it show up on the next
     * refresh.
     */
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
        // The position is used as the id, so ids do not follow a file across setDatas calls.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        FolderViewHolder folderViewHolder = null;
        FileViewHolder fileViewHolder = null;

        File file = data.get(position);

        // The list recycles views per type, so a non-null convertView reaching a case was built by
        // that same case, and the tag cast matches.
        int type = getItemViewType(position);
        switch (type) {
            case FOLDER:
                if (v == null) {
                    folderViewHolder = new FolderViewHolder();
                    v = View.inflate(mContext, R.layout.item_import_book_folder, null);
                    folderViewHolder.tvFolderName = (TextView) v.findViewById(R.id.folder_name);
                    folderViewHolder.tvFilesNum = (TextView) v.findViewById(R.id.files_num);
                    v.setTag(folderViewHolder);
                } else {
                    folderViewHolder = (FolderViewHolder) convertView.getTag();
                }
                folderViewHolder.tvFolderName.setText(file.getName());
                FileFilter filter = new TxtFileFilter();
                // Lists the folder again on every bind. Only direct children accepted by
                // TxtFileFilter are counted, not entries nested deeper.
                File[] fs = file.listFiles(filter);
                // listFiles returns null for unreadable folders
                folderViewHolder.tvFilesNum.setText((fs == null ? 0 : fs.length) + "\u9879");
                break;
            case FILE:
                if (v == null) {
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
                // A new formatter is created per bind and uses the default locale and time zone. A
                // file that no longer exists reports lastModified 0, so the epoch day is shown.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
                String size = Formatter.formatFileSize(mContext, file.length());
                fileViewHolder.tvFileInfo.setText(size + "    " + date);

                // Both branches set the state explicitly, because a recycled row may still carry
                // the previous file's check state.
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

                break;
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        File item = data.get(position);
        // Anything that is not a directory, including a path that no longer exists, gets the file
        // row.
        if (item.isDirectory()) {
            return FOLDER;
        } else if (item.isFile())
            return FILE;
        else return FILE;
    }

}
