/*
 * Groups one file row's selection checkbox and its three text views in one object.
 */
package com.dortetix.xiangread.bookshelf.entity;

import android.widget.CheckBox;
import android.widget.TextView;

public class FileViewHolder {
    public CheckBox cbSelect;
    public TextView tvFileName;
    public TextView tvFileInfo;
    public TextView tvAdded;
}
