/*
 * Robolectric tests that drive the book comment screens through their views and check what a
 * signed-in or signed-out reader sees: the list of a book's comments with its sort popup, liking,
 * quick posting, the full review editor with its emoji board, and a single comment's page with
 * replies, likes and sharing. Each test starts the app with AppRun.main(), signs in through the
 * real login screen when needed, opens activities with intents carrying "articleid", and uses
 * AppRun.until to hold off on assertions until a view shows that loading has finished. The helpers
 * below map between adapter positions and data rows, because the pull-to-refresh list adds header
 * rows ahead of the data.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.bookdetail.FunsActivity;
import com.dortetix.xiangread.comment.AllCommentActivity;
import com.dortetix.xiangread.comment.CommentDetailActivity;
import com.dortetix.xiangread.comment.SendCommentActivity;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.comment.entity.CommentNotice;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.view.ShareBoard;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A book's comments (sort, like, posting with the emoji keyboard) and one comment (replies, like, share, badges). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommentTest.DeviceFilesDirShadow.class)
public class CommentTest {

    /**
     * Android puts an app's external files under .../Android/data/&lt;package&gt;/files (UrlImageParser tells emoji
     * pictures by "/files/face/"); Robolectric leaves out the "files" part.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class DeviceFilesDirShadow extends ShadowContextImpl {
        @Implementation
        @Override
        protected File getExternalFilesDir(String type) {
            // Builds the directory from the Robolectric base plus "files", so
            // getExternalFilesDir("face") gives <base>/files/face and the "/files/face/" check in
            // the image parser can match.
            File dir = new File(super.getExternalFilesDir(null), "files");
            if (type != null) dir = new File(dir, type);
            // The result of mkdirs is ignored, so an already existing directory is returned as is.
            dir.mkdirs();
            return dir;
        }
    }

    // ---- a book's comments ----

    @Test
    public void allCommentsShowTheNoticeAndCommentsAndSort() {
        AppRun.main();
        AllCommentActivity all = openAllComments("1001");
        ListAdapter rows = listOf(all).getAdapter();
        assertTrue(item(rows, 0) instanceof CommentNotice);
        // The notice is data row 0, ahead of every comment, so item(rows, 0) rather than a lookup
        // by id finds it.
        assertEquals("本书每晚八点更新，欢迎在书评区留言。", ((CommentNotice) item(rows, 0)).content);
        assertNotNull(entity(rows, "1"));
        // On the default view the count is shown in brackets, for example "(12)".
        assertTrue(text(all, R.id.comment_count).matches("\\(\\d+\\)"));

        all.findViewById(R.id.select_comment).performClick();
        // The sort choices live in a popup, so the option is looked up in the content view of the
        // last popup shown, not in the activity.
        AppRun.latestPopup().getContentView().findViewById(R.id.hot_comment).performClick();
        assertEquals("热评", text(all, R.id.comment_type));
        AppRun.until(() -> all.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
        assertNotNull(entity(listOf(all).getAdapter(), "1"));
        // Under the hot sort the bracketed total is hidden.
        assertEquals(View.GONE, all.findViewById(R.id.comment_count).getVisibility());
        // Starting at Integer.MAX_VALUE lets the first comment pass whatever its count; after that
        // each like count may only stay equal or fall, so 9, 9, 4 passes and 4, 9 fails. Notice
        // rows are skipped.
        int last = Integer.MAX_VALUE;
        for (int i = 0; i < rowCount(listOf(all)); i++) {
            Object o = item(listOf(all).getAdapter(), i);
            if (o instanceof CommentEntity) {
                assertTrue("hot comments come most liked first", ((CommentEntity) o).likecount <= last);
                last = ((CommentEntity) o).likecount;
            }
        }

        all.findViewById(R.id.select_comment).performClick();
        AppRun.latestPopup().getContentView().findViewById(R.id.author_comment).performClick();
        assertEquals("作者评论", text(all, R.id.comment_type));
        // The list is already visible from the hot view, so the test also waits for comment "1" to
        // drop out; waiting on visibility alone could check the old rows.
        AppRun.until(() -> entity(listOf(all).getAdapter(), "1") == null && all.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
        for (int i = 0; i < rowCount(listOf(all)); i++) {
            Object o = item(listOf(all).getAdapter(), i);
            // A row that is neither a notice nor a CommentEntity fails with a ClassCastException
            // rather than an assertion message.
            assertTrue(o instanceof CommentNotice || ((CommentEntity) o).isauthor == 1);
        }

        all.findViewById(R.id.funs_sort).performClick();
        Intent fans = AppRun.startedBy(all);
        assertEquals(FunsActivity.class.getName(), fans.getComponent().getClassName());
        // The fans screen is told which book it is for through the same "articleid" extra.
        assertEquals("1001", fans.getStringExtra("articleid"));
    }

    @Test
    public void likingARowAndTheQuickCommentBarGoThroughTheServer() {
        AppRun.main();
        AllCommentActivity all = openAllComments("1001");
        View row = rowOf(all, "1");
        row.findViewById(R.id.like).performClick();               // nobody signed in
        // A signed-out like goes to the login screen instead of the server.
        assertEquals(UserLoginActivity.class.getName(), AppRun.startedBy(all).getComponent().getClassName());

        login("mufeng", "reader456");
        // The page is opened again after signing in so that its rows are built for the signed-in
        // reader.
        AllCommentActivity mine = openAllComments("1001");
        View liked = rowOf(mine, "1");
        int before = entity(listOf(mine).getAdapter(), "1").likecount;
        CheckBox box = liked.findViewById(R.id.cb_like);
        assertFalse(box.isChecked());
        liked.findViewById(R.id.like).performClick();
        AppRun.until(box::isChecked);
        // The shown count goes up by one after a like and back down after the second tap, so
        // before is read from the entity and not from the label.
        assertEquals(String.valueOf(before + 1), ((TextView) liked.findViewById(R.id.like_count)).getText().toString());
        liked.findViewById(R.id.like).performClick();
        AppRun.until(() -> !box.isChecked());
        assertEquals(String.valueOf(before), ((TextView) liked.findViewById(R.id.like_count)).getText().toString());

        AllCommentActivity quick = openAllComments("1003");
        // All non-digits are stripped, so "(12)" gives 12.
        int total = Integer.parseInt(text(quick, R.id.comment_count).replaceAll("\\D", ""));
        ((EditText) quick.findViewById(R.id.edittext)).setText("灯灭那段真吓人");
        quick.findViewById(R.id.send).performClick();
        // The total shown should become one more, for example "(13)"; the new comment then sits at
        // data row 0 and the input box is cleared.
        AppRun.until(() -> text(quick, R.id.comment_count).equals("(" + (total + 1) + ")"));
        assertEquals("灯灭那段真吓人", ((CommentEntity) item(listOf(quick).getAdapter(), 0)).content);
        assertEquals("", ((EditText) quick.findViewById(R.id.edittext)).getText().toString());
    }

    @Test
    public void aCommentWithTwoTopicsShowsAllItsText() {
        AppRun.main();
        login("mufeng", "reader456");
        AllCommentActivity all = openAllComments("1003");
        int total = Integer.parseInt(text(all, R.id.comment_count).replaceAll("\\D", ""));
        ((EditText) all.findViewById(R.id.edittext)).setText("读到#第一夜#和#第三夜#都好");
        all.findViewById(R.id.send).performClick();
        AppRun.until(() -> text(all, R.id.comment_count).equals("(" + (total + 1) + ")"));
        ListView list = listOf(all);
        // Position getHeaderViewsCount() is the first data row, which is the new comment; the
        // check is that text holding two #...# pairs comes back whole, with no part dropped.
        TextView content = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.content);
        assertEquals("读到#第一夜#和#第三夜#都好", content.getText().toString());
    }

    @Test
    public void reviewWrittenWithEmojiComesBackToTheDetail() throws IOException {
        AppRun.main();
        makeFacePack();
        login("qinglan", "writer123");
        BookDetailActivity detail = openDetail("1002");
        // On the book detail screen the count is a bare number, without the brackets used on the
        // comment page.
        int count = Integer.parseInt(text(detail, R.id.comment_count));
        detail.findViewById(R.id.write_comment).performClick();
        // The editor is started for a result; the test delivers that result back by hand at the
        // receiveResult call below.
        Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SendCommentActivity.class.getName(), write.getComponent().getClassName());
        SendCommentActivity send = AppRun.open(SendCommentActivity.class, write);

        EditText box = send.findViewById(R.id.content);
        box.setText("拾光号写得真好");
        // The caret is put at the end so the emoji is inserted after the typed text.
        box.setSelection(box.length());
        send.findViewById(R.id.toggle).performClick();           // the emoji board
        AppRun.idle(100);                                         // shown, it is laid out on the next frame
        GridView emoji = findGrid(send.findViewById(R.id.keyboard));
        // Position 0 is the first picture of the pack written by makeFacePack, whose codes all
        // start with "[：", which is what the next assertion looks for.
        emoji.performItemClick(null, 0, 0);
        assertTrue(box.getText().toString(), box.getText().toString().startsWith("拾光号写得真好[："));
        // The counter shows the current length over a 2000-character limit.
        assertEquals(box.length() + "/2000", text(send, R.id.count));

        send.findViewById(R.id.send).performClick();
        AppRun.until(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // The posted comment travels back in the result intent as a Serializable under "comment".
        CommentEntity posted = (CommentEntity) shadowOf(send).getResultIntent().getSerializableExtra("comment");
        assertTrue(posted.content.startsWith("拾光号写得真好[："));

        shadowOf(detail).receiveResult(write, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        // Receiving the result raises the detail screen's count by one without a reload.
        assertEquals(String.valueOf(count + 1), text(detail, R.id.comment_count));
        ListView list = detail.findViewById(R.id.comment_list);
        View first = list.getAdapter().getView(0, null, list);
        // The new review is row 0 of the detail list.
        assertEquals("the author's own review carries the author tag", View.VISIBLE, first.findViewById(R.id.tag).getVisibility());
    }

    @Test
    public void emptyTooFastOrSignedOutReviewsAreNotSent() {
        AppRun.main();
        SendCommentActivity send = AppRun.open(SendCommentActivity.class, new Intent().putExtra("articleid", "1003"));
        ((EditText) send.findViewById(R.id.content)).setText("写得好");
        send.findViewById(R.id.send).performClick();
        // Sending while signed out opens the login screen.
        assertEquals(UserLoginActivity.class.getName(), AppRun.startedBy(send).getComponent().getClassName());

        login("mufeng", "reader456");
        SendCommentActivity again = AppRun.open(SendCommentActivity.class, new Intent().putExtra("articleid", "1003"));
        ((EditText) again.findViewById(R.id.content)).setText("\n\n");
        again.findViewById(R.id.send).performClick();
        // Text made of line breaks alone counts as empty.
        assertEquals("评论内容为空", ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.content)).setText("第三夜真好看");
        again.findViewById(R.id.send).performClick();
        assertEquals("操作太快了，休息一下吧", ShadowToast.getTextOfLatestToast());
        // The send is refused with the rate message and the editor stays open.
        assertFalse(again.isFinishing());
    }

    // ---- one comment ----

    @Test
    public void oneCommentShowsRepliesTakesAReplyLikesAndShares() {
        AppRun.main();
        login("mufeng", "reader456");
        AllCommentActivity all = openAllComments("1001");
        ListView list = listOf(all);
        // indexOf gives a data index, so the header count is added to get the list position to
        // click.
        list.performItemClick(null, list.getHeaderViewsCount() + indexOf(list.getAdapter(), "1"), 0);
        Intent open = AppRun.startedBy(all);
        assertEquals(CommentDetailActivity.class.getName(), open.getComponent().getClassName());
        CommentDetailActivity detail = AppRun.open(CommentDetailActivity.class, open);
        // The share button showing is the sign that the comment has loaded.
        AppRun.until(() -> detail.findViewById(R.id.share).getVisibility() == View.VISIBLE);

        assertEquals("1楼", text(detail, R.id.title_text));
        assertEquals("开头的雨夜写得很有味道，追了。", text(detail, R.id.content).trim());
        ListView replies = detail.findViewById(R.id.comment_list);
        int had = replies.getAdapter().getCount();
        assertTrue(had >= 1);
        // The reply count label matches the number of rows in the reply adapter.
        assertEquals(String.valueOf(had), text(detail, R.id.reply_count));
        TextView firstReply = replies.getAdapter().getView(0, null, replies).findViewById(R.id.textview);
        // The first ImageSpan in a reply is the device badge.
        ImageSpan device = ((Spanned) firstReply.getText()).getSpans(0, firstReply.length(), ImageSpan.class)[0];
        // The assertion pins the resource number, so a change in generated ids fails here before
        // the width check.
        assertEquals("ReplyAdapter names the device badge by its number", 2131099805, R.drawable.comment_pc);
        // The badge's bounds should match the decoded bitmap's width, so it is drawn at the
        // picture's own size.
        assertEquals(BitmapFactory.decodeResource(detail.getResources(), R.drawable.comment_pc).getWidth(),
                device.getDrawable().getBounds().width());

        EditText reply = detail.findViewById(R.id.edittext);
        // Before any reply is tapped, the hint addresses the comment's writer.
        assertEquals("回复 木风", reply.getHint().toString());
        reply.setText("同感，雨夜那段很好");
        detail.findViewById(R.id.send).performClick();
        AppRun.until(() -> replies.getAdapter().getCount() == had + 1);
        assertEquals(String.valueOf(had + 1), text(detail, R.id.reply_count));
        assertEquals("", reply.getText().toString());

        // a tap on the author's reply answers that reply, and the new one names its author
        TextView authors = replies.getAdapter().getView(0, null, replies).findViewById(R.id.textview);
        for (ClickableSpan s : ((Spanned) authors.getText()).getSpans(0, authors.length(), ClickableSpan.class)) {
            // Spans are picked out by simple class name and only that kind is clicked, so other
            // clickable spans in the row are left alone.
            if (s.getClass().getSimpleName().equals("ContentClickable")) s.onClick(authors);
        }
        assertEquals("回复 青岚", reply.getHint().toString());
        reply.setText("作者也在！");
        // The app-wide last comment time is cleared so this second send, right after the first, is
        // not turned away by the rate check.
        X5Read.getApplication().lastCommentTime = 0;
        detail.findViewById(R.id.send).performClick();
        AppRun.until(() -> replies.getAdapter().getCount() == had + 2);
        // Index had + 1 is the last row, the reply just sent.
        TextView answer = replies.getAdapter().getView(had + 1, null, replies).findViewById(R.id.textview);
        // The new row should say whom it answered, taken from the reply that was tapped.
        assertTrue(answer.getText().toString(), answer.getText().toString().contains("回复了青岚"));

        CheckBox like = detail.findViewById(R.id.cb_like);
        String likes = text(detail, R.id.like_count);
        detail.findViewById(R.id.like).performClick();
        AppRun.until(like::isChecked);
        // One tap adds one to the count and the second puts it back to the earlier text.
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), text(detail, R.id.like_count));
        detail.findViewById(R.id.like).performClick();
        AppRun.until(() -> !like.isChecked());
        assertEquals(likes, text(detail, R.id.like_count));

        detail.findViewById(R.id.share).performClick();
        // The share button opens a ShareBoard popup.
        assertTrue(AppRun.latestPopup() instanceof ShareBoard);
        AppRun.latestPopup().getContentView().findViewById(R.id.txt_weixin).performClick();
        // The success toast is checked only after idling 1500 ms.
        AppRun.idle(1500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The shared text should end with a new line holding the comment's share address, which
        // carries both the book id and the comment id.
        assertTrue(AppRun.shared(detail).endsWith("\nhttp://share.example/comment/share?articleid=1001&commentid=1"));
        // The test also waits until the server has recorded exactly one share under these
        // arguments.
        AppRun.until(() -> AppRun.server().shares(12, "0") == 1);
    }

    @Test
    public void commentWithTwoTopicsIsShownWholeInItsDetail() {
        AppRun.main();
        login("mufeng", "reader456");
        AllCommentActivity all = openAllComments("1003");
        String said = "#灯灭#那段真吓人，#结局#也好";
        ((EditText) all.findViewById(R.id.edittext)).setText(said);
        all.findViewById(R.id.send).performClick();
        ListView list = listOf(all);
        // Waits until data row 0 is a CommentEntity holding exactly the posted text, which is when
        // the new comment has arrived.
        AppRun.until(() -> item(list.getAdapter(), 0) instanceof CommentEntity
                && said.equals(((CommentEntity) item(list.getAdapter(), 0)).content));
        // Position getHeaderViewsCount() is data row 0, the comment just posted.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        CommentDetailActivity detail = AppRun.open(CommentDetailActivity.class, AppRun.startedBy(all));
        // The scroll view showing is the sign that the comment detail has loaded.
        AppRun.until(() -> detail.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        assertEquals(said, text(detail, R.id.content).trim());
    }

    @Test
    public void fineCommentsCarryTheirBadge() {
        AppRun.main();
        AllCommentActivity all = openAllComments("1003");
        // Comment "3" of book 1003 is a fine comment; the best filter below confirms it.
        View row = rowOf(all, "3");
        TextView content = row.findViewById(R.id.content);
        ImageSpan fine = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0];
        assertEquals("CommentAdapter names the fine badge by its number", 2131099804, R.drawable.comment_fine);
        // The badge's width is 13 dp, converted to pixels with dp2px for the test's screen
        // density.
        assertEquals("UrlImageParser sizes the fine badge", SystemUtils.dp2px(all, 13f), fine.getDrawable().getBounds().width());

        all.findViewById(R.id.select_comment).performClick();
        AppRun.latestPopup().getContentView().findViewById(R.id.best_comment).performClick();
        assertEquals("精评", text(all, R.id.comment_type));
        AppRun.until(() -> all.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
        for (int i = 0; i < rowCount(listOf(all)); i++) {
            Object o = item(listOf(all).getAdapter(), i);
            // Under the best filter every comment row must have isfine == 1.
            assertTrue(o instanceof CommentNotice || ((CommentEntity) o).isfine == 1);
        }
        assertNotNull(entity(listOf(all).getAdapter(), "3"));
    }

    // ---- helpers ----

    private static BookDetailActivity openDetail(String articleid) {
        BookDetailActivity detail = AppRun.open(BookDetailActivity.class, new Intent().putExtra("articleid", articleid));
        // The title bar share button showing is the sign that the book has loaded.
        AppRun.until(() -> detail.findViewById(R.id.title_bar_share).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Opens the detail screen's comment page the way its "more comments" link does. */
    private static AllCommentActivity openAllComments(String articleid) {
        AllCommentActivity all = AppRun.open(AllCommentActivity.class, new Intent().putExtra("articleid", articleid));
        // The list showing is the sign that the first page of comments has loaded.
        AppRun.until(() -> all.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
        return all;
    }

    @SuppressWarnings("unchecked")
    private static ListView listOf(AllCommentActivity all) {
        // The id points at the pull-to-refresh wrapper; the ListView itself is its refreshable
        // view.
        return ((PullToRefreshBase<ListView>) all.findViewById(R.id.listview)).getRefreshableView();
    }

    private static int rowCount(ListView list) {
        // Header and footer views are taken off, so only data rows are counted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i of the list's own data (after the pull-to-refresh headers). */
    private static Object item(ListAdapter rows, int i) {
        // When a ListView has header or footer views, its adapter is a HeaderViewListAdapter, so
        // the header count is added to reach data row i; a plain adapter has no offset.
        int headers = rows instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) rows).getHeadersCount() : 0;
        return rows.getItem(headers + i);
    }

    private static int indexOf(ListAdapter rows, String commentId) {
        int headers = rows instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) rows).getHeadersCount() : 0;
        // Notices and other rows are skipped. The result is a data index (i - headers) that item
        // can take, or -1 when no comment has that id.
        for (int i = headers; i < rows.getCount(); i++) {
            Object o = rows.getItem(i);
            if (o instanceof CommentEntity && commentId.equals(((CommentEntity) o).id)) return i - headers;
        }
        return -1;
    }

    private static CommentEntity entity(ListAdapter rows, String commentId) {
        int i = indexOf(rows, commentId);
        // Returns null when the id is absent, which the tests use to wait for a comment to drop
        // out of the list.
        return i < 0 ? null : (CommentEntity) item(rows, i);
    }

    private static View rowOf(AllCommentActivity all, String commentId) {
        ListView list = listOf(all);
        int i = indexOf(list.getAdapter(), commentId);
        // Fails with the id in the message rather than building a view for position -1.
        assertTrue("no comment " + commentId, i >= 0);
        // Passing null as the convert view makes the adapter build a new row for that list
        // position.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static GridView findGrid(View v) {
        // Depth-first: returns the first GridView met, the view itself first, then each child in
        // order, and null if none.
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView found = findGrid(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** An emoji set as the keyboards read it: <external files>/face/<set>/<set>.json naming the pictures beside it. */
    private static void makeFacePack() throws IOException {
        // Because of the shadow above, this resolves to <base>/files/face/xface.
        File dir = new File(app().getExternalFilesDir(null), "face/xface");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        StringBuilder json = new StringBuilder("{");
        String[] names = {"smile", "laugh", "cry", "angry", "wink"};
        for (int i = 0; i < names.length; i++) {
            // Builds one entry per name with a comma before every entry but the first; for i = 0
            // this appends "[：smile：]":"smile", a code mapped to the picture's file name.
            json.append(i == 0 ? "" : ",").append("\"[：").append(names[i]).append("：]\":\"").append(names[i]).append('"');
            try (OutputStream out = new FileOutputStream(new File(dir, names[i] + ".png"))) {
                // Each picture is a blank 4x4 PNG, enough to be decoded and shown.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "xface.json"))) {
            // The closing brace is added only after every entry has been written.
            out.write(json.append('}').toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void login(String user, String password) {
        // The screen is opened with "backfrom" set to true.
        Activity login = AppRun.open(UserLoginActivity.class, new Intent().putExtra("backfrom", true));
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        // Signing in is done when the shared client user reports a login; the short idle after it
        // lets pending work run before the test goes on.
        AppRun.until(() -> X5Read.getClientUser().isLogin());
        AppRun.idle(100);
    }
}
