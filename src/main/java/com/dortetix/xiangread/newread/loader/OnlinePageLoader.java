/*
 * PageLoader subclass whose openBook override only delegates to the superclass, so opening a book
 * behaves exactly as it does in PageLoader.
 */
package com.dortetix.xiangread.newread.loader;

import com.dortetix.xiangread.newread.content.DirInfo;
import com.dortetix.xiangread.newread.entity.Catalog;
import com.dortetix.xiangread.newread.view.PageView;
import com.lib.basicframwork.db.bean.BookItem;

public class OnlinePageLoader  extends PageLoader {
    public OnlinePageLoader(PageView pageView) {
        super(pageView);
    }

    @Override
    public void openBook(Catalog catalog, BookItem book, DirInfo dirInfo) {

        //加载数据查看
        super.openBook(catalog, book, dirInfo);
    }
}
