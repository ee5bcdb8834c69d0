/*
 * Static front over the read-history helper obtained from X5Read. The three write methods change
 * the stored records and then post a message whose what is BUS_NOTIFY_READ_RECORD_CHANGED on the
 * default EventBus. query and exist only read and post nothing. The constant comes from the
 * implemented BusCode interface.
 */
package com.dortetix.xiangread.bookshelf.util;

import android.os.Message;

import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.common.BusCode;
import com.lib.basicframwork.db.bean.BookItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地及在线阅读的记录插入数据库帮助类
 */
public class ReadRecordUtil implements BusCode {

    /**
     * 插入一项阅读记录
     *
     * @param bookItem 书籍数据
     */
    public static void insert(BookItem bookItem) {
        X5Read.getReadHistoryHelper().insertSingleHistory(bookItem);
        // Message.obtain reuses a pooled Message and only what is set, so subscribers can tell
        // this notice apart by that code alone. The post comes after the helper call, so it goes
        // out only once the write call has returned without throwing.
        Message message = Message.obtain();
        message.what = BUS_NOTIFY_READ_RECORD_CHANGED;
        EventBus.getDefault().post(message);
    }

    /**
     * 插入多项阅读记录
     *
     * @param bookItems 书籍数据列表
     */
    public static void insert(List<BookItem> bookItems) {
        X5Read.getReadHistoryHelper().insertHistoryBooks(bookItems);
        Message message = Message.obtain();
        message.what = BUS_NOTIFY_READ_RECORD_CHANGED;
        EventBus.getDefault().post(message);
    }

    /**
     * 清空本地阅读记录表
     */
    public static void clear() {
        X5Read.getReadHistoryHelper().clear();
        Message message = Message.obtain();
        message.what = BUS_NOTIFY_READ_RECORD_CHANGED;
        EventBus.getDefault().post(message);
    }

    /**
     * 获取单个阅读记录
     *
     * @param bookId 书籍id
     * @return 书籍信息
     */
    public static BookItem query(String bookId) {
        return X5Read.getReadHistoryHelper().getSingleBookHis(bookId);
    }

    /**
     * 判断该书籍id的历史阅读记录是否存在
     *
     * @param bookId 书籍id
     * @return true=存在 false=不存在
     */
    public static boolean exist(String bookId) {
        return X5Read.getReadHistoryHelper().contains(bookId);
    }
}
