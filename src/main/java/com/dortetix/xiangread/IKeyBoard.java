package com.dortetix.xiangread;

import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

/**
 * 键盘接口
 */
public interface IKeyBoard {
    /**
     * 获取录音文件
     * @return
     */
    File getRecordFile();

    /**
     * 获取EditText对象，用于输入文字
     * @return
     */
    EditText getEditText();

    /**
     * 获取发送按钮对象，用于点击发送
     * @return
     */
    TextView getSendButton();

    /**
     * 判断所有可输入的键盘是否显示
     * @return
     */
    boolean isBoardShow();
}
