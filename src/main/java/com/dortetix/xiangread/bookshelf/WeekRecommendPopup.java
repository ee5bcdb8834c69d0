/*
 * Builds a bottom popup that offers a set of recommended books and can add them all to the shelf.
 * The constructor reads a JSON array stored under "key_week_recommend_json" in the "app_config"
 * preferences, turns each entry into a BookItem, and shows the covers in a horizontal list through
 * ShelfWeekRecommendAdapter. show() appears only if at least one book was parsed and dims the
 * window, and dismiss() restores it. Either button closes the popup and overwrites the stored
 * JSON; "receive" first inserts or updates each book on the shelf, carrying over any reading
 * progress already recorded.
 */
package com.dortetix.xiangread.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.bookshelf.adapter.ShelfWeekRecommendAdapter;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekRecommendPopup extends PopupWindow implements View.OnClickListener {

    private Context ctx;
    private SharedPreferences sp;
    /**
     * Parsed recommendations, filled once in the constructor. The same list instance is handed to
     * the adapter, and show() uses its emptiness to decide whether to appear at all.
     */
    private List<BookItem> bookItems = new ArrayList<>();

    public WeekRecommendPopup(Context ctx) {
        this.ctx = ctx;

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View contentView = inflater.inflate(R.layout.layout_shelf_week_recommend_pop, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.pop_anim_style);
        setOutsideTouchable(false);

        RecyclerView bookList = (RecyclerView) contentView.findViewById(R.id.book_list);
        bookList.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));

        TextView reject = (TextView) contentView.findViewById(R.id.reject);
        TextView receive = (TextView) contentView.findViewById(R.id.receive);
        reject.setOnClickListener(this);
        receive.setOnClickListener(this);

        sp = SPUtils.getSp(ctx, "app_config");
        // The preference is read only here, so writing the key after construction does not change
        // what this popup shows.
        JSONArray bookArray = CommonJsonUtil.newJsonArray(sp.getString("key_week_recommend_json", ""));
        for (int i = 0; i < bookArray.length(); i++) {
            JSONObject bookObj = CommonJsonUtil.getJSONObject(bookArray, i);
            // Entries that CommonJsonUtil cannot return as an object are skipped, so the list can
            // be shorter than the array.
            if (bookObj == null) {
                continue;
            }
            BookItem item = new BookItem();
            item.id = CommonJsonUtil.getString(bookObj, "articleid");
            item.cover = CommonJsonUtil.getString(bookObj, "image");
            item.title = CommonJsonUtil.getString(bookObj, "title");
            item.author = CommonJsonUtil.getString(bookObj, "author");
            item.updatetime = CommonJsonUtil.getInt(bookObj, "updatetime");
            item.recommendtype = CommonJsonUtil.getInt(bookObj, "recommend");
            item.description = CommonJsonUtil.getString(bookObj, "descrption");
            item.status = CommonJsonUtil.getInt(bookObj, "isfinish");
            item.chaptercounts = CommonJsonUtil.getInt(bookObj, "counts");
            // Every recommended book is stored with booktype 1.
            item.booktype = 1;

            bookItems.add(item);
        }

        // The adapter gets the same list reference, so the covers and the books added on "receive"
        // are the same items.
        bookList.setAdapter(new ShelfWeekRecommendAdapter(ctx, bookItems));
    }

    /**
     * Returns without showing when nothing was parsed. Otherwise the popup is anchored at the
     * bottom of the parent's window and the window alpha is set to 0.8.
     */
    public void show(View parent) {
        if (bookItems.isEmpty()) {
            return;
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        SystemUtils.setAlpha(ctx, 0.8F);
    }

    @Override
    public void dismiss() {
        // The alpha is restored before the dismiss, so the dimming from show() is undone on every
        // close path; both buttons call this method.
        SystemUtils.setAlpha(ctx, 1.0F);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reject) {
            dismiss();
            // The stored set is overwritten with an empty string after closing, so these
            // recommendations are not kept in the preference.
            SPUtils.put(sp, "key_week_recommend_json", "");
        } else if (v.getId() == R.id.receive) {
            dismiss();

            for (int i = 0; i < bookItems.size(); i++) {
                BookItem item = bookItems.get(i);
                // Defaults the read time to now in whole seconds; for example, 12,345,678 ms
                // becomes 12,345. Saved progress below may replace it.
                item.readtime = (int) (System.currentTimeMillis() / 1000L);

                // A book already in the shelf store is updated only when its deleteflag is 1. The
                // stored display order, last chapter position, last chapter and read time are
                // copied into the new item so that progress survives. Any other existing row is
                // left unchanged.
                if (ShelfUtil.contains(item.id)) {
                    BookItem bookItem = ShelfUtil.querySingleBook(item.id);
                    if (bookItem.deleteflag == 1) {
                        item.displayorder = bookItem.displayorder;
                        item.lastchapterpos = bookItem.lastchapterpos;
                        item.lastchapter = bookItem.lastchapter;
                        item.readtime = bookItem.readtime;

                        ShelfUtil.updateSingleBook(item);
                    }
                } else {
                    // A book not in the shelf store is always inserted. If the read-history helper
                    // has a record, its order, progress and read time are copied first; otherwise
                    // the current-time read time set above is kept.
                    if (X5Read.getReadHistoryHelper().contains(item.id)) {
                        BookItem bookItem = X5Read.getReadHistoryHelper().getSingleBookHis(item.id);
                        item.displayorder = bookItem.displayorder;
                        item.lastchapterpos = bookItem.lastchapterpos;
                        item.lastchapter = bookItem.lastchapter;
                        item.readtime = bookItem.readtime;
                    }

                    ShelfUtil.insertSingleBook(item);
                }
            }

            // Cleared only after every book has been processed, in the same way as on reject.
            SPUtils.put(sp, "key_week_recommend_json", "");
        }
    }

}
