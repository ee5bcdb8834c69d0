package com.dortetix.xiangread.bookshelf.entity;

import android.widget.TextView;

/**
 * 存储文件夹图书信息
 */

public class FolderViewHolder {
    //文件夹名称
    public TextView tvFolderName;
    //个数
    public TextView tvFilesNum;

}
