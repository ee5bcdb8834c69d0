/*
 * Shows the management screen for one book, which arrives as the serializable "book" extra. Setup
 * colours the title bar from the theme, registers a receiver that swaps in an updated book, and
 * hides the add-chapter button for books with status 5 or isfinish 1. Every resume asks the server
 * for the book's counts and shows or hides the rejected-chapter badge. Taps on the rows and
 * buttons open other writing screens and hand each one the current book. The receiver is
 * unregistered by whichever of goBack or onDestroy runs first.
 */
package com.dortetix.xiangread.writecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONObject;

public class BookCenterActivity extends BaseActivity implements OnClickListener {
    @BindView(R.id.reject_number)
    TextView rejectNumber;
    @BindView(R.id.title_text)
    TextView titleTV;
    @BindView(R.id.add_chapter)
    TextView addChapter;
    @BindView(R.id.title_left_iv)
    ImageView back;
    @BindView(R.id.common_title)
    View titleBar;

    private Intent intent;
    /**
     * Set from the launching intent in initData and replaced whenever the receiver gets a
     * broadcast. bookHandle reads it, and onClick forwards it.
     */
    private BookInfo book;
    /**
     * Non-null only while registered; goBack and onDestroy null it after unregistering.
     */
    private BookCenterBrocastRec bookCenterBrocastRec;

    @Override
    public int getLayoutId() {
        return R.layout.write_item_book_center;
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        addChapter.setOnClickListener(this);
        findViewById(R.id.chapter_list_ll).setOnClickListener(this);
        findViewById(R.id.reject_chapter_ll).setOnClickListener(this);
        findViewById(R.id.draft_ll).setOnClickListener(this);
        findViewById(R.id.change_info_ll).setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleBar.setBackgroundColor(theme.color);
        // A themeid of 0 gets a gray back icon and gray title. Any other id gets a white icon and
        // a white title.
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            titleTV.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            back.setImageResource(R.drawable.back_white);
            titleTV.setTextColor(Color.WHITE);
        }
        bookCenterBrocastRec = new BookCenterBrocastRec();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lib.basicframwork.writebooklistactivity.receive");
        // On Android 13 and later the receiver is registered as not exported, so broadcasts on
        // this action from other apps are not delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bookCenterBrocastRec, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bookCenterBrocastRec, intentFilter);
        }
        // The launching intent must carry a BookInfo under "book", because its fields are read on
        // the next line. For example, status 2 with isfinish 1 still hides the button.
        book = (BookInfo) getIntent().getSerializableExtra("book");
        if (book.status == 5 || book.isfinish == 1) {
            addChapter.setVisibility(View.GONE);
        }
        titleTV.setText(book.title);
    }

    /**
     * The null check and reset stop onDestroy from unregistering the same receiver a second time
     * after back navigation.
     */
    private void goBack() {
        if (bookCenterBrocastRec != null) {
            unregisterReceiver(bookCenterBrocastRec);
            bookCenterBrocastRec = null;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bookHandle();
        // Checked again on each resume because a broadcast may have replaced book while another
        // screen was on top. This step only hides the button and never shows it again.
        if (book != null && addChapter != null && (book.status == 5 || book.isfinish == 1)) {
            addChapter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void bookHandle() {
        // The client user id string is parsed as an int, so a non-numeric id throws
        // NumberFormatException before the request is sent.
        RequestInterface.authorBookHandle(Integer.parseInt(X5Read.getClientUser().getUserId())
                , book.articleid, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String state = CommonJsonUtil.getString(response, "ServerNo");
                        // Only a ServerNo of "SN000" counts as success. With any other value, or
                        // on a network error, the badge keeps its previous state.
                        if ("SN000".equals(state)) {
                            response = CommonJsonUtil.getJSONObject(response, "ResultData");
                            int chapterCount = CommonJsonUtil.getInt(response, "chapterCount");
                            int rejectCount = CommonJsonUtil.getInt(response, "rejectCount");
                            int draftCount = CommonJsonUtil.getInt(response, "draftCount");
                            // The badge shows the count as text, so a rejectCount of 3 makes it
                            // visible with "3", and 0 hides it.
                            if (rejectCount > 0) {
                                rejectNumber.setVisibility(View.VISIBLE);
                                rejectNumber.setText(rejectCount + "");
                            } else {
                                rejectNumber.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every destination receives the current book, so a version swapped in by a broadcast is
        // what gets passed on.
        switch (v.getId()) {
            case R.id.title_left_iv:
                goBack();
                break;
            case R.id.add_chapter:
                intent = new Intent(BookCenterActivity.this, AddChapterActivity.class);
                intent.putExtra("addChapter", true);
                intent.putExtra("book", book);
                startActivity(intent);
                break;
            case R.id.chapter_list_ll:
                intent = new Intent(this, ChapterVolumeListActivity.class);
                intent.putExtra("book", book);
                startActivity(intent);
                break;
            case R.id.change_info_ll:
                intent = new Intent(BookCenterActivity.this, ChangeBookInfoActivity.class);
                intent.putExtra("book", book);
                startActivity(intent);
                break;
            case R.id.draft_ll:
                intent = new Intent(BookCenterActivity.this, DraftsActivity.class);
                intent.putExtra("book", book);
                startActivity(intent);
                break;
            case R.id.reject_chapter_ll:
                intent = new Intent(BookCenterActivity.this, ChapterListActivity.class);
                intent.putExtra("type", 6);
                intent.putExtra("book", book);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Runs only for broadcasts on the action registered in initData. It replaces book with the
     * "newBook" extra, which later resumes and clicks then use.
     */
    class BookCenterBrocastRec extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                book = (BookInfo) intent.getSerializableExtra("newBook");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels queued requests tagged "authorBookHandle" so a late response is not delivered to
        // this destroyed screen.
        X5Read.getRequestQuene().cancelAll("authorBookHandle");
        if (bookCenterBrocastRec != null) {
            unregisterReceiver(bookCenterBrocastRec);
            bookCenterBrocastRec = null;
        }
        super.onDestroy();
    }
}
