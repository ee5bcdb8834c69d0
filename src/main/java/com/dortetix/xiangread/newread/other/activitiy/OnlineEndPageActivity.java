/*
 * Shows an end-of-book page for the BookItem passed as the "book" extra: its title, whether the
 * author is still writing, reward, comment and share buttons, and books recommended by the server.
 * initData fills the header and applies the theme, sets horizontal layouts on both lists and then
 * calls request. request parses one reply into recBook, hotBooks and freeBooks, and fillView then
 * shows or hides each section depending on whether data arrived. onClick handles the back button,
 * the recommended book card and the three action buttons, reusing one Intent field for navigation,
 * and share results come back through onActivityResult to UMShareAPI.
 */
package com.dortetix.xiangread.newread.other.activitiy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.bookdetail.adapter.DetailHotBookAdapter;
import com.dortetix.xiangread.comment.SendCommentActivity;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.SendPresentPopupWindow;
import com.dortetix.xiangread.view.ShareBoard;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.VolleyRequest;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineEndPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each view field below is assigned by OnlineEndPageActivity_ViewBinding and set to null by
     * its unbind, so these fields must not be private.
     */
    @BindView(R.id.title_bar)
    View titleBar;
    @BindView(R.id.title_bar_back)
    ImageView titleBarBack;
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R.id.do_award)
    TextView mDoAward;
    @BindView(R.id.do_share)
    TextView mDoShare;
    @BindView(R.id.author_status)
    TextView mAuthorStatus;
    @BindView(R.id.do_comment)
    TextView mDoComment;
    @BindView(R.id.book_layout)
    View mRecBookLayout;
    @BindView(R.id.book_cover)
    ImageView mBookCover;
    @BindView(R.id.book_title)
    TextView mBookTitle;
    @BindView(R.id.book_author)
    TextView mBookAuthor;
    @BindView(R.id.book_description)
    TextView mBookDescription;
    @BindView(R.id.hot_book_layout)
    View mHotBookLayout;
    @BindView(R.id.hot_book_list)
    RecyclerView mHotBookList;
    @BindView(R.id.free_book_layout)
    View mFreeBookLayout;
    @BindView(R.id.free_book_list)
    RecyclerView mFreeBookList;

    /**
     * One Intent is reused for both the detail and the comment screens; setClass and putExtra
     * overwrite its target and articleid on each tap.
     */
    private Intent intent = new Intent();
    private BookItem book;
    /**
     * Stays null unless the reply carries goodRecommend; fillView then hides the card.
     */
    private BookEntity recBook;
    /**
     * request appends to these lists; fillView hands the same list objects to the adapters.
     */
    private List<BookEntity> hotBooks = new ArrayList<>();
    private List<BookEntity> freeBooks = new ArrayList<>();
    /**
     * Created on the first reward tap and reused after that.
     */
    private SendPresentPopupWindow mSendPresentPop;

    @Override
    public void initData() {
        // The book extra is required; its title, status, id and cover are read here and in
        // onClick.
        book = (BookItem) getIntent().getSerializableExtra("book");
        titleBarTitle.setText(book.title);
        // status 0 is shown as "still being written"; any other value as finished.
        if (book.status == 0) {
            mAuthorStatus.setText("作者大大正在赶稿中");
        } else {
            mAuthorStatus.setText("这本书已经完结了");
        }

        titleBar.setBackgroundColor(theme.color);
        // 0xFF6F6F6F is an opaque grey used for the default theme, white for any other.
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleBarTitle.setTextColor(0xFF6F6F6F);
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleBarTitle.setTextColor(Color.WHITE);
        }
        // Both recommendation rows scroll horizontally; adapters are attached only in fillView
        // after data arrives.
        mHotBookList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mFreeBookList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        request();
    }

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(this);
        mDoAward.setOnClickListener(this);
        mDoComment.setOnClickListener(this);
        mDoShare.setOnClickListener(this);
        mRecBookLayout.setOnClickListener(this);
    }

    private void request() {
        // Fetches the recommendations for book.id; the callback updates the views directly.
        NetRequest.readEndRecommend(NetTag, book.id, new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = CommonJsonUtil.getString(json, "ServerNo");
                // Only SN000 is parsed; any other code is handed to NetUtil.getErrorMassage.
                if ("SN000".equals(code)) {
                    JSONObject result = CommonJsonUtil.getJSONObject(json, "ResultData");
                    JSONObject goodRecommend = CommonJsonUtil.getJSONObject(result, "goodRecommend");
                    // goodRecommend is optional; without it recBook stays null.
                    if (goodRecommend != null) {
                        recBook = new BookEntity();
                        recBook.articleid = CommonJsonUtil.getString(goodRecommend, "articleid");
                        recBook.image = CommonJsonUtil.getString(goodRecommend, "image");
                        recBook.title = CommonJsonUtil.getString(goodRecommend, "title");
                        recBook.author = CommonJsonUtil.getString(goodRecommend, "author");
                        recBook.description = CommonJsonUtil.getString(goodRecommend, "description");
                    }
                    // The reply key sortRecommend feeds the hot list. Null entries are skipped, so
                    // an array of 5 with one null entry yields 4 hot books.
                    JSONArray hotRecommend = CommonJsonUtil.getJSONArray(result, "sortRecommend");
                    if (hotRecommend != null) {
                        for (int i = 0; i < hotRecommend.length(); i++) {
                            JSONObject obj = CommonJsonUtil.getJSONObject(hotRecommend, i);
                            if (obj == null) {
                                continue;
                            }
                            BookEntity hot = new BookEntity();
                            hot.articleid = CommonJsonUtil.getString(obj, "articleid");
                            hot.image = CommonJsonUtil.getString(obj, "image");
                            hot.title = CommonJsonUtil.getString(obj, "title");
                            hot.author = CommonJsonUtil.getString(obj, "author");
                            hotBooks.add(hot);
                        }
                    }
                    // These entries, like the hot ones, carry no description; only goodRecommend
                    // reads one.
                    JSONArray freeRecommend = CommonJsonUtil.getJSONArray(result, "freeRecommend");
                    if (freeRecommend != null) {
                        for (int i = 0; i < freeRecommend.length(); i++) {
                            JSONObject obj = CommonJsonUtil.getJSONObject(freeRecommend, i);
                            if (obj == null) {
                                continue;
                            }
                            BookEntity free = new BookEntity();
                            free.articleid = CommonJsonUtil.getString(obj, "articleid");
                            free.image = CommonJsonUtil.getString(obj, "image");
                            free.title = CommonJsonUtil.getString(obj, "title");
                            free.author = CommonJsonUtil.getString(obj, "author");
                            freeBooks.add(free);
                        }
                    }
                    // fillView runs only after an SN000 reply; on an error code or a network
                    // failure the sections keep the visibility set in the layout.
                    fillView();
                } else {
                    NetUtil.getErrorMassage(mContext, code);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showImageAndText(2, "网络连接中断，请求失败", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        });
    }

    /**
     * Each section is shown only when it has data and set to GONE otherwise, so an empty reply
     * leaves no blank space.
     */
    private void fillView() {
        if (recBook != null) {
            mRecBookLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(recBook.image).placeholder(R.drawable.default_book_cover).into(mBookCover);
            mBookTitle.setText(recBook.title);
            // Colour 0 is fully transparent and removes whatever background these views had in the
            // layout.
            mBookTitle.setBackgroundColor(0);
            mBookAuthor.setText(recBook.author);
            mBookAuthor.setBackgroundColor(0);
            mBookDescription.setText(recBook.description);
            mBookDescription.setBackgroundColor(0);
        } else {
            mRecBookLayout.setVisibility(View.GONE);
        }
        if (!hotBooks.isEmpty()) {
            mHotBookLayout.setVisibility(View.VISIBLE);
            mHotBookList.setBackgroundColor(0);
            // Both rows use DetailHotBookAdapter over the activity's own lists.
            mHotBookList.setAdapter(new DetailHotBookAdapter(mContext, hotBooks));
        } else {
            mHotBookLayout.setVisibility(View.GONE);
        }
        if (!freeBooks.isEmpty()) {
            mFreeBookLayout.setVisibility(View.VISIBLE);
            mFreeBookList.setBackgroundColor(0);
            mFreeBookList.setAdapter(new DetailHotBookAdapter(mContext, freeBooks));
        } else {
            mFreeBookLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back:
                onBackPressed();
                break;
            case R.id.book_layout:
                // Opens BookDetailActivity with the recommended book's articleid.
                intent.setClass(mContext, BookDetailActivity.class);
                intent.putExtra("articleid", recBook.articleid);
                startActivity(intent);
                break;
            case R.id.do_award:
                // Created lazily and anchored to the reward button.
                if (mSendPresentPop == null) {
                    mSendPresentPop = new SendPresentPopupWindow(mContext, book.id, book.title, mDoAward);
                }
                mSendPresentPop.show();
                break;
            case R.id.do_comment:
                intent.setClass(mContext, SendCommentActivity.class);
                intent.putExtra("articleid", book.id);
                startActivity(intent);
                break;
            case R.id.do_share:
                Bundle bundle = new Bundle();
                bundle.putString("title", book.title);
                bundle.putString("text", getString(R.string.string_detail_share));
                // The share URL is R.string.url_detail_share formatted with book.id; ShareBoard
                // receives 1, the bundle and the share button.
                bundle.putString("url", String.format(Locale.getDefault(), getString(R.string.url_detail_share), book.id));
                bundle.putString("image", book.cover);
                bundle.putString("id", book.id);
                new ShareBoard(mContext, 1, bundle, mDoShare).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to UMShareAPI for this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged "endRecommend" before the base class cleans up.
        X5Read.getRequestQuene().cancelAll("endRecommend");
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read_end;
    }

}
