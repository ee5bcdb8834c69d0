/*
 * Drives the reading screen end to end through its widgets, the way a user would. Each test opens
 * a book from the shelf or from a detail page, then taps the page, the menu buttons, drawers and
 * popups, and asserts on the PageLoader, the views, toasts and the server's records. The static
 * helpers shared from ReaderBuyTest do the opening, waiting, clicking and tapping. NewReadSettings
 * keeps its values in static fields, so the tests that change them put them back in a finally
 * block. The tests that stop the server restart it the same way, so that later tests can reach it.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.bookshelf.util.ReadRecordUtil;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.comment.AllCommentActivity;
import com.dortetix.xiangread.comment.SendCommentActivity;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.content.CacheHelper;
import com.dortetix.xiangread.newread.entity.Line;
import com.dortetix.xiangread.newread.entity.Page;
import com.dortetix.xiangread.newread.enums.FlipMode;
import com.dortetix.xiangread.newread.enums.PageStatus;
import com.dortetix.xiangread.newread.loader.PageLoader;
import com.dortetix.xiangread.newread.other.activitiy.OnlineEndPageActivity;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.newread.view.PageView;
import com.dortetix.xiangread.view.RollMessageView;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dortetix.xiangread.ReaderBuyTest.click;
import static com.dortetix.xiangread.ReaderBuyTest.jumpToChapter;
import static com.dortetix.xiangread.ReaderBuyTest.loader;
import static com.dortetix.xiangread.ReaderBuyTest.login;
import static com.dortetix.xiangread.ReaderBuyTest.openFromDetail;
import static com.dortetix.xiangread.ReaderBuyTest.pageText;
import static com.dortetix.xiangread.ReaderBuyTest.popup;
import static com.dortetix.xiangread.ReaderBuyTest.readFromDetail;
import static com.dortetix.xiangread.ReaderBuyTest.tap;
import static com.dortetix.xiangread.ReaderBuyTest.waitForChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader, on the books of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

    /**
     * Runs before each test, as ReaderBuyTest's does, so the server is reached before any screen
     * opens.
     */
    @Before
    public void freshProcess() {
        AppRun.server();
    }

    @After
    public void quiet() {
        // Uses ReaderBuyTest's idle after every test, so both classes end their tests the same
        // way.
        ReaderBuyTest.settle();
    }

    @Test
    public void readsABookFromTheShelfTurningPagesAndChapters() {
        // Starts from the shelf, so the book already has a shelf row and leaving it later raises
        // no add-to-shelf prompt.
        NewReadActivityNew reader = openFromShelf("山河旧梦");
        PageLoader loader = loader(reader);
        PageView pv = reader.findViewById(R.id.PageView);
        // the first chapter, laid out into pages that fit the view
        assertEquals("第一章 雨夜渡口", loader.getCurrentChapter().title);
        // The check only holds if the first chapter is long enough to need at least two pages at
        // the current text size.
        assertTrue(loader.getCurrentChapter().getPageSize() >= 2);
        for (Page page : loader.getCurrentChapter().pages) {
            // Every laid-out line must sit strictly inside the view's height; a line at y 0 or
            // below the bottom would mean the pagination overflowed.
            for (Line line : page.contents) assertTrue(line.y > 0 && line.y < pv.getHeight());
        }
        assertTrue(pageText(loader).startsWith("　　雨从傍晚一直下到深夜"));

        int pages = loader.getCurrentChapter().getPageSize();
        // A tap on the right sixth of the page turns forward, so pages - 1 taps go from page 0 to
        // the last page; for example, a three-page chapter takes two taps and ends on index 2.
        for (int i = 1; i < pages; i++) tap(pv, pv.getWidth() * 5 / 6f, pv.getHeight() / 2f);
        assertEquals(pages - 1, loader.getmCurrentPage().index);
        tap(pv, pv.getWidth() * 5 / 6f, pv.getHeight() / 2f);            // past the last page: the next chapter
        // Crossing a chapter boundary loads the next chapter, so the test waits for the chapter
        // index and the SUCCESS status rather than asserting at once.
        AppRun.until(() -> loader.getReadingChapterPageIndex() == 1 && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);
        assertEquals(0, loader.getmCurrentPage().index);
        // A tap on the left sixth turns back, and from page 0 of the second chapter that lands on
        // the first chapter's last page.
        tap(pv, pv.getWidth() / 6f, pv.getHeight() / 2f);                // back: the first chapter's last page
        AppRun.until(() -> loader.getReadingChapterPageIndex() == 0 && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);
        assertEquals(pages - 1, loader.getmCurrentPage().index);

        click(reader, R.id.next_chapter);
        AppRun.until(() -> "第二章 旧宅".equals(loader.getCurrentChapter().title));
        click(reader, R.id.pre_chapter);
        AppRun.until(() -> "第一章 雨夜渡口".equals(loader.getCurrentChapter().title));

        // the catalogue drawer
        click(reader, R.id.catalog);
        // The catalogue button opens the drawer on its catalogue tab.
        assertTrue(((RadioButton) reader.findViewById(R.id.catalog_btn)).isChecked());
        assertEquals("更新至:5章", ((TextView) reader.findViewById(R.id.catelog_title)).getText().toString());
        RecyclerView catalog = reader.findViewById(R.id.RecyclerView);
        assertEquals(5, catalog.getAdapter().getItemCount());
        // Adapter position 2 is the third entry, the chapter titled 第三章 灯下信.
        catalog.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppRun.until(() -> "第三章 灯下信".equals(loader.getCurrentChapter().title)
                && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);

        // leaving keeps the progress in the read record and the shelf row; no prompt for a book on the shelf
        reader.onBackPressed();
        // Back finishes at once, with no dialog, because this book is already on the shelf.
        assertTrue(reader.isFinishing());
        // The read record stores the chapter as a 1-based display order, so position 2 in the
        // catalogue is saved as 3.
        assertEquals(3, ReadRecordUtil.query("1001").displayorder);
        assertEquals("100103", ShelfUtil.querySingleBook("1001").lastchapter);
    }

    @Test
    public void backStillLeavesAfterADragTowardsNoEarlierPage() {
        // The drag goes from the left sixth to the middle, a move towards an earlier page while
        // the book's first page is shown.
        NewReadActivityNew reader = openFromShelf("山河旧梦");
        PageView pv = reader.findViewById(R.id.PageView);
        long t = android.os.SystemClock.uptimeMillis();
        float y = pv.getHeight() / 2f;
        pv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, pv.getWidth() / 6f, y, 0));
        pv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, pv.getWidth() / 2f, y, 0));
        pv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, pv.getWidth() / 2f, y, 0));
        assertEquals(0, loader(reader).getmCurrentPage().index);          // the book's first page: nothing before it
        // Back is sent as a key down and a key up, as a hardware key arrives, rather than through
        // onBackPressed, so the reader's own key handling is exercised.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aTapTurnWithNoMotionLeavesTheKeysWorking() {
        // The flip mode is a static setting that outlives this test, so the finally block puts it
        // back to 0 even when an assertion fails.
        try {
            NewReadActivityNew reader = openFromShelf("山河旧梦");
            PageView pv = reader.findViewById(R.id.PageView);
            openMenu(reader);
            // Opens the settings panel, where navFlipMode steps through the modes; the next line
            // clicks it until the mode is NONE.
            click(reader, R.id.open_read_setting_2);
            while (NewReadSettings.flipMode != FlipMode.NONE) click(reader, R.id.navFlipMode);
            // Closes the menu so that the next tap reaches the page and does not fall on the menu.
            click(reader, R.id.clickToDismiss);
            tap(pv, pv.getWidth() * 5 / 6f, pv.getHeight() / 2f);
            // With no flip animation the turn completes at once, so page index 1 can be asserted
            // without waiting.
            assertEquals(1, loader(reader).getmCurrentPage().index);
            reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            reader.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(reader.isFinishing());                               // the turn is over: back is not swallowed
        } finally {
            NewReadSettings.setFlipMode(0);
        }
    }

    @Test
    public void leavingABookNotOnTheShelfOffersToAddItAndReopensWhereLeft() {
        // Opens a book from its detail page, so it is not on the shelf and back raises the
        // add-to-shelf prompt.
        NewReadActivityNew reader = openFromDetail("1010", "灯下行舟");
        PageLoader loader = loader(reader);
        PageView pv = reader.findViewById(R.id.PageView);
        tap(pv, pv.getWidth() * 5 / 6f, pv.getHeight() / 2f);
        tap(pv, pv.getWidth() * 5 / 6f, pv.getHeight() / 2f);
        // Two forward taps from page 0 give page index 2; the text of that page is kept to compare
        // after reopening.
        assertEquals(2, loader.getmCurrentPage().index);
        String text = pageText(loader);

        reader.onBackPressed();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("是否加入书架", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        // Confirming the prompt both adds the book to the shelf and finishes the reader.
        prompt.findViewById(R.id.btn_ok).performClick();
        assertTrue(reader.isFinishing());
        assertTrue(ShelfUtil.contains("1010"));

        // Reopens from the detail page without a new app start, so the saved progress must come
        // back from the stored read record.
        NewReadActivityNew again = readFromDetail("1010", "灯下行舟");
        PageLoader loader2 = loader(again);
        assertEquals("第一章 起锚", loader2.getCurrentChapter().title);
        assertEquals(2, loader2.getmCurrentPage().index);
        assertEquals(text, pageText(loader2));
    }

    @Test
    public void settingsChangeTheLayoutAndAreKept() {
        // Text size, line spacing, night mode and flip mode are static settings; the finally block
        // restores them so later tests lay pages out the same way.
        try {
            NewReadActivityNew reader = openFromShelf("山河旧梦");
            PageLoader loader = loader(reader);
            PageView pv = reader.findViewById(R.id.PageView);
            openMenu(reader);
            click(reader, R.id.open_read_setting_2);
            assertEquals(View.VISIBLE, reader.findViewById(R.id.SettingsPanel).getVisibility());

            // The starting size, the number of characters on the page and the gap between the
            // first two lines are saved to compare after each change.
            int size = NewReadSettings.textSize;
            int chars = pageText(loader).length();
            float second = loader.getmCurrentPage().contents.get(1).y - loader.getmCurrentPage().contents.get(0).y;
            // Two larger clicks raise the size by 2; the smaller click further down leaves it at
            // size + 1, which is the value checked again after reopening.
            click(reader, R.id.navLarger);
            click(reader, R.id.navLarger);
            // A size change lays the chapter out again, so the test waits for SUCCESS before
            // reading the page.
            waitForChapter(loader);
            assertEquals(String.valueOf(size + 2), ((TextView) reader.findViewById(R.id.navFontSize)).getText().toString());
            assertTrue(pageText(loader).length() < chars);                  // bigger text, less on a page
            click(reader, R.id.navSmaller);
            waitForChapter(loader);
            assertEquals(size + 1, NewReadSettings.textSize);

            ((RadioButton) reader.findViewById(R.id.navLineS)).setChecked(true);
            // Checking navLineS switches the line spacing to index 2, and the chapter is laid out
            // again with a different line gap.
            waitForChapter(loader);
            float tight = loader.getmCurrentPage().contents.get(1).y - loader.getmCurrentPage().contents.get(0).y;
            assertEquals(2, NewReadSettings.lineOffset.getIndex());
            assertTrue(tight > 0 && tight != second);

            // The loop checks these buttons in this order and expects background indexes 1, 2, 3,
            // 4 and then 0; for example, i = 3 checks navBgColor4, gives index 4 and is the only
            // step where night mode is on.
            int[] backgrounds = {R.id.navBgColor1, R.id.navBgColor2, R.id.navBgColor3, R.id.navBgColor4, R.id.navBgColor0};
            for (int i = 0; i < backgrounds.length; i++) {
                ((RadioButton) reader.findViewById(backgrounds[i])).setChecked(true);
                // (i + 1) % 5 maps the five loop steps to indexes 1 through 4 and then back to 0.
                assertEquals((i + 1) % 5, NewReadSettings.background.getIndex());
                assertEquals(i == 3, NewReadSettings.isNightMode());     // the fifth background is the night one
            }
            // The day/night button turns night mode on, and its label then reads 日间模式; the second
            // click turns it off again.
            click(reader, R.id.day_night_mode);
            assertTrue(NewReadSettings.isNightMode());
            assertEquals("日间模式", ((TextView) reader.findViewById(R.id.day_night_mode)).getText().toString());
            click(reader, R.id.day_night_mode);
            assertFalse(NewReadSettings.isNightMode());

            // each flip mode turns a page
            for (int i = 0; i < 4; i++) {
                // Each pass moves to the next flip mode, then closes the menu so the taps reach
                // the page.
                click(reader, R.id.navFlipMode);
                click(reader, R.id.clickToDismiss);
                int at = loader.getmCurrentPage().index;
                tap(pv, pv.getWidth() * 5 / 6f, pv.getHeight() / 2f);
                // Animated modes need time for the turn to finish before the index changes, hence
                // the 600 ms idle after each tap.
                AppRun.idle(600);
                // The message names the mode, so a failure shows which flip mode did not turn
                // forward.
                assertEquals("mode " + NewReadSettings.flipMode, at + 1, loader.getmCurrentPage().index);
                tap(pv, pv.getWidth() / 6f, pv.getHeight() / 2f);
                AppRun.idle(600);
                assertEquals(at, loader.getmCurrentPage().index);
                openMenu(reader);
                // The menu is opened again on the settings panel for the next pass's mode click.
                click(reader, R.id.open_read_setting_2);
            }
            // Four clicks from the starting mode come back round to COVER.
            assertEquals(FlipMode.COVER, NewReadSettings.flipMode);     // four modes, round to the first

            // Brightness is applied when tracking stops, so the listener's onStopTrackingTouch is
            // called by hand after setting the progress.
            SeekBar bright = reader.findViewById(R.id.navBrightSeek);
            bright.setProgress(51);
            shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
            // Progress 51 is expected to give a window brightness of 0.2, within 0.01.
            assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.01f);

            // a new opening shows the kept choices
            reader.onBackPressed();
            // A fresh main screen and a new reader show whether the choices were stored and not
            // only held by the old activity.
            NewReadActivityNew again = openFromShelf(AppRun.main(), "山河旧梦");
            assertEquals(String.valueOf(size + 1), ((TextView) again.findViewById(R.id.navFontSize)).getText().toString());
            assertTrue(((RadioButton) again.findViewById(R.id.navLineS)).isChecked());
            assertTrue(((RadioButton) again.findViewById(R.id.navBgColor0)).isChecked());
            assertEquals("覆盖翻页", ((TextView) again.findViewById(R.id.navFlipMode)).getText().toString());
            // The size is also read back from the global settings under KEY_TEXT_SIZE, with 0 as
            // the default when the key is missing.
            assertEquals(size + 1, com.lib.basicframwork.config.Constant.globalSettings.getInt("KEY_TEXT_SIZE", 0));
        } finally {
            while (NewReadSettings.textSize > 18) NewReadSettings.smallerFont();
            // The loop above steps the size back down to 18; these lines reset line spacing, night
            // mode and flip mode to their first values.
            NewReadSettings.setLineOffset(0);
            NewReadSettings.setNightMode(false);
            NewReadSettings.setFlipMode(0);
        }
    }

    @Test
    public void bookmarksAreAddedListedJumpedToAndRemoved() {
        NewReadActivityNew reader = openFromShelf("山河旧梦");
        PageLoader loader = loader(reader);
        PageView pv = reader.findViewById(R.id.PageView);
        tap(pv, pv.getWidth() * 5 / 6f, pv.getHeight() / 2f);
        // The page's bookmark state is looked up after the turn, so without this idle the toggle
        // could show a stale label.
        AppRun.idle(300);                                                   // the page's bookmark looked up
        String marked = pageText(loader);
        openMenu(reader);
        TextView toggle = reader.findViewById(R.id.book_label);
        assertEquals("加书签", toggle.getText().toString());
        click(reader, R.id.book_label);
        assertEquals("删书签", toggle.getText().toString());
        // Adding the mark also flags the page object, and the jump back later waits on that same
        // flag.
        assertTrue(loader.getmCurrentPage().hasBookLabel);

        click(reader, R.id.next_chapter);
        AppRun.until(() -> "第二章 旧宅".equals(loader.getCurrentChapter().title));
        click(reader, R.id.catalog);
        // Switches the drawer from the catalogue to the bookmark tab; its title counts the
        // bookmarks.
        click(reader, R.id.label_btn);
        TextView count = reader.findViewById(R.id.label_title);
        AppRun.until(() -> "共 1 个书签".equals(count.getText().toString()));
        RecyclerView labels = reader.findViewById(R.id.LabelRecyclerView);
        // The list is given an explicit 600 by 800 size and laid out, so that a view holder exists
        // at position 0; without a layout findViewHolderForAdapterPosition can return null.
        labels.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        labels.layout(0, 0, 600, 800);
        labels.findViewHolderForAdapterPosition(0).itemView.performClick();   // jump to it
        AppRun.until(() -> "第一章 雨夜渡口".equals(loader.getCurrentChapter().title)
                && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS && loader.getmCurrentPage().hasBookLabel);
        // The jump must land on the same page that was marked, compared by its text.
        assertEquals(marked, pageText(loader));

        openMenu(reader);
        assertEquals("删书签", toggle.getText().toString());
        click(reader, R.id.book_label);                                              // remove it
        assertFalse(loader.getmCurrentPage().hasBookLabel);
        click(reader, R.id.catalog);
        click(reader, R.id.label_btn);
        // After removal the count falls to zero, which also shows the mark was stored per page and
        // not per chapter.
        AppRun.until(() -> "共 0 个书签".equals(count.getText().toString()));
    }

    @Test
    public void downloadedChaptersAreReadWithoutTheServer() {
        NewReadActivityNew reader = openFromDetail("1010", "灯下行舟");
        // Signs in as the book's author, for whom every chapter can be read, so the download
        // covers all ten chapters.
        login("qinglan", "writer123");                                    // the author may read every chapter
        PageLoader loader = loader(reader);
        openMenu(reader);
        click(reader, R.id.free_cache);
        PopupWindow menu = popup();
        // The first child of the download popup's group is the option for free or bought chapters;
        // its label is checked before the click.
        TextView download = (TextView) ((ViewGroup) menu.getContentView().findViewById(R.id.group)).getChildAt(0);
        assertEquals("下载免费/已购章节", download.getText().toString());
        download.performClick();
        AppRun.until(() -> "免费/已购章节下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // Chapter ids 101001 to 101010 are checked one by one, and the message names any id that
        // is missing from the cache.
        for (int id = 101001; id <= 101010; id++) assertTrue("" + id, CacheHelper.isChapterCached("1010", "" + id));

        // With the server stopped, the ninth chapter can only open from the cache.
        AppRun.server().stop();
        try {
            // Catalogue position 8 is the ninth chapter, 第九章 桨声.
            jumpToChapter(reader, 8);
            AppRun.until(() -> "第九章 桨声".equals(loader.getCurrentChapter().title)
                    && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);
            assertNull(loader.getCurrentChapter().getReadError());
            assertTrue(pageText(loader).contains("桨声越来越近"));
        } finally {
            // The server is restarted in finally so that a failed assertion does not leave it down
            // for the tests that follow.
            restartServer();
        }
    }

    @Test
    public void listeningReadsThePageAndMovesOn() {
        NewReadActivityNew reader = openFromShelf("山河旧梦");
        PageLoader loader = loader(reader);
        openMenu(reader);
        click(reader, R.id.listen);
        // The toast shows at once, before the speech engine is ready; the test then waits for
        // listen mode and a spoken line.
        assertEquals("语音初始化中", ShadowToast.getTextOfLatestToast());
        AppRun.until(() -> loader.isListenMode && loader.mListenLineIndex >= 0);
        // Speaking to the end of page 0 turns to page 1 without a tap.
        AppRun.until(() -> loader.getmCurrentPage().index == 1);           // read to the page's end, turned on

        // In listen mode the center tap shows the listen panel instead of the reading menu.
        openMenu(reader);                                                   // the menu is the listen panel now
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ListenPanel).getVisibility());
        SeekBar speed = reader.findViewById(R.id.speak_speed_seekBar);
        // The bar runs from 0 to 9; it is checked at 5 and then moved to its top value, 9.
        assertEquals("the bar shows the speed in use, 5 of 0-9", 5, speed.getProgress());
        assertEquals(9, speed.getMax());
        speed.setProgress(9);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        RadioGroup speaker = reader.findViewById(R.id.speaker);
        speaker.getChildAt(1).performClick();                               // 男声
        click(reader, R.id.clickToDismiss);
        // After a voice or speed change the reader starts speaking again, shown by a line index of
        // 0 or more.
        AppRun.until(() -> loader.mListenLineIndex >= 0);                   // speaking again with the new voice

        reader.onBackPressed();
        // Back is refused while listening: a toast shows and the activity stays open until
        // exit_listen is pressed.
        assertEquals("请退出听书模式！", ShadowToast.getTextOfLatestToast());
        assertFalse(reader.isFinishing());
        openMenu(reader);
        click(reader, R.id.exit_listen);
        reader.onBackPressed();                                             // out of listen mode, back leaves
        assertTrue(reader.isFinishing());
    }

    @Test
    public void chapterCommentsAreListedRolledAndPosted() {
        // Signs in before opening the reader, so that posting a comment needs no login screen.
        AppRun.main();
        login("poorreader", "poor1010");
        NewReadActivityNew reader = readFromDetail("1001", "山河旧梦");
        PageLoader loader = loader(reader);
        PageView pv = reader.findViewById(R.id.PageView);
        RollMessageView roll = reader.findViewById(R.id.roll_view);
        // The comment count comes back from the server after the chapter opens, and the rolling
        // strip shows only once there are comments.
        AppRun.until(() -> loader.chapterCommentCount > 0 && roll.getVisibility() == View.VISIBLE);
        int before = loader.chapterCommentCount;

        // commentRECT is the drawn area of the comment count on the page, so tapping its center
        // opens the comment list popup.
        tap(pv, loader.commentRECT.centerX(), loader.commentRECT.centerY());   // "n个吐槽"
        PopupWindow list = popup();
        ListView comments = ((PullToRefreshListView) list.getContentView().findViewById(R.id.comment_lv)).getRefreshableView();
        // The list rows, without header and footer, match the chapter's comment count.
        assertEquals(before, rows(comments));
        // The list loads ten comments at a time; with fewer than that, loading more only shows the
        // no-more-data toast.
        pullUp(list.getContentView().findViewById(R.id.comment_lv));        // pages of ten: this chapter has one
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        list.getContentView().findViewById(R.id.send_comment_ll).performClick();
        Activity keyboard = AppRun.next(reader);
        assertTrue(keyboard instanceof VoiceKeyboardActivity);
        ((EditText) keyboard.findViewById(R.id.edittext)).setText("夜读一章，雨声正好。");
        keyboard.findViewById(R.id.send).performClick();
        // Posting raises both the reader's count and the rows of the open list, so both are waited
        // on.
        AppRun.until(() -> loader.chapterCommentCount == before + 1);
        AppRun.until(() -> rows(comments) == before + 1);

        // a voice comment: hold to record, let go, send; the recording goes to OSS, its key to the server
        sendVoiceComment(reader, list);
        AppRun.until(() -> loader.chapterCommentCount == before + 2);
        // The rolling strip stays visible after the second post.
        assertTrue(roll.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aVoiceCommentThatCannotBeFetchedIsNotFetchedOverAndOver() {
        // The setup posts a voice comment, so the list shown next is sure to have one.
        NewReadActivityNew reader = readerWithAVoiceComment();
        View voice = voiceButton(showComments(reader));
        AppRun.server().stop();
        try {
            voice.performClick();                                           // the clip cannot be fetched
            // The tap is made while the server is down, and the second of idle gives the failed
            // fetch time to finish.
            AppRun.idle(1000);
        } finally {
            restartServer();
        }
        AppRun.idle(1000);
        // After the restart, another second passes with no tap, and the clip must still not have
        // played.
        assertFalse(played(voice));                                         // not fetched again on its own once the server is back
        voice.performClick();                                               // a new tap fetches and plays it
        AppRun.until(() -> played(voice));
    }

    @Test
    public void textCommentMentioningSpxIsPosted() {
        AppRun.main();
        login("poorreader", "poor1010");
        // Opens the comment keyboard directly with the book and chapter ids, without going through
        // the reader.
        Activity keyboard = AppRun.open(VoiceKeyboardActivity.class,
                new Intent().putExtra("articleid", "1001").putExtra("chapterid", "100101"));
        ((EditText) keyboard.findViewById(R.id.edittext)).setText("书里的语音是spx格式吗");
        keyboard.findViewById(R.id.send).performClick();
        // A text that names the spx format is still posted as text, and the keyboard closes as
        // after any post.
        AppRun.until(keyboard::isFinishing);                                // posted as text: the keyboard closes
    }

    /** A voice comment recorded and sent from the comment list's send button. */
    private static void sendVoiceComment(NewReadActivityNew reader, PopupWindow list) {
        // The record button needs the microphone permission, so it is granted before the keyboard
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        list.getContentView().findViewById(R.id.send_comment_ll).performClick();
        Activity voice = AppRun.next(reader);
        View record = voice.findViewById(R.id.do_record);
        long t = android.os.SystemClock.uptimeMillis();
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The looper idles 300 ms, then the real sleep adds 1300 ms, so the hold lasts about 1.6
        // s, the same as the up event's time of t + 1600.
        AppRun.idle(300);                                                   // held past the tap limit: recording
        sleep(1300);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1600, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        // After recording, the label shows the play prompt, which confirms that a clip was kept
        // before sending.
        assertEquals("开始播放", ((TextView) voice.findViewById(R.id.text)).getText().toString());
        voice.findViewById(R.id.send).performClick();
    }

    /** Signed in, reading 山河旧梦, with a voice comment posted on its first chapter. */
    private static NewReadActivityNew readerWithAVoiceComment() {
        AppRun.main();
        login("poorreader", "poor1010");
        NewReadActivityNew reader = readFromDetail("1001", "山河旧梦");
        PageLoader loader = loader(reader);
        // Waits for the chapter's existing comments so that the count after posting can be
        // compared with it.
        AppRun.until(() -> loader.chapterCommentCount > 0);
        int before = loader.chapterCommentCount;
        sendVoiceComment(reader, showComments(reader));
        AppRun.until(() -> loader.chapterCommentCount == before + 1);
        return reader;
    }

    /** A tap on "n个吐槽": the chapter's comment list. */
    private static PopupWindow showComments(NewReadActivityNew reader) {
        PageLoader loader = loader(reader);
        PageView pv = reader.findViewById(R.id.PageView);
        tap(pv, loader.commentRECT.centerX(), loader.commentRECT.centerY());
        return popup();
    }

    /** The play button of the first voice comment the list shows. */
    private static View voiceButton(PopupWindow list) {
        ListView rows = ((PullToRefreshListView) list.getContentView().findViewById(R.id.comment_lv)).getRefreshableView();
        // A one-element array holds the result, because the lambda can only capture effectively
        // final locals; the loop stops at the first voice area that is visible.
        View[] found = new View[1];
        AppRun.until(() -> {
            for (int i = 0; i < rows.getChildCount() && found[0] == null; i++) {
                View v = rows.getChildAt(i).findViewById(R.id.voice_ll);
                if (v != null && v.getVisibility() == View.VISIBLE) found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A voice comment's icon gets the play animation, then the still frame, once its clip has played. */
    private static boolean played(View voice) {
        // The icon has no background until its clip has played, so a non-null background means
        // playback happened.
        return voice.findViewById(R.id.comment_voice).getBackground() != null;
    }

    /** A finger dragged up from the bottom of a pull-to-refresh list and let go: "load more". */
    private static void pullUp(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        // The finger starts 5 px above the list's bottom edge, in the middle of its width.
        float x = list.getWidth() / 2f, y = list.getHeight() - 5;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px each, 20 ms apart, drag the finger 400 px up, and the up event at t +
        // 300 ends the drag there.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, x, y - 400, 0));
        // Leaves 300 ms for the load-more request and its toast.
        AppRun.idle(300);
    }

    private static int rows(ListView list) {
        // Header and footer views are counted by the adapter, so they are subtracted; for example,
        // a count of 3 with one header and one footer gives 1 row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so that the interruption is not lost to the caller.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void moreMenuLeadsToCommentsCircleDetailAndSwitches() {
        NewReadActivityNew reader = openFromDetail("1010", "灯下行舟");
        click(reader, R.id.deal_more);
        PopupWindow more = popup();
        more.getContentView().findViewById(R.id.comment).performClick();
        // The comment entry starts AllCommentActivity with the book's id; the intent is read from
        // the started queue and the activity is not run.
        Intent comments = shadowOf(reader).getNextStartedActivity();
        assertEquals(AllCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1010", comments.getStringExtra("articleid"));

        click(reader, R.id.deal_more);
        // Turning the barrage off also clears the loader's comment flag, so the page stops drawing
        // its comment area.
        more.getContentView().findViewById(R.id.switch_chapter_comment).performClick();   // barrage off
        AppRun.idle(300);
        assertFalse(NewReadSettings.isDanmuShow);
        assertFalse(loader(reader).showCommentFlag);
        more.getContentView().findViewById(R.id.switch_chapter_comment).performClick();   // and on again
        assertTrue(NewReadSettings.isDanmuShow);
        // The auto-buy option marks this book in the auto-buy database, where the assertion looks
        // it up.
        more.getContentView().findViewById(R.id.auto_buy).performClick();
        assertTrue(com.dortetix.xiangread.newread.other.db.AutoBuyDB.build().isAuto("1010"));

        more.getContentView().findViewById(R.id.book_circle).performClick();
        assertEquals(CircleDetailActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        click(reader, R.id.deal_more);
        more.getContentView().findViewById(R.id.reward).performClick();
        assertTrue(popup().getContentView().findViewById(R.id.give) != null);  // the gift window

        click(reader, R.id.deal_more);
        more.getContentView().findViewById(R.id.wechat).performClick();    // share: content from the server, then the share SDK
        // Gives the share content 1500 ms to come back from the server before the success toast is
        // checked.
        AppRun.idle(1500);
        assertEquals("分享成功!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.shared(reader).contains("http://share.example/book/1010"));
        // The server's share record for this book is polled until one share has been logged.
        AppRun.until(() -> AppRun.server().shares(4, "1010") == 1);

        click(reader, R.id.deal_more);
        more.getContentView().findViewById(R.id.book_detail).performClick();
        Intent detail = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening the book's detail from the reader also finishes the reader.
        assertTrue(reader.isFinishing());
    }

    @Test
    public void theEndOfABookOpensTheEndPage() {
        NewReadActivityNew reader = openFromShelf("青灯夜话");
        PageLoader loader = loader(reader);
        PageView pv = reader.findViewById(R.id.PageView);
        // Two chapter skips reach the last chapter of this three-chapter book.
        click(reader, R.id.next_chapter);
        click(reader, R.id.next_chapter);
        AppRun.until(() -> "第三夜 灯灭".equals(loader.getCurrentChapter().title) && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);
        // Taps forward, at most ten times, until any activity is started; the end page only opens
        // after the last page of the last chapter.
        for (int i = 0; i < 10 && shadowOf(reader).peekNextStartedActivity() == null; i++) {
            tap(pv, pv.getWidth() * 5 / 6f, pv.getHeight() / 2f);
            AppRun.idle(300);
        }
        OnlineEndPageActivity end = (OnlineEndPageActivity) AppRun.next(reader);
        // The end page fills in its book block after a server reply, so the test waits for it to
        // become visible.
        AppRun.until(() -> end.findViewById(R.id.book_layout).getVisibility() == View.VISIBLE);
        assertEquals("这本书已经完结了", ((TextView) end.findViewById(R.id.author_status)).getText().toString());
        assertTrue(((RecyclerView) end.findViewById(R.id.hot_book_list)).getAdapter().getItemCount() > 0);

        click(end, R.id.do_comment);
        assertEquals(SendCommentActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
        click(end, R.id.do_award);
        assertNotNull(popup().getContentView().findViewById(R.id.give));
        // The gift popup is dismissed so it does not cover the book block that is clicked next.
        popup().dismiss();
        click(end, R.id.book_layout);
        assertEquals(BookDetailActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareBoardSharesToEachPlatformAndCopiesTheLink() {
        NewReadActivityNew reader = openFromShelf("青灯夜话");
        // The reader's intent carries the shelf's BookItem, which is passed on to open the end
        // page directly.
        BookItem book = (BookItem) reader.getIntent().getSerializableExtra("book");
        OnlineEndPageActivity end = AppRun.open(OnlineEndPageActivity.class, new Intent().putExtra("book", book));
        // The five platform buttons are each tried once, so the server's share count for this book
        // must reach five.
        int[] platforms = {R.id.txt_weixin, R.id.txt_weixin_circle, R.id.txt_qq, R.id.txt_qzone, R.id.txt_sina};
        for (int platform : platforms) {
            click(end, R.id.do_share);
            PopupWindow board = popup();
            board.getContentView().findViewById(platform).performClick();
            // Picking a platform closes the board before anything is shared.
            assertFalse(board.isShowing());
            AppRun.idle(1500);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());     // handed to the system share, reported done
            assertTrue(AppRun.shared(end).endsWith("\nhttp://share.example/book/1003"));
        }
        // The shares are logged by the server one reply at a time, so the count is polled until it
        // reaches the number of platforms.
        AppRun.until(() -> AppRun.server().shares(1, "1003") == platforms.length);
        click(end, R.id.do_share);
        popup().getContentView().findViewById(R.id.txt_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) end.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example/book/1003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static NewReadActivityNew openFromShelf(String title) {
        return openFromShelf(AppRun.main(), title);
    }

    /** A tap on the book's row on the shelf. */
    private static NewReadActivityNew openFromShelf(MainActivity main, String title) {
        RecyclerView shelf = main.findViewById(R.id.recyclerview);
        // Waits for more than one item, so that the shelf has more than its first item before the
        // search begins.
        AppRun.until(() -> shelf.getAdapter() != null && shelf.getAdapter().getItemCount() > 1);
        View row = null;
        // Only attached rows have views, so the loop scrolls to each position in turn and searches
        // the visible children until the title turns up.
        for (int i = 0; row == null && i < shelf.getAdapter().getItemCount(); i++) {
            shelf.scrollToPosition(i);
            AppRun.idle(100);
            row = itemWithText(shelf, title);
        }
        // The title is used as the failure message when no row shows it.
        assertNotNull(title, row);
        row.performClick();
        NewReadActivityNew reader = (NewReadActivityNew) AppRun.next(main);
        // The reader is returned only once its first chapter is open and laid out.
        waitForChapter(loader(reader));
        return reader;
    }

    /** A tap in the middle of the page opens the menu. */
    private static void openMenu(NewReadActivityNew reader) {
        PageView pv = reader.findViewById(R.id.PageView);
        // The middle of the page is neither the back zone nor the forward zone, so the tap opens
        // the center menu.
        tap(pv, pv.getWidth() / 2f, pv.getHeight() / 2f);
        assertTrue(reader.isShowCenterMenu());
    }

    private static void restartServer() {
        try {
            AppRun.server().start();
        } catch (java.io.IOException e) {
            // The IOException is wrapped in an AssertionError so callers in finally blocks need
            // not declare it, and a failed start still fails the test.
            throw new AssertionError(e);
        }
    }

    private static View itemWithText(RecyclerView list, String text) {
        // Only children currently attached to the list are searched, which is why openFromShelf
        // scrolls first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // Depth-first search for a TextView whose text equals the title exactly; contentEquals
        // compares with any CharSequence, including a styled one.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
