/*
 * Shows a chapter's comments in a bottom popup, as a list that loads more when pulled up, with a
 * button to write a new comment. Callers build it, call init with the book, the chapter and the
 * list, then call show. After changing that list they call notifyDataSetChanged or
 * notifyChangedAndSrollToFirst. A pull-up sets isLoadMore and asks the OnLoadMoreListener for
 * data, and the next notifyDataSetChanged ends the refresh. The list is sized to at most three
 * rows, and dismissing stops any clip the adapter is playing.
 */
package com.dortetix.xiangread.newread.other.PopView;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.VoiceKeyboardActivity;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.newread.other.listen.entity.VoiceComment;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.ToastUtil;

import java.util.List;

public class NewChapterCommentPop extends PopupWindow implements View.OnClickListener {

    private View parent;

    /**
     * The same list object the adapter holds, so callers change it in place and then call a notify
     * method.
     */
    private List<VoiceComment> datas;
    private Context ctx;
    private LinearLayout sendComment;
    private PullToRefreshListView mListView;
    private NewChapterCommentAdapter mAdapter;
    private String bookId, chapterId;
    private boolean isLoadMore;

    public NewChapterCommentPop(Context ctx, View parent) {

        this.ctx = ctx;

        this.parent = parent;

        View contentView = View.inflate(ctx, R.layout.read_chapter_comment_new, null);
        sendComment = (LinearLayout) contentView.findViewById(R.id.send_comment_ll);
        mListView = (PullToRefreshListView) contentView.findViewById(R.id.comment_lv);
        // Only pulling up from the end triggers a refresh, which is why onPullDownToRefresh is
        // empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        sendComment.setOnClickListener(this);

        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        setTouchable(true);

        // PopupWindow needs a background drawable before outside touches and the back key dismiss
        // it on older platform versions.
        setBackgroundDrawable(new ColorDrawable());

        setOutsideTouchable(true);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // A listener must be set before the user pulls up, since it is called without a
                // null check.
                onLoadMoreListener.onLoadMore();

            }
        });

    }

    /**
     * Must be called before show, notifyDataSetChanged or dismiss, because those use mAdapter,
     * which is only created here.
     */
    public NewChapterCommentPop init(String bookId, String chapterId, List<VoiceComment> datas) {

        this.bookId = bookId;

        this.chapterId = chapterId;

        this.datas = datas;

        mAdapter = new NewChapterCommentAdapter(ctx, datas);

        mListView.setAdapter(mAdapter);

        setListViewHeight();

        return this;
    }

    public NewChapterCommentPop notifyDataSetChanged(String chapterId, String message) {
        this.chapterId = chapterId;

        // A non-empty message is only shown as a toast, with the list left as it was; an empty one
        // refreshes the list and its height.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(message);
        } else {
            mAdapter.notifyDataSetChanged();
            setListViewHeight();
        }
        if (isLoadMore) {
            isLoadMore = false;
            // Ends the pull-up spinner only when a load-more is pending; it is posted, so it runs
            // after this call returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            });
        }
        return this;
    }

    public void notifyChangedAndSrollToFirst(String chapterId){
        this.chapterId = chapterId;

        mAdapter.notifyDataSetChanged();

        // getRefreshableView returns the inner ListView, which does the scrolling.
        mListView.getRefreshableView().smoothScrollToPosition(0);
    }


    /**
     * One row high for one item and two for two; any other size, including zero, uses three rows,
     * so five comments give a three-row list that scrolls.
     */
    private void setListViewHeight() {
        int height;
        if (datas.size() == 1)
            height = CommonUtil.getListViewHeight(mListView.getRefreshableView(), 1);
        else if (datas.size() == 2)
            height = CommonUtil.getListViewHeight(mListView.getRefreshableView(), 2);
        else
            height = CommonUtil.getListViewHeight(mListView.getRefreshableView(), 3);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        params.height = height;
        mListView.setLayoutParams(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping here covers every way of closing the popup, including the dismiss after opening
        // the comment screen.
        mAdapter.stop();
    }

    public void show() {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_comment_ll:
                // A logged-in user opens the voice keyboard with this book and chapter and the
                // popup closes; anyone else is sent to login and the popup stays open.
                if (X5Read.getClientUser().isLogin()) {
                    Intent intent = new Intent(ctx, VoiceKeyboardActivity.class);
                    intent.putExtra("articleid", bookId);
                    intent.putExtra("chapterid", chapterId);
                    ctx.startActivity(intent);
                    dismiss();
                } else {
                    Intent intent = new Intent(ctx, UserLoginActivity.class);
                    intent.putExtra("backfrom", true);
                    ctx.startActivity(intent);
                }
                break;
        }
    }

    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {

        this.onLoadMoreListener = onLoadMoreListener;
    }

}
