/*
 * Drives the circle screens end to end under Robolectric. Each test opens activities through
 * AppRun, clicks their views and popup entries, and waits for server replies before it checks list
 * items, toasts and view visibility. Activities started from a screen are only recorded. The
 * helpers take each recorded start, reopen it with a parcelled copy of its intent, and return
 * results through callOnActivityResult. Every picker and link flow follows that order. State
 * shared across calls is the login of a numbered account, the static AlbumProvider file list that
 * answers album queries, and PNG files written under external storage.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetix.xiangread.circle.ArticleDetailActivity;
import com.dortetix.xiangread.circle.BookLinkSearchActivity;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.circle.CircleInfoActivity;
import com.dortetix.xiangread.circle.CircleManagerApplyActivity;
import com.dortetix.xiangread.circle.ApplyMessageActivity;
import com.dortetix.xiangread.circle.CircleTopicFragment;
import com.dortetix.xiangread.circle.PictureBrowserActivity;
import com.dortetix.xiangread.circle.PictureParentListActivity;
import com.dortetix.xiangread.circle.PicturesSelectActivity;
import com.dortetix.xiangread.circle.PublishArticleActivity;
import com.dortetix.xiangread.circle.PublishTopicActivity;
import com.dortetix.xiangread.circle.ReportActivity;
import com.dortetix.xiangread.circle.TopicCommentDetailActivity;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.circle.entity.ApplyMessage;
import com.dortetix.xiangread.circle.entity.CircleManager;
import com.dortetix.xiangread.circle.entity.TComment;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.xiangguo.AttentFragment;
import com.lib.basicframwork.SizeImage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.dortetix.xiangread.CommunityTest.clickItem;
import static com.dortetix.xiangread.CommunityTest.fragment;
import static com.dortetix.xiangread.CommunityTest.indexOf;
import static com.dortetix.xiangread.CommunityTest.items;
import static com.dortetix.xiangread.CommunityTest.list;
import static com.dortetix.xiangread.CommunityTest.login;
import static com.dortetix.xiangread.CommunityTest.row;
import static com.dortetix.xiangread.CommunityTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A circle's home, running a circle, publishing topics, dynamics and articles, reading and discussing posts. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /** A circle's home: header and latest topics; publishing asks to follow first; follow; the publish menu; sharing and copying the link. */
    @Test
    public void circleHomeFollowsPublishesAndShares() {
        // Account 1 does not follow circle 1 yet. So the follower count starts at 2, and the first
        // publish tap below only shows a toast instead of the publish menu.
        login(1, "13800000001", "reader123");
        CircleDetailActivity home = circle(1);
        assertEquals("关注：2", text(home, R.id.focus_num));
        ListView topics = list(fragment(home, CircleTopicFragment.class).getView());
        // The fragment's list fills after a server reply, so the test waits for at least one Topic
        // before it reads the first one.
        AppRun.until(() -> !items(topics, Topic.class).isEmpty());
        assertEquals("第三章的信到底是谁写的？", items(topics, Topic.class).get(0).title);

        home.findViewById(R.id.publish_post).performClick();
        assertEquals("您还没有关注呢~~", ShadowToast.getTextOfLatestToast());

        TextView follow = home.findViewById(R.id.add_focus);
        assertEquals("+关注", follow.getText().toString());
        // Following raises the count from 2 to 3 and hides the follow button. The count is waited
        // for because it changes only after the reply.
        follow.performClick();
        AppRun.until(() -> "关注：3".equals(text(home, R.id.focus_num)));
        assertEquals(View.GONE, follow.getVisibility());

        // Now that the user follows the circle, the same tap shows the publish popup, and popup()
        // finds its entry among the window manager's views.
        home.findViewById(R.id.publish_post).performClick();
        popup(R.id.publish_topic).performClick();
        // The publish screen is only recorded, not launched. Its intent is checked for gid 1 and
        // the circle's name, which it needs to preselect the circle.
        Intent publish = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishTopicActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(1, publish.getIntExtra("gid", 0));
        assertEquals("山河旧梦", publish.getStringExtra("name"));

        home.findViewById(R.id.share).performClick();
        // The copy-link entry puts the circle's share address on the system clipboard as the first
        // clip item.
        popup(R.id.txt_copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://sc.reader.example/share/friend", clip.getPrimaryClip().getItemAt(0).getText().toString());
        home.findViewById(R.id.share).performClick();
        popup(R.id.txt_qq).performClick();
        // After the txt_qq entry and an idle spell, the shared text must end with the link on its
        // own line. The server's share count for these arguments must then reach one.
        AppRun.idle(1500);
        assertTrue(AppRun.shared(home).endsWith("\nhttp://sc.reader.example/share/friend"));
        AppRun.until(() -> AppRun.server().shares(13, "0") == 1);
    }

    /** Admin tools and pinned topics: the owner recommends, picks and pins a topic, which then heads its circle. */
    @Test
    public void ownerRecommendsPicksAndPinsATopicThatThenHeadsTheCircle() {
        // Account 2 owns circle 1, which is why its topic menu shows the admin entries used below.
        login(2, "qinglan", "writer123");
        TopicDetailActivity topic = topic(1, 1);
        topic.findViewById(R.id.more_deal).performClick();
        // The recommend entry is used twice. The first tap gets the success toast and the second
        // gets the already-recommended toast, so a topic cannot be recommended again.
        popup(R.id.txt_choose).performClick();
        AppRun.until(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
        topic.findViewById(R.id.more_deal).performClick();
        popup(R.id.txt_choose).performClick();
        AppRun.until(() -> "已推荐".equals(ShadowToast.getTextOfLatestToast()));

        topic.findViewById(R.id.more_deal).performClick();
        // The pin entry's view is kept in a variable, so the test can wait for its own label to
        // change from pin to unpin once the server accepts.
        TextView pin = (TextView) popup(R.id.txt_mk_top);
        assertEquals("置顶", pin.getText().toString());
        pin.performClick();
        AppRun.until(() -> pin.getText().toString().equals("取消置顶"));
        topic.findViewById(R.id.more_deal).performClick();
        popup(R.id.txt_mk_best).performClick();
        // For header positions, the list's adapter hands back the header view itself. So best is
        // the live view that the page updates after the topic is marked best.
        View best = header(list(topic.getWindow().getDecorView()), R.id.best_tag);
        AppRun.until(() -> best.getVisibility() == View.VISIBLE);

        CircleDetailActivity home = circle(1);
        ListView pinned = home.findViewById(R.id.top_posts);
        // A freshly opened home shows the pinned list once topic 1 is pinned. Its first row is
        // that topic, and its type label reads as pinned.
        AppRun.until(() -> pinned.getVisibility() == View.VISIBLE);
        assertEquals("第三章的信到底是谁写的？", ((Topic) pinned.getAdapter().getItem(0)).title);
        assertEquals("置顶", ((TextView) pinned.getAdapter().getView(0, null, pinned).findViewById(R.id.type)).getText().toString());
        ListView latest = list(fragment(home, CircleTopicFragment.class).getView());
        // After an idle second, the latest-topics list must not contain topic 1 as well, so a
        // pinned topic is listed only in the pinned block.
        AppRun.idle(1000);
        for (Topic t : items(latest, Topic.class)) assertFalse(t._id == 1);

        TopicDetailActivity again = topic(1, 1);
        again.findViewById(R.id.more_deal).performClick();
        // Deleting the pinned topic closes its page. A circle home opened afterwards keeps the
        // pinned list hidden because nothing is pinned any more.
        popup(R.id.txt_del).performClick();
        AppRun.until(again::isFinishing);
        ListView afterDelete = circle(1).findViewById(R.id.top_posts);
        AppRun.idle(500);
        assertEquals(View.GONE, afterDelete.getVisibility());
    }

    /** A reader who is not an admin gets no pin, pick or delete in a topic's menu, only report and the rest. */
    @Test
    public void readersGetNoAdminToolsOnOthersTopics() {
        login(1, "13800000001", "reader123");
        TopicDetailActivity topic = topic(1, 1);
        topic.findViewById(R.id.more_deal).performClick();
        // Account 1 is not an admin of circle 1. Pin, best and delete stay hidden in the same
        // popup where report is visible.
        assertEquals(View.GONE, popup(R.id.txt_mk_top).getVisibility());
        assertEquals(View.GONE, popup(R.id.txt_mk_best).getVisibility());
        assertEquals(View.GONE, popup(R.id.txt_del).getVisibility());
        assertEquals(View.VISIBLE, popup(R.id.txt_report).getVisibility());
    }

    /** Like a topic, comment on it, reverse the order, report it with a reason. */
    @Test
    public void readerLikesCommentsReordersAndReportsATopic() {
        login(1, "13800000001", "reader123");
        TopicDetailActivity topic = topic(1, 2);
        ListView comments = list(topic.getWindow().getDecorView());
        // The like count sits in a list header, so it is fetched through header(). It must read 1
        // after a single tap on this topic.
        TextView like = (TextView) header(comments, R.id.like);
        like.performClick();
        AppRun.until(() -> like.getText().toString().equals("1"));

        ((EditText) topic.findViewById(R.id.edittext)).setText("我在读《青灯夜话》，很短。");
        // A single send must leave exactly one comment in the list and raise the header's comment
        // count to 1. The new comment carries the reader's own nickname.
        topic.findViewById(R.id.send).performClick();
        AppRun.until(() -> items(comments, TComment.class).size() == 1);
        assertEquals("1", headerText(comments, R.id.comment_num));
        TComment mine = items(comments, TComment.class).get(0);
        assertEquals("书虫小白", mine.nickname);

        topic.findViewById(R.id.more_deal).performClick();
        // The order entry's label switches at once on click. The list is then reloaded in the
        // other order and must still hold the one comment.
        TextView order = (TextView) popup(R.id.txt_order);
        order.performClick();
        assertEquals("正序", order.getText().toString());
        AppRun.until(() -> items(comments, TComment.class).size() == 1);

        topic.findViewById(R.id.more_deal).performClick();
        popup(R.id.txt_report).performClick();
        // AppRun.next gives back the activity that the topic page started, here the report screen.
        ReportActivity report = (ReportActivity) AppRun.next(topic);
        // Sending with no reason checked is refused by a toast right away, with no wait, before
        // any request is sent.
        report.findViewById(R.id.send).performClick();
        assertEquals("请选择要举报的问题", ShadowToast.getTextOfLatestToast());
        GridView reasons = report.findViewById(R.id.grdview);
        // Checks the second reason in the grid. After that, a send is accepted, the report screen
        // closes, and the success toast shows.
        reasons.getChildAt(1).findViewById(R.id.checkbox).performClick();
        report.findViewById(R.id.send).performClick();
        AppRun.until(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /** A comment's page takes a reply and a like; its author deletes it and the topic's list drops it. */
    @Test
    public void commentPageRepliesLikesAndItsAuthorDeletesIt() {
        // Account 3 is not the author of the comment it opens below. That is why delete stays
        // hidden on that page later.
        login(3, "mufeng", "reader456");
        TopicDetailActivity topic = topic(1, 1);
        ListView comments = list(topic.getWindow().getDecorView());
        AppRun.until(() -> !items(comments, TComment.class).isEmpty());
        // The comment is found by its content rather than by position, because its place in the
        // list depends on the server's order.
        int at = indexOf(items(comments, TComment.class), c -> c.content.equals("作者不能剧透，但你离答案很近了。"));
        clickItem(comments, at);
        TopicCommentDetailActivity detail = (TopicCommentDetailActivity) AppRun.next(topic);
        ListView replies = list(detail.getWindow().getDecorView());
        // That comment's page opens with one existing reply. The new reply makes two and is listed
        // first.
        AppRun.until(() -> items(replies, TComment.class).size() == 1);
        ((EditText) detail.findViewById(R.id.edittext)).setText("等第二卷揭晓。");
        detail.findViewById(R.id.send).performClick();
        AppRun.until(() -> items(replies, TComment.class).size() == 2);
        assertEquals("等第二卷揭晓。", items(replies, TComment.class).get(0).content);
        // a tap on a reply answers that reply: the new one names its author
        TextView earlier = row(replies, indexOf(items(replies, TComment.class), c -> c.content.equals("作者亲自下场了！"))).findViewById(R.id.topic_reply_text);
        for (ClickableSpan s : ((Spanned) earlier.getText()).getSpans(0, earlier.length(), ClickableSpan.class)) {
            if (s.getClass().getSimpleName().equals("ContentClickable")) s.onClick(earlier);
        }
        ((EditText) detail.findViewById(R.id.edittext)).setText("我也等。");
        // The application's lastCommentTime is set to 0 before a send that quickly follows another
        // send in the same test. The same is done before the second topic comment below.
        X5Read.getApplication().lastCommentTime = 0;
        detail.findViewById(R.id.send).performClick();
        AppRun.until(() -> items(replies, TComment.class).size() == 3);
        // The newest row's first text must say that it replies to the earlier reply's author. This
        // proves that the span click above set the target.
        assertTrue(texts(row(replies, 0)).toString(), texts(row(replies, 0)).get(0).contains("回复了木风"));
        TextView like = (TextView) header(replies, R.id.like);
        like.performClick();
        AppRun.until(() -> like.getText().toString().equals("1"));

        detail.findViewById(R.id.more_deal).performClick();
        // The popup on this page still offers no delete, because account 3 neither wrote this
        // comment nor manages the circle.
        assertEquals("only its author or an admin may delete", View.GONE, popup(R.id.txt_del).getVisibility());

        // the reader's own comment on the topic can be deleted by the reader
        ((EditText) topic.findViewById(R.id.edittext)).setText("再来一条。");
        X5Read.getApplication().lastCommentTime = 0;
        topic.findViewById(R.id.send).performClick();
        // A new comment by account 3 on the topic itself heads the topic's list, so row 0 is the
        // one opened next.
        AppRun.until(() -> items(comments, TComment.class).get(0).content.equals("再来一条。"));
        TComment own = items(comments, TComment.class).get(0);
        clickItem(comments, 0);
        TopicCommentDetailActivity ownPage = (TopicCommentDetailActivity) AppRun.next(topic);
        // The page shows its menu button only once the comment has loaded. Because the reader
        // wrote this comment, the menu then offers delete.
        AppRun.until(() -> ownPage.findViewById(R.id.more_deal).getVisibility() == View.VISIBLE);
        ownPage.findViewById(R.id.more_deal).performClick();
        popup(R.id.txt_del).performClick();
        AppRun.until(ownPage::isFinishing);
        // After the page closes, the topic's list must no longer contain the deleted comment's id.
        for (TComment c : items(comments, TComment.class)) assertFalse(c._id == own._id);
    }

    /** Articles: like, comment on, share (handed to the system share, reported and counted) and report an article. */
    @Test
    public void readerLikesCommentsSharesAndReportsAnArticle() {
        login(1, "13800000001", "reader123");
        // The article page is opened directly, with the author uid "2" and article id 4, instead
        // of through a topic.
        ArticleDetailActivity article = AppRun.open(ArticleDetailActivity.class, new Intent().putExtra("uid", "2").putExtra("aid", 4));
        ListView comments = list(article.getWindow().getDecorView());
        // Article 4 already holds one comment. The reader's new comment makes two, heads the list,
        // and raises the header count to 2.
        AppRun.until(() -> items(comments, TComment.class).size() == 1);
        TextView like = (TextView) header(comments, R.id.like);
        like.performClick();
        AppRun.until(() -> like.getText().toString().equals("1"));

        ((EditText) article.findViewById(R.id.edittext)).setText("画面感很强。");
        article.findViewById(R.id.send).performClick();
        AppRun.until(() -> items(comments, TComment.class).size() == 2);
        assertEquals("画面感很强。", items(comments, TComment.class).get(0).content);
        assertEquals("2", headerText(comments, R.id.comment_num));

        article.findViewById(R.id.more_deal).performClick();
        // The txt_weixin entry uses the same share path as a circle. It shows the success toast,
        // the shared text ends with the article's share address, and the server counts one share
        // for these arguments.
        popup(R.id.txt_weixin).performClick();
        AppRun.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppRun.shared(article).endsWith("\nhttp://share.novelapp.example/topic/share?sort=3&gid=0&tid=0&touid=2&aid=4"));
        AppRun.until(() -> AppRun.server().shares(15, "4") == 1);

        article.findViewById(R.id.more_deal).performClick();
        popup(R.id.txt_report).performClick();
        ReportActivity report = (ReportActivity) AppRun.next(article);
        // The article page passes sort 3 to the report screen.
        assertEquals(3, report.getIntent().getIntExtra("sort", 0));
        ((GridView) report.findViewById(R.id.grdview)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        report.findViewById(R.id.send).performClick();
        AppRun.until(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /** Dynamics: the author comments on an own dynamic, which offers delete but no admin tools, and deletes it. */
    @Test
    public void authorCommentsOnAndDeletesOwnDynamic() {
        login(2, "qinglan", "writer123");
        // The page is opened with sort 5, tid 3 and the author's uid and no gid. It must show the
        // dynamic's title once loaded.
        Intent open = new Intent().putExtra("sort", 5).putExtra("tid", 3).putExtra("uid", "2");
        TopicDetailActivity dynamic = AppRun.open(TopicDetailActivity.class, open);
        AppRun.until(() -> dynamic.findViewById(R.id.more_deal).getVisibility() == View.VISIBLE);
        assertEquals("动态详细", text(dynamic, R.id.top_title));
        ListView comments = list(dynamic.getWindow().getDecorView());
        ((EditText) dynamic.findViewById(R.id.edittext)).setText("改完第三遍终于顺了。");
        dynamic.findViewById(R.id.send).performClick();
        // Account 2 is the author, so this comment is posted into its own dynamic and the list
        // grows to one.
        AppRun.until(() -> items(comments, TComment.class).size() == 1);

        dynamic.findViewById(R.id.more_deal).performClick();
        // The owner's menu on a dynamic has no pin entry, yet still offers delete, which closes
        // the page.
        assertEquals(View.GONE, popup(R.id.txt_mk_top).getVisibility());
        popup(R.id.txt_del).performClick();
        AppRun.until(dynamic::isFinishing);

        // The dynamic is opened again with a copy of the same intent after deletion, and the
        // server's not-found toast must follow.
        AppRun.open(TopicDetailActivity.class, new Intent(open));
        AppRun.until(() -> "提交的信息不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A follower asks to manage; the owner accepts, then removes the new admin; the owner edits the description. */
    @Test
    public void followerAppliesOwnerAcceptsThenRemovesTheAdminAndEditsTheDescription() {
        login(1, "13800000001", "reader123");
        CircleInfoActivity info = info(1);
        // Before following, account 1 sees neither the apply button nor the description editor.
        assertEquals(View.GONE, info.findViewById(R.id.apply_manager).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.circle_desc_edit).getVisibility());
        // For a non-owner, the focus_or_apply_msg button follows the circle. For the owner, the
        // same button opens the apply messages instead, as used below.
        info.findViewById(R.id.focus_or_apply_msg).performClick();
        AppRun.until(() -> "已关注".equals(text(info, R.id.focus_str)));
        info.findViewById(R.id.apply_manager).performClick();
        CircleManagerApplyActivity apply = (CircleManagerApplyActivity) AppRun.next(info);
        // Committing without a reason is refused by a toast. With a reason, the screen closes
        // after the server confirms.
        apply.findViewById(R.id.commit).performClick();
        assertEquals("请先填写申请理由~~", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.reason)).setText("每天都在，愿意帮忙整理剧情贴。");
        apply.findViewById(R.id.commit).performClick();
        AppRun.until(apply::isFinishing);
        assertEquals("申请发送成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // The login switches to account 2, the owner. Its button now reads as apply messages, and
        // no_manager shows because the circle has no admin yet.
        login(2, "qinglan", "writer123");
        CircleInfoActivity owner = info(1);
        assertEquals("申请消息", text(owner, R.id.focus_str));
        assertEquals(View.VISIBLE, owner.findViewById(R.id.no_manager).getVisibility());
        owner.findViewById(R.id.focus_or_apply_msg).performClick();
        ApplyMessageActivity messages = (ApplyMessageActivity) AppRun.next(owner);
        ListView list = list(messages.getWindow().getDecorView());
        AppRun.until(() -> !items(list, ApplyMessage.class).isEmpty());
        ApplyMessage message = items(list, ApplyMessage.class).get(0);
        assertEquals("书虫小白", message.nickname);
        // The row starts in the undecided state. Its deal button opens a popup whose send entry
        // accepts the application. The test waits for status 3 and then for the accepted label.
        assertEquals("处理", ((TextView) row(list, 0).findViewById(R.id.result)).getText().toString());
        row(list, 0).findViewById(R.id.deal).performClick();
        popup(R.id.send).performClick();
        AppRun.until(() -> message.status == 3);
        assertEquals("已通过", ((TextView) row(list, 0).findViewById(R.id.result)).getText().toString());

        CircleInfoActivity again = info(1);
        ListView managers = again.findViewById(R.id.manager_list);
        // A fresh info screen lists the accepted follower as the first admin, and that row's
        // delete button is visible to the owner.
        assertEquals("书虫小白", ((CircleManager) managers.getAdapter().getItem(0)).nickname);
        View delete = managers.getAdapter().getView(0, null, managers).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Delete opens a confirmation AlertDialog. Its btn_ok sends the removal, after which
        // no_manager shows again on the same screen.
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getWindow().findViewById(R.id.btn_ok).performClick();
        AppRun.until(() -> again.findViewById(R.id.no_manager).getVisibility() == View.VISIBLE);
        CircleInfoActivity after = info(1);
        assertEquals("removing an admin keeps the circle's owner", "青岚", text(after, R.id.circle_host_name));
        assertEquals("申请消息", text(after, R.id.focus_str));

        // The edit label is tapped once before the new text is set and once after. The reply to
        // the second tap produces the success toast, and a freshly opened info screen shows the
        // new description.
        EditText desc = again.findViewById(R.id.circle_desc);
        TextView edit = again.findViewById(R.id.circle_desc_edit);
        edit.performClick();
        desc.setText("剧情讨论请标注剧透，第二卷连载中。");
        edit.performClick();
        AppRun.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("剧情讨论请标注剧透，第二卷连载中。", text(info(1), R.id.circle_desc));
    }

    /** The owner refuses an application, which then shows as refused. */
    @Test
    public void ownerRefusesAnApplication() {
        login(3, "mufeng", "reader456");
        // Account 3 follows circle 1 from an earlier test's data or already has the apply button.
        // It sends an application that the owner then refuses.
        CircleInfoActivity info = info(1);
        info.findViewById(R.id.apply_manager).performClick();
        CircleManagerApplyActivity apply = (CircleManagerApplyActivity) AppRun.next(info);
        ((EditText) apply.findViewById(R.id.reason)).setText("老书友了。");
        apply.findViewById(R.id.commit).performClick();
        AppRun.until(apply::isFinishing);

        login(2, "qinglan", "writer123");
        // The owner opens the apply messages directly with gid 1, not through the info screen's
        // button.
        ApplyMessageActivity messages = AppRun.open(ApplyMessageActivity.class, new Intent().putExtra("gid", 1));
        ListView list = list(messages.getWindow().getDecorView());
        AppRun.until(() -> !items(list, ApplyMessage.class).isEmpty());
        ApplyMessage message = items(list, ApplyMessage.class).get(0);
        row(list, 0).findViewById(R.id.deal).performClick();
        // The popup's picker_send_time_tv entry refuses. The test waits for status 2, then expects
        // the refused label and a circle that still has no admin.
        popup(R.id.picker_send_time_tv).performClick();
        AppRun.until(() -> message.status == 2);
        assertEquals("已拒绝", ((TextView) row(list, 0).findViewById(R.id.result)).getText().toString());
        assertEquals(View.VISIBLE, info(1).findViewById(R.id.no_manager).getVisibility());
    }

    /** Pictures: a topic with a picture from the album and a book link, posted into a circle, shown back, saved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)          // the start command's graphics: pictures are decoded from files
    public void topicWithAlbumPictureAndBookLinkIsPostedAndShownBack() throws Exception {
        // Writes a 120 by 80 PNG into Pictures/Camera and registers it with AlbumProvider before
        // any screen queries the album.
        File picture = album("river.png", 120, 80);
        login(3, "mufeng", "reader456");
        CircleDetailActivity home = circle(2);
        home.findViewById(R.id.publish_post).performClick();
        popup(R.id.publish_topic).performClick();
        PublishTopicActivity publish = (PublishTopicActivity) AppRun.next(home);
        // Opened from circle 2's home, the publish screen preselects that circle's name.
        assertEquals("读书杂谈", text(publish, R.id.select_circle));
        ((EditText) publish.findViewById(R.id.title)).setText("雨夜的照片");
        EditText content = publish.findViewById(R.id.content);
        content.setText("拍到一张很像书里的雨夜，推荐");
        // The caret is moved to the end, so the book link token is inserted after the existing
        // text.
        content.setSelection(content.length());

        publish.findViewById(R.id.kb_link).performClick();
        // The chosen book is written into the content at the caret as a token of the form
        // #name_id[book]#.
        linkBook(publish, "山河");
        assertTrue(content.getText().toString().endsWith("#山河旧梦_1001[book]#"));

        // After the album round trip, the picture counter reads 1.
        pickFromAlbum(publish, picture);
        assertEquals("1", text(publish, R.id.pic_num_s));

        // The home's list is read before publishing, so the wait below watches that same list
        // refresh with the new topic.
        ListView topics = list(fragment(home, CircleTopicFragment.class).getView());
        publish.findViewById(R.id.publish).performClick();
        AppRun.until(publish::isFinishing);
        AppRun.until(() -> items(topics, Topic.class).stream().anyMatch(t -> t.title.equals("雨夜的照片")));
        int at = indexOf(items(topics, Topic.class), t -> t.title.equals("雨夜的照片"));
        Topic posted = items(topics, Topic.class).get(at);
        // The server reports one picture with the original 120 by 80 size. Its URL lies under
        // poster id 3, an eight-digit folder and a name ending in _0.jpg.
        assertEquals(1, posted.image.size());
        SizeImage shown = posted.image.get(0);
        assertEquals(120, shown.getWidth());
        assertEquals(80, shown.getHeight());
        assertTrue(shown.getUrl(), shown.getUrl().matches("http://images\\.example/circle/topic/3/\\d{8}/\\d+_0\\.jpg"));
        // The bytes fetched from that URL must equal the PNG file byte for byte, so the upload
        // sends the file unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(shown.getUrl()));

        clickItem(topics, at);
        TopicDetailActivity detail = (TopicDetailActivity) AppRun.next(home);
        ListView detailList = list(detail.getWindow().getDecorView());
        TextView body = (TextView) header(detailList, R.id.topic_content);
        // The body fills after loading. The book token must show as the book's name inside the
        // text.
        AppRun.until(() -> body.getText().toString().contains("推荐"));
        assertTrue(body.getText().toString().contains("山河旧梦"));
        ListView pics = (ListView) header(detailList, R.id.topic_pic_list);
        assertEquals(1, pics.getAdapter().getCount());
        // Tapping row 0 of the header's picture list opens the browser, which shows position 1 of
        // 1.
        pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
        PictureBrowserActivity browser = (PictureBrowserActivity) AppRun.next(detail);
        assertEquals("1 / 1", text(browser, R.id.position_guide));
        // The first save succeeds after a server fetch. The second save of the same picture is
        // refused at once, because the file now exists.
        browser.findViewById(R.id.save_photo).performClick();
        AppRun.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        browser.findViewById(R.id.save_photo).performClick();
        assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());
    }

    /** Publishing from the community tab: the publish menu's photo entry picks from the album, then posts a dynamic on my page. */
    @Test
    public void photoFromThePublishMenuBecomesADynamicInMyFeed() throws Exception {
        // A 64 by 96 picture, so its width can be told apart from the other tests' pictures in the
        // feed.
        File picture = album("lamp.png", 64, 96);
        login(1, "13800000001", "reader123");
        MainActivity main = AppRun.main();
        // rb_xianguo switches to the community tab. The idle gives its fragment time to attach
        // before the publish button is used.
        main.findViewById(R.id.rb_xianguo).performClick();
        AppRun.idle(500);
        main.findViewById(R.id.publish).performClick();
        popup(R.id.photo).performClick();
        // The photo entry starts the album screen from the main activity. After the choice, the
        // album screen starts the publish screen itself instead of returning a result.
        PictureParentListActivity album = (PictureParentListActivity) open(started(main, PictureParentListActivity.class));
        chooseInPicker(album, picture);
        PublishTopicActivity publish = (PublishTopicActivity) open(started(album, PublishTopicActivity.class));
        assertEquals("1", text(publish, R.id.pic_num_s));
        ((EditText) publish.findViewById(R.id.title)).setText("夜读的灯");
        publish.findViewById(R.id.publish).performClick();
        AppRun.until(publish::isFinishing);
        // Posted without a circle, the topic is saved as a dynamic, and the toast points to the
        // user's detail page.
        assertEquals("动态发表成功，可以到【用户详情页】查看~", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.attent).performClick();
        ListView feed = list(fragment(main, AttentFragment.class).getView());
        AppRun.until(() -> items(feed, Topic.class).stream().anyMatch(t -> t.title.equals("夜读的灯")));
        Topic posted = items(feed, Topic.class).get(indexOf(items(feed, Topic.class), t -> t.title.equals("夜读的灯")));
        // A topic posted from the tab carries sort 5, the same sort that
        // authorCommentsOnAndDeletesOwnDynamic uses to open a dynamic.
        assertEquals(5, posted.sort);
        assertEquals(64, posted.image.get(0).getWidth());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(posted.image.get(0).getUrl()));
        // Tapping the new row in the feed starts the topic page with its tid and the author uid
        // "1".
        clickItem(feed, items(feed, Topic.class).indexOf(posted));
        Intent detail = started(main, TopicDetailActivity.class);
        assertEquals(posted._id, detail.getIntExtra("tid", 0));
        assertEquals("1", detail.getStringExtra("uid"));
    }

    /** The album: besides all pictures, each folder of the album opens with its own pictures. */
    @Test
    public void albumFolderOpensItsPictures() throws Exception {
        File picture = album("dawn.png", 40, 30);
        // An empty selected list is passed, so the picker starts with nothing chosen.
        PictureParentListActivity parents = AppRun.open(PictureParentListActivity.class, new Intent().putExtra("selected", new ArrayList<SizeImage>()));
        forResult(parents, PicturesSelectActivity.class);                    // the all-pictures screen it opens by itself
        ListView folders = parents.findViewById(R.id.listview);
        // Two rows are expected: the all-pictures entry and the Camera folder. The folder's index
        // is worked out whichever of the two comes first.
        assertEquals(2, folders.getAdapter().getCount());
        int camera = "全部图片".equals(folders.getAdapter().getItem(0)) ? 1 : 0;
        assertTrue(((String) folders.getAdapter().getItem(camera)).endsWith("/Camera"));
        folders.performItemClick(folders.getAdapter().getView(camera, null, folders), camera, camera);
        // Tapping the folder records a second picker request. That request is opened and must show
        // only the one picture, given as its absolute path.
        PicturesSelectActivity folder = (PicturesSelectActivity) open(forResult(parents, PicturesSelectActivity.class).intent);
        assertEquals("Camera", text(folder, R.id.title));
        GridView grid = folder.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(picture.getAbsolutePath(), grid.getAdapter().getItem(0));
    }

    /** Two album folders with the same name on different paths: the second one tapped opens with its own pictures. */
    @Test
    public void sameNamedAlbumFolderOpensItsOwnPictures() throws Exception {
        File picture = album("dawn.png", 40, 30);
        // A second folder, also named Camera, is created under DCIM with its own picture, so two
        // folders share one name.
        File other = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/dusk.png");
        writePng(other, 30, 40);
        AlbumProvider.files.add(other.getAbsolutePath());                   // newest, so its folder is listed first
        PictureParentListActivity parents = AppRun.open(PictureParentListActivity.class, new Intent().putExtra("selected", new ArrayList<SizeImage>()));
        forResult(parents, PicturesSelectActivity.class);
        ListView folders = parents.findViewById(R.id.listview);
        // Row 2 must be the older Pictures/Camera folder, with the DCIM folder, whose picture is
        // newer, listed before it.
        assertEquals(picture.getParent(), folders.getAdapter().getItem(2));
        // Tapping row 2 must open that folder's own picture and not the DCIM one, although both
        // screens are titled Camera.
        folders.performItemClick(folders.getAdapter().getView(2, null, folders), 2, 2);
        PicturesSelectActivity folder = (PicturesSelectActivity) open(forResult(parents, PicturesSelectActivity.class).intent);
        assertEquals("Camera", text(folder, R.id.title));
        GridView grid = folder.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(picture.getAbsolutePath(), grid.getAdapter().getItem(0));
    }

    /** Publishing needs login; a title and some content are required; a picture that cannot be uploaded stops the post. */
    @Test
    public void publishingNeedsLoginTitleContentAndAnUploadedPicture() {
        // Without a login, the publish button on the community tab starts the login screen instead
        // of the publish menu.
        MainActivity main = AppRun.main();
        main.findViewById(R.id.rb_xianguo).performClick();
        AppRun.idle(500);
        main.findViewById(R.id.publish).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login(1, "13800000001", "reader123");
        // The SizeImage points to a cache file that this test never creates. It is passed as
        // select, so the screen starts with one picture.
        ArrayList<SizeImage> gone = new ArrayList<>();
        gone.add(new SizeImage().setUrl(new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.png").getPath()).setWidth(10).setHeight(10));
        PublishTopicActivity publish = AppRun.open(PublishTopicActivity.class, new Intent().putExtra("select", gone));
        // The title is checked first, before the picture is uploaded.
        publish.findViewById(R.id.publish).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.title)).setText("标题");
        // With a title, the missing file makes the upload fail. The screen stays open, so the user
        // can retry.
        publish.findViewById(R.id.publish).performClick();
        AppRun.until(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publish.isFinishing());

        PublishTopicActivity plain = AppRun.open(PublishTopicActivity.class, null);
        ((EditText) plain.findViewById(R.id.title)).setText("标题");
        // With no picture, a title alone is not enough: the content is required.
        plain.findViewById(R.id.publish).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // a phone without pictures: the album says so and opens no picker
        PictureParentListActivity empty = AppRun.open(PictureParentListActivity.class, null);
        // This test writes no picture, so the album shows no_picture. None of its recorded starts
        // may be the picture picker.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_picture).getVisibility());
        for (ShadowActivity.IntentForResult r; (r = shadowOf(empty).getNextStartedActivityForResult()) != null; ) {
            assertFalse(PicturesSelectActivity.class.getName().equals(r.intent.getComponent().getClassName()));
        }
    }

    /** An article with a cropped cover, an album picture and a book link is attached to a topic and read back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)          // the start command's graphics: pictures are decoded from files
    public void articleWithCroppedCoverPictureAndBookLinkIsPublishedAndRead() throws Exception {
        File picture = album("snow.png", 200, 100);
        File cover = album("cover.png", 300, 300);
        login(3, "mufeng", "reader456");
        CircleDetailActivity home = circle(2);
        home.findViewById(R.id.publish_post).performClick();
        popup(R.id.publish_article).performClick();
        PublishArticleActivity write = (PublishArticleActivity) AppRun.next(home);

        // The cover button starts an ACTION_PICK. Answering it with the cover file's URI leads to
        // a crop request.
        write.findViewById(R.id.add_cover).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(write).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        ShadowActivity.IntentForResult crop = shadowOf(write).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request carries an output URI. A 600 by 200 PNG is written there before
        // RESULT_OK comes back with an empty intent.
        Uri output = crop.intent.getParcelableExtra("output");
        writePng(new File(output.getPath()), 600, 200);                     // what the crop app writes
        shadowOf(write).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());

        ((EditText) write.findViewById(R.id.title)).setText("雪原笔记");
        EditText body = write.findViewById(R.id.content);
        body.setText("雪原那一章的草图：");
        body.setSelection(body.length());
        // The kb_p button opens the album picker for a result.
        write.findViewById(R.id.kb_p).performClick();
        ShadowActivity.IntentForResult album = forResult(write, PictureParentListActivity.class);
        PictureParentListActivity parents = (PictureParentListActivity) open(album.intent);
        chooseInPicker(parents, picture);
        // The album screen's result reaches the writer as a parcelled copy. The picture is then
        // inserted at the caret as a token that carries its 200 by 100 size.
        shadowOf(write).callOnActivityResult(album.requestCode, shadowOf(parents).getResultCode(), parcelled(shadowOf(parents).getResultIntent()));
        assertTrue(body.getText().toString().contains("#image0_200_100[image]#"));
        body.setSelection(body.length());
        write.findViewById(R.id.kb_link).performClick();
        linkBook(write, "青灯");
        // complete hands the article to a newly started publish screen, where the topic title is
        // set and the topic is posted.
        write.findViewById(R.id.complete).performClick();

        PublishTopicActivity publish = (PublishTopicActivity) AppRun.next(write);
        ((EditText) publish.findViewById(R.id.title)).setText("新文章：雪原笔记");
        ListView topics = list(fragment(home, CircleTopicFragment.class).getView());
        publish.findViewById(R.id.publish).performClick();
        AppRun.until(publish::isFinishing);
        AppRun.until(() -> items(topics, Topic.class).stream().anyMatch(t -> t.title.equals("新文章：雪原笔记")));
        int at = indexOf(items(topics, Topic.class), t -> t.title.equals("新文章：雪原笔记"));
        Topic posted = items(topics, Topic.class).get(at);
        // The posted topic has the article type, and its article keeps the writer's title.
        assertEquals(Topic.ARTICLE_TOPIC, posted.type);
        assertEquals("雪原笔记", posted.article.title);

        clickItem(topics, at);
        TopicDetailActivity detail = (TopicDetailActivity) AppRun.next(home);
        // The article card is a list header that becomes visible once the topic loads. Tapping it
        // opens the article page.
        View card = header(list(detail.getWindow().getDecorView()), R.id.article_info);
        AppRun.until(() -> card.getVisibility() == View.VISIBLE);
        card.performClick();
        ArticleDetailActivity read = (ArticleDetailActivity) AppRun.next(detail);
        TextView text = (TextView) header(list(read.getWindow().getDecorView()), R.id.content);
        AppRun.until(() -> text.getText().toString().contains("雪原那一章的草图"));
        Spanned spans = (Spanned) text.getText();
        assertEquals(2, spans.getSpans(0, spans.length(), ImageSpan.class).length);      // the picture and the book link
        assertTrue(text.getText().toString().contains("[image]#"));
    }

    /** An attached article opened again from the topic's keyboard keeps its picture when completed. */
    @Test
    public void reopenedArticleKeepsItsPicture() throws Exception {
        // The article is built as JSON, with a picture map keyed by the token that appears in its
        // content.
        String pic = album("snow.png", 200, 100).getPath(), key = "#image0_200_100[image]#";
        JSONObject article = new JSONObject().put("cover", pic).put("title", "雪原笔记").put("content", "草图：" + key)
                .put("addtime", 0).put("picture", new JSONObject().put(key, pic));
        // clazz names PublishTopicActivity, as when the article is reopened from a topic's
        // keyboard, so complete returns a result instead of opening a publish screen.
        PublishArticleActivity write = AppRun.open(PublishArticleActivity.class, new Intent().putExtra("article", article.toString())
                .putExtra("clazz", PublishTopicActivity.class.getSimpleName()));
        write.findViewById(R.id.complete).performClick();
        // Completing must return RESULT_OK and the article JSON. Its picture map must still map
        // the token to the same file path.
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        JSONObject done = new JSONObject(shadowOf(write).getResultIntent().getStringExtra("article"));
        assertEquals(pic, done.getJSONObject("picture").getString(key));
    }

    /** An article topic that the circle refuses is published when tried again after following it: the article's files are uploaded again. */
    @Test
    public void articleTopicRefusedByTheCircleIsPublishedWhenTriedAgain() throws Exception {
        // The cover and one picture are real files, so both can be uploaded on each publish
        // attempt.
        String cover = album("cover.png", 300, 300).getPath(), pic = album("snow.png", 200, 100).getPath(), key = "#image0_200_100[image]#";
        JSONObject article = new JSONObject().put("cover", cover).put("title", "雪原笔记").put("content", "草图：" + key)
                .put("addtime", 0).put("picture", new JSONObject().put(key, pic));
        login(1, "13800000001", "reader123");                                  // follows no circle yet
        PublishTopicActivity publish = AppRun.open(PublishTopicActivity.class, new Intent().putExtra("gid", 2).putExtra("article", article.toString()));
        ((EditText) publish.findViewById(R.id.title)).setText("新文章：雪原笔记");
        // The first publish is refused by the circle, because account 1 does not follow circle 2.
        publish.findViewById(R.id.publish).performClick();
        AppRun.until(() -> "关注圈子后才能发帖".equals(ShadowToast.getTextOfLatestToast()));

        // Circle 2 is followed through its home, and the test waits until the follow button hides.
        CircleDetailActivity home = circle(2);
        home.findViewById(R.id.add_focus).performClick();
        AppRun.until(() -> home.findViewById(R.id.add_focus).getVisibility() == View.GONE);
        // The retry must finish the screen. The wait also ends early on the upload-failure toast,
        // and the assert then shows which outcome came.
        publish.findViewById(R.id.publish).performClick();
        AppRun.until(() -> publish.isFinishing() || "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(publish.isFinishing());
    }

    // ---- helpers ----

    private static CircleDetailActivity circle(int gid) {
        // Waits until the circle's name is filled and the scroll view is visible, that is, until
        // the circle's details have loaded.
        CircleDetailActivity home = AppRun.open(CircleDetailActivity.class, new Intent().putExtra("gid", gid).putExtra("from", 2));
        AppRun.until(() -> !text(home, R.id.circle_name).isEmpty() && home.findViewById(R.id.circlescroll).getVisibility() == View.VISIBLE);
        return home;
    }

    private static TopicDetailActivity topic(int gid, int tid) {
        // Opens a topic with sort 1 and re 0. The page counts as loaded once its more_deal button
        // becomes visible.
        Intent i = new Intent().putExtra("sort", 1).putExtra("gid", gid).putExtra("tid", tid).putExtra("re", 0);
        TopicDetailActivity topic = AppRun.open(TopicDetailActivity.class, i);
        AppRun.until(() -> topic.findViewById(R.id.more_deal).getVisibility() == View.VISIBLE);
        return topic;
    }

    private static CircleInfoActivity info(int gid) {
        // The name extra is only a placeholder. The wait ends once circle_name has left its
        // default text and is not empty.
        CircleInfoActivity info = AppRun.open(CircleInfoActivity.class, new Intent().putExtra("gid", gid).putExtra("name", "圈子"));
        AppRun.until(() -> !text(info, R.id.circle_name).equals("圈子名称") && !text(info, R.id.circle_name).isEmpty());
        return info;
    }

    /** A view in a list's header rows (headers are children of the list only while it lays them out). */
    static View header(ListView list, int id) {
        // Only header positions are visited. The adapter returns each header view itself, so the
        // view found is the live one that the activity updates.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View v = list.getAdapter().getView(i, null, list).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no header view " + id);
    }

    static String headerText(ListView list, int id) {
        return ((TextView) header(list, id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A view in the newest shown popup window that has it. */
    static View popup(int id) {
        // Searches the window manager's root views from the last one back, so the most recently
        // shown popup wins over older windows that hold the same id.
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no popup view " + id);
    }

    /** A picture file in the album folder, listed by the media store stand-in. */
    private static File album(String name, int w, int h) throws Exception {
        // Robolectric gives each test a new application. Comparing it with AlbumProvider.app
        // detects a new test, clears the file list left by earlier tests, and registers the
        // provider again under the media authority.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
        dir.mkdirs();
        File f = new File(dir, name);
        writePng(f, w, h);
        if (AlbumProvider.app != RuntimeEnvironment.getApplication()) {       // a new test: a new device
            AlbumProvider.app = RuntimeEnvironment.getApplication();
            AlbumProvider.files.clear();
            Robolectric.setupContentProvider(AlbumProvider.class, "media");
        }
        // New files are appended at the end. query walks the list backwards, so the latest file
        // comes first.
        AlbumProvider.files.add(f.getAbsolutePath());
        return f;
    }

    private static void writePng(File f, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Colours each pixel from its coordinates, masked to 24 bits, so the same size always
        // gives the same bytes for the byte comparisons.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, (x * 7 + y * 3) & 0xffffff);
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
    }

    /** The device's media store, as far as the album screens ask it: image paths, newest first. */
    public static class AlbumProvider extends ContentProvider {
        /**
         * files and app are static, so they outlive any one provider instance. album() resets them
         * whenever a new application appears.
         */
        static final List<String> files = new ArrayList<>();
        static android.app.Application app;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns only the DATA column, walking from the last added path back. Uri,
            // projection, selection, arguments and order are not used.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (int i = files.size() - 1; i >= 0; i--) c.addRow(new Object[]{files.get(i)});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The album screens only query this provider. insert returns null, and delete and
            // update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks a picture through the album's keyboard entry of a publishing screen (add tile, then "from album"). */
    private static void pickFromAlbum(Activity publish, File picture) {
        // Creates and binds a holder for position 0 directly from the adapter, then clicks its add
        // button to open the picture popup.
        android.support.v7.widget.RecyclerView tiles = publish.findViewById(R.id.reyclerview);
        android.support.v7.widget.RecyclerView.ViewHolder add = tiles.getAdapter().createViewHolder(tiles, tiles.getAdapter().getItemViewType(0));
        tiles.getAdapter().bindViewHolder(add, 0);
        add.itemView.findViewById(R.id.add).performClick();
        popup(R.id.picture).performClick();
        // The picture entry records a request for the album screen. That request is opened, the
        // choice is made, and the album's result goes back to the publishing screen as a parcelled
        // copy.
        ShadowActivity.IntentForResult album = forResult(publish, PictureParentListActivity.class);
        PictureParentListActivity parents = (PictureParentListActivity) open(album.intent);
        chooseInPicker(parents, picture);
        shadowOf(publish).callOnActivityResult(album.requestCode, shadowOf(parents).getResultCode(), parcelled(shadowOf(parents).getResultIntent()));
    }

    /**
     * In the picker the album screen opens by itself, selects the picture and completes; the album screen then hands the
     * result on (to its caller, or to a new publishing screen).
     */
    private static void chooseInPicker(PictureParentListActivity parents, File picture) {
        // The picker is the activity that the album screen started for a result. The picture's
        // grid index is looked up by absolute path, tapped, and confirmed through the popup's
        // select entry.
        ShadowActivity.IntentForResult request = forResult(parents, PicturesSelectActivity.class);
        PicturesSelectActivity picker = (PicturesSelectActivity) open(request.intent);
        GridView grid = picker.findViewById(R.id.gridview);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) paths.add((String) grid.getAdapter().getItem(i));
        int at = paths.indexOf(picture.getAbsolutePath());
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        popup(R.id.select).performClick();
        // The result goes out when the picker finishes; Android copies it then, before the picker clears its list.
        @SuppressWarnings("unchecked")
        ArrayList<SizeImage> chosen = new ArrayList<>((ArrayList<SizeImage>) picker.getIntent().getSerializableExtra("selected"));
        picker.findViewById(R.id.complete).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is copied through a parcel, and the saved selection is put back
        // under select before the album screen receives it.
        Intent result = parcelled(shadowOf(picker).getResultIntent()).putExtra("select", chosen);
        shadowOf(parents).callOnActivityResult(request.requestCode, shadowOf(picker).getResultCode(), result);
    }

    /** The keyboard's book-link entry: search, pick the first book, hand it back. */
    private static void linkBook(Activity from, String keyword) {
        ShadowActivity.IntentForResult request = forResult(from, BookLinkSearchActivity.class);
        BookLinkSearchActivity search = (BookLinkSearchActivity) open(request.intent);
        ((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
        search.findViewById(R.id.search_btn).performClick();
        ListView books = list(search.getWindow().getDecorView());
        // Waits until the list holds at least one row beyond its headers and footers. Clicking row
        // 0 then picks the first book and finishes the search.
        AppRun.until(() -> books.getAdapter() != null && books.getAdapter().getCount() > books.getHeaderViewsCount() + books.getFooterViewsCount());
        clickItem(books, 0);
        assertTrue(search.isFinishing());
        shadowOf(from).callOnActivityResult(request.requestCode, shadowOf(search).getResultCode(), parcelled(shadowOf(search).getResultIntent()));
    }

    /** The newest request for a result to open an activity of a class (requests the start path made before are skipped). */
    private static ShadowActivity.IntentForResult forResult(Activity from, Class<? extends Activity> cls) {
        // Takes recorded requests one at a time and discards those for other classes, until one
        // for cls appears. Requests recorded after it stay queued.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent() != null && cls.getName().equals(r.intent.getComponent().getClassName())) return r;
        }
        throw new AssertionError("no request for " + cls.getSimpleName());
    }

    /** The newest start of an activity of a class. */
    private static Intent started(Activity from, Class<? extends Activity> cls) {
        // Takes recorded starts one at a time and discards those for other classes, until one for
        // cls appears. Throws if none is left.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("nothing started " + cls.getSimpleName());
    }

    /** Opens a started activity with its intent passed as Android passes it (a copy). */
    private static Activity open(Intent intent) {
        // AppRun.activityClass picks the activity class from the intent. The new activity gets a
        // parcelled copy, not the caller's intent object.
        return AppRun.open(AppRun.activityClass(intent), parcelled(intent));
    }

    static Intent parcelled(Intent intent) {
        // Writes the intent into a Parcel and reads it back from position 0, so every extra comes
        // out as a new object. The parcel is recycled even if reading throws.
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Fetches an image address the way any client would (through the JVM's proxy, i.e. the server stand-in). */
    private static byte[] fetch(String url) throws Exception {
        // Opens the URL through java.net, so the request goes through the JVM's proxy setting, and
        // reads the body in 8192-byte chunks until the stream ends.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }
}
