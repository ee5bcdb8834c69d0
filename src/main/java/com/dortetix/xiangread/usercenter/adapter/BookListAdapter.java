/*
 * Shows RecordBook entries as rows with cover, title, author, intro and an add-to-shelf button. On
 * every bind it builds a BookItem from the record and asks the shelf content provider, through
 * ShelfUtil, whether the book is already shelved, which decides the button's look. A click checks
 * the shelf size, then either restores a soft-deleted shelf row or inserts a new one, and carries
 * over reading progress from that row or from read history. The from value chosen at construction
 * only changes how the author and status lines are shown.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.usercenter.entity.RecordBook;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.ToastUtil;

import java.util.List;

public class BookListAdapter extends AppBaseAdapter<RecordBook> {

    /**
     * List-source codes passed as from; the shown code only compares against FAV_LIST.
     */
    public static final int WORK_LIST = 0;
    public static final int FAV_LIST = 1;
    public static final int SUB_LIST = 2;
    public static final int HISTORY_LIST = 3;
    private ContentResolver mContentResolver;
    private Uri mContentUri;
    private int from;

    public BookListAdapter(Context context, List<RecordBook> list, int from) {
        super(context, list);
        this.from = from;
        mContentResolver = context.getContentResolver();
        // All ShelfUtil calls in this adapter query and write the shelf through this provider URI.
        mContentUri = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_othercenter_book, null);
            holder.cover = (RoundAngleImageView) convertView.findViewById(R.id.cover);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.intro = (TextView) convertView.findViewById(R.id.intro);
            holder.addshelf = (TextView) convertView.findViewById(R.id.add_shelf);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RecordBook mBook = mData.get(position);
        // A fresh BookItem is built on each bind and captured by the click listener, ready to
        // insert without reading the record again.
        final BookItem book = new BookItem();
        book.id = mBook.articleid;
        book.author = mBook.author;
        book.title = mBook.title;
        book.cover = mBook.image;
        book.status = mBook.isfinish;
        book.updatetime = mBook.updatetime;
        book.chaptercounts = mBook.counts;
        book.description = mBook.description;

        // addtime is seconds since the epoch cast to int, and readtime starts equal to it for a
        // book that is new to the shelf.
        book.addtime = (int) (System.currentTimeMillis() / 1000);
        book.readtime = book.addtime;
        book.booktype = 1;
        book.deleteflag = 0;
        book.updateflag = 0;
        book.displayorder = 0;
        // These empty progress fields are the defaults; the click handler overwrites them when an
        // earlier shelf row or a history entry exists.
        book.lastchapter = "";
        book.lastchapterpos = 0;
        book.path = "";

        Glide.with(mContext).load(mBook.image)
                .placeholder(R.drawable.default_book_cover)
                .into(holder.cover);
        holder.title.setText(mBook.title);
        holder.intro.setText(mBook.description);
        if (from == FAV_LIST) {
            // The pen name is shown unless it is empty or the literal text null or <null>; in
            // those cases the author field is shown instead.
            if (!mBook.penname.isEmpty() && !"null".equals(mBook.penname) && !"<null>".equals(mBook.penname)) {
                holder.author.setText(mBook.penname);
            } else {
                holder.author.setText(mBook.author);
            }
            // isfinish 0 is shown as ongoing, and any other value as finished.
            holder.status.setText(mBook.isfinish == 0 ? "连载中" : "已完结");
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.author.setText(mBook.author);
        }
        // The button is disabled only when the provider has the book with deleteflag 0. A row with
        // deleteflag 1 counts as removed, so the button is offered again.
        if (ShelfUtil.contains(mContentResolver, mContentUri, mBook.articleid) &&
                ShelfUtil.querySingleBook(mContentResolver, mContentUri, mBook.articleid).deleteflag == 0) {
            holder.addshelf.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_gray_border);
            holder.addshelf.setText("已加入");
            holder.addshelf.setTextColor(Color.parseColor("#c3c3c3"));
            holder.addshelf.setClickable(false);
            holder.addshelf.setEnabled(false);
        } else {
            holder.addshelf.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_pink_border);
            holder.addshelf.setText("加书架");
            holder.addshelf.setTextColor(Color.parseColor("#fb7296"));
            holder.addshelf.setClickable(true);
            holder.addshelf.setEnabled(true);
        }
        // The final copy lets the click listener restyle this row's button.
        final ViewHolder holder1 = holder;
        holder.addshelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int shelfOnlineBooksCount = ShelfUtil.queryShelfOnlineBooksCount(mContentResolver, mContentUri);
                // Holding 100 or more online books refuses the add; holding 90 to 99 only warns
                // and still adds. For example, 95 shows the warning and then continues.
                if (shelfOnlineBooksCount >= 100) {
                    ToastUtil.showToast("书架已经满了噢，注意清理书架呢～");
                    return;
                } else if (shelfOnlineBooksCount >= 90) {
                    ToastUtil.showToast("书架快满啦，注意清理噢～");
                }
                if (ShelfUtil.contains(mContentResolver, mContentUri, mBook.articleid)) {
                    BookItem item = ShelfUtil.querySingleBook(mContentResolver, mContentUri, mBook.articleid);
                    // Only a soft-deleted row is rewritten. The update brings it back with
                    // deleteflag 0 and keeps its old order, position, last chapter and read time;
                    // a row with deleteflag 0 is left as it is.
                    if (item.deleteflag == 1) {
                        book.displayorder = item.displayorder;
                        book.lastchapterpos = item.lastchapterpos;
                        book.lastchapter = item.lastchapter;
                        book.readtime = item.readtime;
                        ShelfUtil.updateSingleBook(mContentResolver, mContentUri, book);
                    }
                } else {
                    // For a book new to the shelf, progress is copied from read history when
                    // present, so reading resumes where it stopped.
                    if (X5Read.getReadHistoryHelper().contains(mBook.articleid)) {
                        BookItem singleBookHis = X5Read.getReadHistoryHelper().getSingleBookHis(mBook.articleid);
                        book.displayorder = singleBookHis.displayorder;
                        book.lastchapterpos = singleBookHis.lastchapterpos;
                        book.lastchapter = singleBookHis.lastchapter;
                        book.readtime = singleBookHis.readtime;
                    }
                    ShelfUtil.insertSingleBook(mContentResolver, mContentUri, book);
                }
                // The button is restyled at once without redrawing the list; the next bind
                // recomputes its state from the provider.
                holder1.addshelf.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_gray_border);
                holder1.addshelf.setText("已加入");
                holder1.addshelf.setTextColor(Color.parseColor("#c3c3c3"));
                holder1.addshelf.setClickable(false);

            }
        });
        return convertView;
    }

    private class ViewHolder {
        private RoundAngleImageView cover;
        private TextView title;
        private TextView author;
        private TextView status;
        private TextView intro;
        private TextView addshelf;
    }
}
