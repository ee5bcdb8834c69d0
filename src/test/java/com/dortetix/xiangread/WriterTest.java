/*
 * Robolectric tests that drive the writer centre through the app's own screens, from the user
 * centre's writer entry through login, the book list, the chapter editor, the chapter lists and
 * the book-info editor. Each test signs in with the app's own login request, then taps views and
 * follows each activity into the one it started via AppRun.next, polling with AppRun.until while
 * replies arrive. Results of screens started for a result are passed back explicitly by
 * returnResult. The helpers at the end re-ask the server through the same RequestInterface calls,
 * so each assertion checks what the server kept as well as what the screens show.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortetix.xiangread.writecenter.AddChapterActivity;
import com.dortetix.xiangread.writecenter.BookCenterActivity;
import com.dortetix.xiangread.writecenter.ChangeBookInfoActivity;
import com.dortetix.xiangread.writecenter.ChapterListActivity;
import com.dortetix.xiangread.writecenter.ContentUnableEditActivity;
import com.dortetix.xiangread.writecenter.WriteBookListActivity;
import com.dortetix.xiangread.writecenter.WriteLoginActivity;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.dortetix.xiangread.writecenter.entity.VolumeInfo;
import com.lib.basicframwork.db.bean.ChapterInfo;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The writer centre, on the author's book 雾港来信 (seeded for it: volume 1 with one published chapter,
 * volume 2 with one rejected chapter). Each test has a fresh server stand-in (AppRun.server), though the last
 * group (d_, edit a book) finishes the book; the tests run in name order, a_ to d_, the groups below in turn.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WriterTest {
    /**
     * BOOK_ID is the id the catalogue and chapter requests take and the key of the local cover
     * path; BOOK is the title that rows are looked up by.
     */
    private static final int BOOK_ID = 1004;
    private static final String BOOK = "雾港来信";
    /**
     * VOLUME_1 and VOLUME_1_ID name the same volume: the title as the picker and volume list show
     * it, and the id the chapters request filters on.
     */
    private static final String VOLUME_1 = "第一卷 雾起";
    private static final int VOLUME_1_ID = 10041;

    // ---- writer login and my books ----

    @Test
    public void a_authorSignsInToTheWriterCentreAndSeesHisBooks() {
        MainActivity main = signedIn("qinglan", "writer123");
        WriteLoginActivity login = writerLogin(main);
        TextView greeting = login.findViewById(R.id.name);
        // The greeting is filled in after the screen opens, so the test waits for any text before
        // comparing it.
        AppRun.until(() -> greeting.getText().length() > 0);
        assertEquals("青岚,", greeting.getText().toString());

        ((TextView) login.findViewById(R.id.password)).setText("writer123");
        login.findViewById(R.id.login).performClick();
        // A started activity is the sign that the login went through; a refused login only shows a
        // toast.
        AppRun.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());
        // The login time is kept in seconds, so it is compared with currentTimeMillis()/1000 and
        // allowed a minute of slack.
        int loginTime = authorSp(main).getInt("authorLoginTime", 0);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - loginTime) < 60);

        // AppRun.next gives the activity the given one started; the login screen itself finishes.
        WriteBookListActivity books = (WriteBookListActivity) AppRun.next(login);
        ListView list = list(books);
        AppRun.until(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("山河旧梦", "星海拾光", BOOK, "灯下行舟", "纸鸢记"), titles(list));
        // getView with a null convertView builds a fresh row, so the status text is read without
        // the list being laid out.
        View row = list.getAdapter().getView(row(list, BOOK), null, list);
        assertEquals("连载中", ((TextView) row.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void a_writerLoginRefusesBadPasswordsAndLastsOneDay() {
        MainActivity main = signedIn("qinglan", "writer123");
        WriteLoginActivity login = writerLogin(main);
        TextView password = login.findViewById(R.id.password);
        // Three refusals, each with its own toast: empty, five characters, and a wrong
        // nine-character password; none starts a screen or stores a login time.
        assertEquals("密码不能为空", writerLoginToast(login, ""));
        assertEquals("密码输入错了(╥╯^╰╥)", writerLoginToast(login, "12345"));
        assertEquals("密码错误", writerLoginToast(login, "writer124"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // 0 is the default, so this shows that no login time was written.
        assertEquals(0, authorSp(main).getInt("authorLoginTime", 0));
        password.setText("");

        // the writer entry skips the login for a day after it, and asks again after that
        int now = (int) (System.currentTimeMillis() / 1000);
        // 23 hours ago is inside the one-day window, so the entry goes straight to the book list.
        authorSp(main).edit().putInt("authorLoginTime", now - 23 * 3600).commit();
        main.findViewById(R.id.item_user_writer).performClick();
        // getNextStartedActivity consumes the intent, so the next click's intent is the one read
        // below.
        assertEquals(WriteBookListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // 24 hours and 60 seconds ago is just past the window; the 60 seconds cover the time
        // elapsed since now was taken.
        authorSp(main).edit().putInt("authorLoginTime", now - 24 * 3600 - 60).commit();
        main.findViewById(R.id.item_user_writer).performClick();
        assertEquals(WriteLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a_aReaderWhoIsNotAnAuthorGetsTheNotice() {
        MainActivity main = signedIn("mufeng", "reader456");
        main.findViewById(R.id.item_user_writer).performClick();
        // No screen is started for a reader; the notice popup shows instead.
        assertNull(shadowOf(main).peekNextStartedActivity());
        PopupWindow notice = popup();
        assertTrue(notice.isShowing());
        notice.getContentView().findViewById(R.id.check).performClick();
        assertFalse(notice.isShowing());
    }

    // ---- write a chapter ----

    @Test
    public void b_newChapterGoesToThePickedVolumeAndIsPublishedNow() {
        AddChapterActivity add = newChapter(bookCentre(writerBooks(), BOOK));
        // The editor opens on the second volume, so reading volume 1 after the pick shows that the
        // pick took effect.
        assertEquals("第二卷 潮落", ((TextView) add.findViewById(R.id.volum_tv)).getText().toString());
        pickVolume(add, VOLUME_1);
        assertEquals(VOLUME_1, ((TextView) add.findViewById(R.id.volum_tv)).getText().toString());
        write(add, "第三章 来信人", "邮戳上的日子一天天近了");
        // The count covers only the body: 邮戳上的日子一天天近了 is 11 characters, and the chapter name is
        // not counted.
        assertEquals("11字", ((TextView) add.findViewById(R.id.count)).getText().toString());

        add.findViewById(R.id.send).performClick();
        AppRun.until(add::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // Published at once: both the readers' catalogue and volume 1's published list (type 1)
        // hold the new chapter.
        assertTrue(catalogue().contains("第三章 来信人"));
        assertTrue(chapters(VOLUME_1_ID, 1).contains("第三章 来信人"));
    }

    @Test
    public void b_aChapterWithoutTextIsNotSent() {
        AddChapterActivity add = newChapter(bookCentre(writerBooks(), BOOK));
        write(add, "第八章 空白", "");
        for (int tap = 0; tap < 2; tap++) {                        // the second tap sees the editor as the first left it
            add.findViewById(R.id.send).performClick();
            // Nothing changes state on a refused send, so a fixed idle stands in for a wait
            // condition.
            AppRun.idle(1000);
            assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(add.isFinishing());
    }

    @Test
    public void b_aDraftSkipsThePublishChecksAndStaysOffTheCatalogue() {
        BookCenterActivity centre = bookCentre(writerBooks(), BOOK);
        AddChapterActivity add = newChapter(centre);
        // The name has 3 + 1 + 13 = 17 characters counting the space, more than the 15 the toast
        // names.
        String longName = "第四章 雾港邮局的第七年的那个冬天";
        write(add, longName, "她把那封信锁进了抽屉");
        add.findViewById(R.id.send).performClick();
        assertEquals("您的章名字已经超过15个字！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Saving as a draft takes the same long name without that check.
        add.findViewById(R.id.draft_ll).performClick();
        AppRun.until(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Volume 0 asks for all volumes; type 2 is drafts.
        assertTrue(chapters(0, 2).contains(longName));
        assertFalse(catalogue().contains(longName));

        // opened again from the drafts, renamed and published
        ChapterListActivity drafts = chapterList(centre, R.id.draft);
        click(list(drafts), row(list(drafts), longName));
        AddChapterActivity edit = (AddChapterActivity) AppRun.next(drafts);
        TextView name = edit.findViewById(R.id.chapter_name);
        AppRun.until(() -> name.getText().length() > 0);
        assertEquals(longName, name.getText().toString());
        name.setText("第四章 第七年");
        edit.findViewById(R.id.send).performClick();
        // The drafts list reloads only after it receives the editor's result, so the renamed row's
        // absence shows the reload.
        returnResult(drafts, edit);
        assertEquals(-1, rowOrNone(list(drafts), longName));
        assertTrue(catalogue().contains("第四章 第七年"));
    }

    @Test
    public void b_timedPublishWaitsForALaterTime() {
        AddChapterActivity add = newChapter(bookCentre(writerBooks(), BOOK));
        write(add, "第五章 晚潮", "潮水在夜里涨到了门槛");

        // the picker opens at this minute, which the server refuses; the editor stays open
        ShadowToast.reset();
        add.findViewById(R.id.timing_send_ll).performClick();
        popup().getContentView().findViewById(R.id.confirm).performClick();
        // The refusal comes with the server's reply, so the test waits for a toast to appear.
        AppRun.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("定时发布的时间要晚于现在", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        add.findViewById(R.id.timing_send_ll).performClick();
        pickTomorrow(popup());
        AppRun.until(add::isFinishing);
        assertEquals("定时发表成功", ShadowToast.getTextOfLatestToast());
        // Type 4 is the timed list; a timed chapter stays off the catalogue until its time.
        assertTrue(chapters(0, 4).contains("第五章 晚潮"));
        assertFalse(catalogue().contains("第五章 晚潮"));
    }

    // ---- manage chapters ----

    @Test
    public void c_publishesSchedulesAndDeletesDraftsAndShowsPublishedOnesReadOnly() {
        BookCenterActivity centre = bookCentre(writerBooks(), BOOK);
        // Both drafts are put in volume 1, so the later one can be found there once published.
        draft(centre, "第六章 灯塔", "灯塔守夜人也收到过一封信");
        draft(centre, "第七章 雾散", "雾散的那天她去了车站");

        ChapterListActivity drafts = chapterList(centre, R.id.draft);
        assertEquals("草稿", ((TextView) drafts.findViewById(R.id.title_text)).getText().toString());
        ListView list = list(drafts);
        // The row's count is expected to match what the editor showed for the same text.
        assertEquals("as the editor counts", "13字", rowText(list, "第六章 灯塔", R.id.word_count));
        more(list, "第六章 灯塔");
        // Sending from the row's popup publishes the draft now, and its row leaves the draft list.
        popup().getContentView().findViewById(R.id.send).performClick();
        AppRun.until(() -> rowOrNone(list, "第六章 灯塔") < 0);
        assertTrue(catalogue().contains("第六章 灯塔"));

        more(list, "第七章 雾散");
        // On a draft the time button reads 定时发布; on a timed chapter it reads 重新定时.
        assertEquals("定时发布", ((TextView) popup().getContentView().findViewById(R.id.picker_send_time_tv)).getText().toString());
        popup().getContentView().findViewById(R.id.picker_send_time_tv).performClick();
        pickTomorrow(popup());
        AppRun.until(() -> rowOrNone(list, "第七章 雾散") < 0);
        assertFalse(catalogue().contains("第七章 雾散"));

        // the timed list: delete asks first
        ChapterListActivity timed = chapterList(centre, R.id.timing);
        ListView timedList = list(timed);
        assertEquals("定时", rowText(timedList, "第七章 雾散", R.id.status));
        more(timedList, "第七章 雾散");
        assertEquals("重新定时", ((TextView) popup().getContentView().findViewById(R.id.picker_send_time_tv)).getText().toString());
        popup().getContentView().findViewById(R.id.delete).performClick();
        // Cancelling the confirmation dialog leaves the chapter in place.
        dialogButton(R.id.negative);
        assertTrue(rowOrNone(timedList, "第七章 雾散") > 0);
        more(timedList, "第七章 雾散");
        popup().getContentView().findViewById(R.id.delete).performClick();
        // Confirming deletes it, from the screen and from the server's timed list.
        dialogButton(R.id.positive);
        AppRun.until(() -> rowOrNone(timedList, "第七章 雾散") < 0);
        assertFalse(chapters(0, 4).contains("第七章 雾散"));

        // by volume: a published chapter opens read-only
        centre.findViewById(R.id.chapter_list_ll).performClick();
        Activity volumes = AppRun.next(centre);
        AppRun.until(() -> list(volumes).getAdapter() != null);
        click(list(volumes), row(list(volumes), VOLUME_1));
        ChapterListActivity published = (ChapterListActivity) AppRun.next(volumes);
        assertEquals(VOLUME_1, ((TextView) published.findViewById(R.id.title_text)).getText().toString());
        AppRun.until(() -> list(published).getAdapter() != null);
        // Published rows hide their action button, so they can only be opened.
        assertEquals(View.GONE, rowView(list(published), "第六章 灯塔").findViewById(R.id.more).getVisibility());
        click(list(published), row(list(published), "第六章 灯塔"));
        Activity read = AppRun.next(published);
        assertTrue(read instanceof ContentUnableEditActivity);
        TextView status = read.findViewById(R.id.right_tv);
        AppRun.until(() -> status.getText().length() > 0);
        assertEquals("已发表", status.getText().toString());
        // The read-only screen shows the body with two leading ideographic spaces and a closing
        // full stop that were not typed.
        assertEquals("　　灯塔守夜人也收到过一封信。", ((TextView) read.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void c_aRejectedChapterIsRevisedAndSentAgain() {
        BookCenterActivity centre = bookCentre(writerBooks(), BOOK);
        TextView badge = centre.findViewById(R.id.reject_number);
        // getText returns a CharSequence, hence contentEquals; the badge counts the one rejected
        // chapter seeded in volume 2.
        AppRun.until(() -> "1".contentEquals(badge.getText()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        centre.findViewById(R.id.reject_chapter_ll).performClick();
        ChapterListActivity rejected = (ChapterListActivity) AppRun.next(centre);
        assertEquals("驳回修改", ((TextView) rejected.findViewById(R.id.title_text)).getText().toString());
        ListView list = list(rejected);
        AppRun.until(() -> list.getAdapter() != null);
        assertEquals("待修改", rowText(list, "第二章 潮信", R.id.status));
        // Rejected rows also hide the action button; tapping the row opens the editor.
        assertEquals(View.GONE, rowView(list, "第二章 潮信").findViewById(R.id.more).getVisibility());

        click(list, row(list, "第二章 潮信"));
        AddChapterActivity edit = (AddChapterActivity) AppRun.next(rejected);
        AppRun.until(() -> ((TextView) edit.findViewById(R.id.chapter_name)).getText().length() > 0);
        assertEquals("第二卷 潮落", ((TextView) edit.findViewById(R.id.volum_tv)).getText().toString());
        // When revising a rejected chapter, only sending is offered: draft, delete and timed send
        // are hidden.
        for (int id : new int[]{R.id.draft_ll, R.id.delete_ll, R.id.timing_send_ll}) {
            assertEquals(View.GONE, edit.findViewById(id).getVisibility());
        }
        type(edit.findViewById(R.id.edit_text), "她终于回了头");
        edit.findViewById(R.id.send).performClick();
        returnResult(rejected, edit);
        assertEquals(-1, rowOrNone(list, "第二章 潮信"));
        // With its only row gone, the list shows its empty-state view.
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.no_record).getVisibility());
        assertTrue(catalogue().contains("第二章 潮信"));
    }

    // ---- edit a book ----

    @Test
    public void d_editsIntroductionsRolesStateAndCover() throws Exception {
        // The book list is kept open so that the server's copy of the book can be read from it
        // later.
        WriteBookListActivity books = writerBooks();
        BookCenterActivity centre = bookCentre(books, BOOK);
        centre.findViewById(R.id.change_info_ll).performClick();
        ChangeBookInfoActivity info = (ChangeBookInfoActivity) AppRun.next(centre);
        assertEquals("连载中", ((TextView) info.findViewById(R.id.isfinish)).getText().toString());

        // Each entry opens a one-field editor whose title names the field; its text comes back as
        // a result.
        editText(info, R.id.short_introduction, "作品短简介", "雾港邮局里，一封来自二十年后的信。");
        editText(info, R.id.long_introduction, "作品长简介", "许棠收到一封二十年后的来信，她决定回信。");
        editText(info, R.id.roledesc_ll, "作品主要人物", "许棠，邮局职员；沈舟，写信的人");
        assertEquals("许棠，邮局职员；沈舟，写信的人", ((TextView) info.findViewById(R.id.roledesc_tv)).getText().toString());
        info.findViewById(R.id.change_state).performClick();
        Activity state = AppRun.next(info);
        state.findViewById(R.id.end_state).performClick();
        state.findViewById(R.id.right_tv).performClick();
        // The state screen returns the chosen state, which the info screen shows at once.
        returnResult(info, state);
        assertEquals("已完结", ((TextView) info.findViewById(R.id.isfinish)).getText().toString());

        // a new cover: picked from the gallery, cropped, then uploaded with the edit
        info.findViewById(R.id.icon).performClick();
        // The picture entry starts the gallery pick; its result then starts the crop.
        popup().getContentView().findViewById(R.id.picture).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery reply is a content URI, as a gallery returns it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped file is written where the app expects it before the crop result is
        // delivered, which carries no data.
        cropTo(new File(X5Read.getConfig().getZoomPhotoPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

        info.findViewById(R.id.send).performClick();
        AppRun.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A short idle after the toast gives queued follow-up work time to run before the list is
        // read.
        AppRun.idle(200);

        // the server's copy comes back to the book list
        BookInfo book = (BookInfo) list(books).getAdapter().getItem(row(list(books), BOOK));
        assertEquals("雾港邮局里，一封来自二十年后的信。", book.shortDescription);
        assertEquals("许棠收到一封二十年后的来信，她决定回信。", book.description);
        assertEquals("许棠，邮局职员；沈舟，写信的人", book.roledesc);
        // isfinish 1 is the finished state set above.
        assertEquals(1, book.isfinish);
        // The cover is stored at an upload path named by an 8-digit folder and a 14-digit_3-digit
        // file name; the message shows the actual URL on failure.
        assertTrue(book.image, book.image.matches("http://.*/upload/images/\\d{8}/\\d{14}_\\d{3}\\.jpg"));
        // The bytes the app keeps locally for the cover must equal the bytes the server serves at
        // the new URL.
        byte[] uploaded = Files.readAllBytes(new File(X5Read.getConfig().getBookIconPath(BOOK_ID)).toPath());
        try (InputStream in = new URL(book.image).openStream()) {
            assertArrayEquals(uploaded, in.readAllBytes());
        }

        // a finished book takes no new chapters and keeps its state
        assertEquals("已完结", rowText(list(books), BOOK, R.id.status));
        BookCenterActivity again = bookCentre(books, BOOK);
        // A finished book hides the add-chapter entry.
        assertEquals(View.GONE, again.findViewById(R.id.add_chapter).getVisibility());
        again.findViewById(R.id.change_info_ll).performClick();
        Activity finished = AppRun.next(again);
        while (shadowOf(finished).getNextStartedActivity() != null) continue;   // the cover's pick and crop
        finished.findViewById(R.id.change_state).performClick();
        // The state change is refused with a toast and no screen is started.
        assertEquals("以完结作品，不能修改状态！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(finished).peekNextStartedActivity());
    }

    // ---- the way in ----

    /**
     * The app's start with a user signed in by an earlier session: the login request as the login screen sends it,
     * kept as the login screen keeps it; then the "Me" tab once the user centre has the user's data.
     */
    private static MainActivity signedIn(String name, String password) {
        // Each call starts a fresh server, so a test's changes to the book do not reach the next
        // test.
        AppRun.server();
        JSONObject[] reply = new JSONObject[1];
        // The one-element array lets the callback hand its reply to the polling wait; a failed
        // request fails the test at once.
        RequestInterface.login(name, password, 1, r -> reply[0] = r, e -> { throw new AssertionError(e); });
        AppRun.until(() -> reply[0] != null);
        JSONObject data = reply[0].optJSONObject("ResultData");
        String uid = data.optString("uid");
        // The user id, token and login flag are set on both the config and the client user, as a
        // completed login leaves them.
        X5Read.getConfig().setLoginUserId(uid);
        X5Read.getClientUser().setUserId(uid);
        X5Read.getClientUser().setToken(data.optString("token"));
        X5Read.getClientUser().setLogin(true);
        SPUtils.put(X5Read.getClientUser().getSp(), "token", data.optString("token"));
        // The token's time is stored under the key "0" as the code has it.
        SPUtils.put(X5Read.getClientUser().getSp(), "0", data.optInt("tokentime"));
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        // The scroll view becomes visible once the user centre has loaded the user's data, so the
        // writer entry is ready to tap.
        AppRun.until(() -> main.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        return main;
    }

    private static SharedPreferences authorSp(Activity a) {
        // The preferences are kept per user id, so this must run after signedIn has set the id.
        return SPUtils.getSp(a, "user_info_" + X5Read.getClientUser().getUserId());
    }

    private static WriteLoginActivity writerLogin(MainActivity main) {
        main.findViewById(R.id.item_user_writer).performClick();
        return (WriteLoginActivity) AppRun.next(main);
    }

    /** Types a password, taps login and returns the toast it leads to. */
    private static String writerLoginToast(WriteLoginActivity login, String password) {
        // Without the reset an earlier toast would end the wait below at once and its text would
        // be returned.
        ShadowToast.reset();
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        AppRun.until(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The author's book list, from the start through the user centre's writer entry and the writer login. */
    private static WriteBookListActivity writerBooks() {
        WriteLoginActivity login = writerLogin(signedIn("qinglan", "writer123"));
        ((TextView) login.findViewById(R.id.password)).setText("writer123");
        login.findViewById(R.id.login).performClick();
        AppRun.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        WriteBookListActivity books = (WriteBookListActivity) AppRun.next(login);
        // Callers read rows straight away, so this waits until the list has its adapter.
        AppRun.until(() -> list(books).getAdapter() != null);
        return books;
    }

    private static BookCenterActivity bookCentre(WriteBookListActivity books, String title) {
        click(list(books), row(list(books), title));
        return (BookCenterActivity) AppRun.next(books);
    }

    /** The drafts page's draft or timed list. */
    private static ChapterListActivity chapterList(BookCenterActivity centre, int entry) {
        // The drafts page offers two entries, drafts and timed, and each opens a
        // ChapterListActivity.
        centre.findViewById(R.id.draft_ll).performClick();
        Activity drafts = AppRun.next(centre);
        drafts.findViewById(entry).performClick();
        ChapterListActivity list = (ChapterListActivity) AppRun.next(drafts);
        AppRun.until(() -> list(list).getAdapter() != null);
        return list;
    }

    // ---- the chapter editor ----

    private static AddChapterActivity newChapter(BookCenterActivity centre) {
        centre.findViewById(R.id.add_chapter).performClick();
        AddChapterActivity add = (AddChapterActivity) AppRun.next(centre);
        // The volume label is filled once the volumes have loaded; until then the send and volume
        // picker have nothing to work with.
        AppRun.until(() -> ((TextView) add.findViewById(R.id.volum_tv)).getText().length() > 0);
        return add;
    }

    private static void pickVolume(AddChapterActivity add, String volume) {
        add.findViewById(R.id.volum_ll).performClick();
        PopupWindow pop = popup();
        // The popup's list is a pull-to-refresh wrapper; getRefreshableView gives the ListView
        // whose rows are clicked.
        ListView volumes = ((PullToRefreshListView) pop.getContentView().findViewById(R.id.list)).getRefreshableView();
        click(volumes, row(volumes, volume));
        // Choosing a volume closes the picker.
        assertFalse(pop.isShowing());
    }

    private static void write(AddChapterActivity add, String name, String text) {
        ((TextView) add.findViewById(R.id.chapter_name)).setText(name);
        type(add.findViewById(R.id.edit_text), text);
    }

    /** Types at the cursor, as the keyboard does (the editor counts the words of what is typed). */
    private static void type(EditText edit, String text) {
        // Inserting at the selection end appends to text already loaded in the editor, as typing
        // does.
        edit.getText().insert(edit.getSelectionEnd(), text);
    }

    private static void draft(BookCenterActivity centre, String name, String text) {
        AddChapterActivity add = newChapter(centre);
        // Drafts always go to volume 1, so a published one appears in that volume's list.
        pickVolume(add, VOLUME_1);
        write(add, name, text);
        add.findViewById(R.id.draft_ll).performClick();
        AppRun.until(add::isFinishing);
    }

    private static void pickTomorrow(PopupWindow picker) {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over months and years, so on the 31st of a month this gives the 1st
        // of the next.
        tomorrow.add(Calendar.DATE, 1);
        DatePicker date = picker.getContentView().findViewById(R.id.date_picker);
        // Calendar.MONTH and DatePicker are both 0-based, so the month passes straight through.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getContentView().findViewById(R.id.confirm).performClick();
        assertFalse(picker.isShowing());
    }

    // ---- the book editor ----

    private static void editText(ChangeBookInfoActivity info, int entry, String title, String text) {
        info.findViewById(entry).performClick();
        Activity edit = AppRun.next(info);
        // The sub-screen's title shows that the right entry opened it.
        assertEquals(title, ((TextView) edit.findViewById(R.id.title)).getText().toString());
        ((TextView) edit.findViewById(R.id.edit_tv)).setText(text);
        edit.findViewById(R.id.right_tv).performClick();
        returnResult(info, edit);
    }

    /** What the crop screen leaves at the path it was given: a JPEG. */
    private static void cropTo(File file) throws Exception {
        // The parent directory may not exist yet, and FileOutputStream does not create it.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small solid-colour bitmap saved as JPEG gives the upload a real image file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    private static void returnResult(Activity to, Activity from) {
        // The result code and intent are set by the time the screen finishes.
        AppRun.until(from::isFinishing);
        // This consumes the next for-result intent of `to`, assumed to be the one that opened
        // `from`, so each started screen must be answered in order.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    // ---- lists, popups, dialogs ----

    private static ListView list(Activity a) {
        // Each list screen wraps its ListView in a pull-to-refresh view with the id list.
        return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Positions start after the header views, because a list with headers counts them in its
        // adapter's positions and items.
        for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount(); p++) out.add(title(list.getAdapter().getItem(p)));
        return out;
    }

    /** The list position of the row whose item has this title, or -1. */
    private static int rowOrNone(ListView list, String title) {
        Adapter adapter = list.getAdapter();
        // The returned position counts headers, so it can be passed straight to performItemClick
        // and getView.
        for (int p = list.getHeaderViewsCount(); p < adapter.getCount(); p++) {
            if (title.equals(title(adapter.getItem(p)))) return p;
        }
        return -1;
    }

    private static int row(ListView list, String title) {
        int p = rowOrNone(list, title);
        // The message names the missing title, which the plain -1 would not.
        if (p < 0) throw new AssertionError("no row " + title);
        return p;
    }

    private static String title(Object item) {
        if (item instanceof BookInfo) return ((BookInfo) item).title;
        if (item instanceof VolumeInfo) return ((VolumeInfo) item).title;
        // Items that are neither books nor volumes are cast to chapters.
        return ((ChapterInfo) item).title;
    }

    private static View rowView(ListView list, String title) {
        // A fresh view for the row, built by the adapter and not attached to the list.
        return list.getAdapter().getView(row(list, title), null, list);
    }

    private static String rowText(ListView list, String title, int id) {
        return ((TextView) rowView(list, title).findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position) {
        // performItemClick calls the list's item-click listener with this view, position and id,
        // as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** Taps a row's action button (on the row the list shows, the popup's anchor). */
    private static void more(ListView list, String title) {
        int p = row(list, title);
        // getChildAt indexes the children on screen, hence the offset by the first visible
        // position; it is null when the row is not laid out, and a fresh row is used then.
        View shown = list.getChildAt(p - list.getFirstVisiblePosition());
        (shown != null ? shown : rowView(list, title)).findViewById(R.id.more).performClick();
    }

    private static PopupWindow popup() {
        // The popup tests read is the most recent one shown in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The buttons live in the dialog's decor view; either one must close the dialog.
        dialog.getWindow().getDecorView().findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    // ---- the server's side, through the app's own requests ----

    /** Chapter titles of the book's catalogue as readers get it (the catalogue page's request). */
    private static List<String> catalogue() {
        JSONObject[] reply = new JSONObject[1];
        RequestInterface.getDirectoryList("" + BOOK_ID, 0, -1, r -> reply[0] = r, e -> { throw new AssertionError(e); });
        AppRun.until(() -> reply[0] != null);
        // The catalogue reply lists its chapters under chapterlist, the chapters reply under
        // chapterList.
        return titles(reply[0].optJSONObject("ResultData").optJSONArray("chapterlist"));
    }

    /** The author's chapters of a volume (0: all) and kind (1 published, 2 drafts, 4 timed), as the chapter lists ask. */
    private static List<String> chapters(int volumeId, int type) {
        JSONObject[] reply = new JSONObject[1];
        // The user id is stored as a string, while this request takes it as an int.
        RequestInterface.chapterList(Integer.parseInt(X5Read.getClientUser().getUserId()), BOOK_ID, volumeId, type,
                r -> reply[0] = r, e -> { throw new AssertionError(e); });
        AppRun.until(() -> reply[0] != null);
        return titles(reply[0].optJSONObject("ResultData").optJSONArray("chapterList"));
    }

    private static List<String> titles(JSONArray items) {
        List<String> out = new ArrayList<>();
        // optString returns an empty string for an item without a title, so such items are still
        // counted.
        for (int i = 0; i < items.length(); i++) out.add(items.optJSONObject(i).optString("title"));
        return out;
    }
}
