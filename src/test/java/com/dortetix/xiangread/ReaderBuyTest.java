package com.dortetix.xiangread;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.bookstore.JavaScriptInterface;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.entity.Chapter;
import com.dortetix.xiangread.newread.entity.ChapterReadError;
import com.dortetix.xiangread.newread.enums.PageErrorStatus;
import com.dortetix.xiangread.newread.enums.PageStatus;
import com.dortetix.xiangread.newread.loader.PageLoader;
import com.dortetix.xiangread.newread.other.activitiy.DownloadWebActivity;
import com.dortetix.xiangread.newread.other.db.AutoBuyDB;
import com.dortetix.xiangread.newread.view.PageView;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.view.MyWebView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying while reading and gifts to the author, with the balance rule. Users and books of the server
 * stand-in kept for these tests: 1010 (poorreader, never credited), 1011 (bookbuyer), 1012 (wholebuyer); book 1010
 * (three free chapters, then paid ones sold by chapter), book 1011 (paid chapters sold singly or as a whole book).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderBuyTest {

    @Before
    public void freshProcess() {
        AppRun.server();
    }

    @After
    public void quiet() {
        settle();
    }

    @Test
    public void lockedChapterAsksToLogInThenShowsThePriceAndRecharge() {
        NewReadActivityNew reader = openFromDetail("1010", "灯下行舟");
        PageLoader loader = loader(reader);
        PageView pv = reader.findViewById(R.id.PageView);
        jumpToChapter(reader, 3);
        AppRun.until(() -> error(loader) != null);
        assertEquals(PageErrorStatus.LOGIN_PAGE, error(loader).errorStatus);

        tapCenter(pv, buttons(pv).get(0));                               // "去登陆"
        Activity login = AppRun.next(reader);
        assertTrue(login instanceof UserLoginActivity);
        loginOn(login, "poorreader", "poor1010");
        AppRun.until(() -> error(loader) != null && error(loader).errorStatus != PageErrorStatus.LOGIN_PAGE);
        ChapterReadError locked = error(loader);
        assertEquals(PageErrorStatus.CHARGE_PAGE, locked.errorStatus);   // SN031 with nothing to pay with
        assertTrue(locked.price > 0);
        assertEquals(0, locked.userMoney);
        assertFalse("the preview only", loader.getmCurrentPage().contents.isEmpty());

        tapCenter(pv, buttons(pv).get(0));                               // "去充值"
        assertTrue(AppRun.next(reader) instanceof PayWebActivity);
    }

    @Test
    public void purchaseWithTooLittleBalanceIsRefusedAndTheChapterStaysLocked() {
        NewReadActivityNew reader = openFromDetail("1010", "灯下行舟");
        login("poorreader", "poor1010");
        PageLoader loader = loader(reader);
        jumpToChapter(reader, 5);
        AppRun.until(() -> error(loader) != null && error(loader).errorStatus == PageErrorStatus.CHARGE_PAGE);

        // auto-buy from the "more" menu: the app asks the server to buy, the server refuses
        click(reader, R.id.deal_more);
        popup().getContentView().findViewById(R.id.auto_buy).performClick();
        assertTrue(AutoBuyDB.build().isAuto("1010"));
        AppRun.idle(3000);
        assertEquals(PageErrorStatus.CHARGE_PAGE, error(loader).errorStatus);
        assertEquals(0, AppRun.server().balance(1010));
    }

    @Test
    public void buyingOneChapterOpensItAndLowersTheBalance() {
        AppRun.server().credit(1011, 20);
        NewReadActivityNew reader = openFromDetail("1011", "纸鸢记");
        login("bookbuyer", "buyer1011");
        PageLoader loader = loader(reader);
        PageView pv = reader.findViewById(R.id.PageView);
        click(reader, R.id.next_chapter);
        AppRun.until(() -> error(loader) != null && error(loader).errorStatus == PageErrorStatus.BUY_ONE_OR_SINGLE);
        int before = AppRun.server().balance(1011);
        int price = error(loader).price;

        List<RectF> buttons = buttons(pv);
        float density = reader.getResources().getDisplayMetrics().density;
        tap(pv, buttons.get(1).centerX(), buttons.get(1).bottom + 22 * density);   // untick "收费章节自动购买" below them
        assertFalse(loader.showAutoBuyFlag);
        tapCenter(pv, buttons.get(0));                                   // "购买本章：n香币"
        AppRun.until(() -> loader.getCurrentChapter().getReadError() == null
                && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);
        assertEquals("第二章 补骨", loader.getCurrentChapter().title);
        assertTrue(pageText(loader).contains("风筝的骨架断了两根"));
        assertEquals(before - price, AppRun.server().balance(1011));
    }

    @Test
    public void buyingTheWholeBookOpensEveryChapter() {
        AppRun.server().credit(1012, 40);
        NewReadActivityNew reader = openFromDetail("1011", "纸鸢记");
        login("wholebuyer", "whole1012");
        PageLoader loader = loader(reader);
        PageView pv = reader.findViewById(R.id.PageView);
        click(reader, R.id.next_chapter);
        AppRun.until(() -> error(loader) != null && error(loader).errorStatus == PageErrorStatus.BUY_ONE_OR_SINGLE);
        int before = AppRun.server().balance(1012);
        int wholePrice = error(loader).singlePrice;

        tapCenter(pv, buttons(pv).get(1));                               // "购买整本：30香币"
        AppRun.until(() -> loader.getCurrentChapter().getReadError() == null
                && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before - wholePrice, AppRun.server().balance(1012));
        click(reader, R.id.next_chapter);
        AppRun.until(() -> "第三章 放飞".equals(loader.getCurrentChapter().title)
                && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);
        assertNull(loader.getCurrentChapter().getReadError());
    }

    @Test
    public void batchPurchasePageBuysSeveralChapters() {
        AppRun.server().credit(1011, 20);
        NewReadActivityNew reader = openFromDetail("1010", "灯下行舟");
        login("bookbuyer", "buyer1011");
        PageLoader loader = loader(reader);
        PageView pv = reader.findViewById(R.id.PageView);
        jumpToChapter(reader, 3);
        AppRun.until(() -> error(loader) != null && error(loader).errorStatus == PageErrorStatus.BUY_ONE_OR_MORE);
        int before = AppRun.server().balance(1011);

        tapCenter(pv, buttons(pv).get(1));                               // "购买多章"
        DownloadWebActivity page = (DownloadWebActivity) AppRun.next(reader);
        // the batch page (H5) answers through the bridge with the range the user picked
        WebView web = ((MyWebView) page.findViewById(R.id.myWebView)).getWebView();
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("JsAndroid");
        js.getOrderRespond(Base64.encodeToString("{\"from\":\"101004\",\"nums\":2}".getBytes(), Base64.DEFAULT));
        AppRun.until(() -> page.isFinishing());
        AppRun.until(() -> loader.getCurrentChapter().getReadError() == null
                && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);
        assertEquals("第四章 旧伞", loader.getCurrentChapter().title);
        int spent = before - AppRun.server().balance(1011);
        assertTrue("two chapters paid: " + spent, spent >= 2);

        click(reader, R.id.next_chapter);
        AppRun.until(() -> "第五章 第五个渡口".equals(loader.getCurrentChapter().title)
                && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);
        assertNull(loader.getCurrentChapter().getReadError());
    }

    @Test
    public void autoBuyBuysTheLockedChapterOnOpening() {
        AppRun.server().credit(1011, 20);
        NewReadActivityNew reader = openFromDetail("1010", "灯下行舟");
        login("bookbuyer", "buyer1011");
        PageLoader loader = loader(reader);
        int before = AppRun.server().balance(1011);

        click(reader, R.id.deal_more);
        popup().getContentView().findViewById(R.id.auto_buy).performClick();
        jumpToChapter(reader, 8);
        AppRun.until(() -> "第九章 桨声".equals(loader.getCurrentChapter().title)
                && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS
                && loader.getCurrentChapter().getReadError() == null);
        assertTrue(pageText(loader).contains("桨声越来越近"));
        assertTrue(AppRun.server().balance(1011) < before);
    }

    @Test
    public void giftNeedsBalanceAndLowersIt() {
        NewReadActivityNew reader = openFromDetail("1010", "灯下行舟");
        click(reader, R.id.send_present);
        PopupWindow gifts = popup();
        View content = gifts.getContentView();
        AppRun.until(() -> content.findViewById(R.id.load_gift).getVisibility() == View.GONE);
        GridView grid = content.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        content.findViewById(R.id.give).performClick();                  // nobody signed in
        assertTrue(AppRun.next(reader) instanceof UserLoginActivity);

        login("poorreader", "poor1010");
        content.findViewById(R.id.give).performClick();                  // 鲜花, 10 beans: none
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.message);
        assertEquals("小主的香豆不够了，点我赚取香豆～", message.getText().toString());
        assertEquals(0, AppRun.server().balance(1010));

        AppRun.server().credit(1011, 100);
        login("bookbuyer", "buyer1011");
        int before = AppRun.server().balance(1011);
        click(reader, R.id.send_present);
        AppRun.until(() -> content.findViewById(R.id.load_gift).getVisibility() == View.GONE);
        grid.performItemClick(grid.getChildAt(1), 1, 1);                 // 咖啡, 50 coins
        content.findViewById(R.id.add_gift).performClick();
        assertEquals("100香币", ((TextView) content.findViewById(R.id.reward_money)).getText().toString());
        content.findViewById(R.id.give).performClick();
        AppRun.until(() -> AppRun.server().balance(1011) == before - 100 && content.findViewById(R.id.give).isEnabled());
        assertEquals("感谢小主对本书的支持与厚爱～", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers (shared with ReaderTest) ----

    /**
     * Each test is a fresh app, but static state outlives it in this JVM: ButterKnife's click debounce flag (set
     * back by a runnable that a finished test's looper never ran), the event bus (earlier tests' screens stay
     * registered on it), the singletons bound to the first test's databases and content resolver (auto-buy, author
     * notes, the read-history and bookmark databases, the catalogue versions), the chapter cache folder found on
     * the first test's storage, and the crash handler, set up again by each test's app, that would hand a crash on
     * to itself. They are put back as a newly started process has them.
     */
    /** Lets replies still on their way arrive in this test rather than in the next one's app. */
    static void settle() {
        AppRun.idle(1000);
    }


    /** The app's start, then the book's detail page (as the app opens it from many places) and its "read" button. */
    static NewReadActivityNew openFromDetail(String articleid, String title) {
        AppRun.main();
        return readFromDetail(articleid, title);
    }

    static NewReadActivityNew readFromDetail(String articleid, String title) {
        BookDetailActivity detail = AppRun.open(BookDetailActivity.class, new Intent().putExtra("articleid", articleid));
        AppRun.until(() -> title.contentEquals(((TextView) detail.findViewById(R.id.book_name)).getText()));
        detail.findViewById(R.id.do_read).performClick();
        NewReadActivityNew reader = (NewReadActivityNew) AppRun.next(detail);
        waitForChapter(loader(reader));
        return reader;
    }

    static void waitForChapter(PageLoader loader) {
        AppRun.until(() -> loader.isBookOpen() && loader.getCurrentChapter() != null
                && loader.getCurrentChapter().pageStatus == PageStatus.SUCCESS);
    }

    /** The text of the page on screen, its lines joined. */
    static String pageText(PageLoader loader) {
        StringBuilder text = new StringBuilder();
        for (com.dortetix.xiangread.newread.entity.Line line : loader.getmCurrentPage().contents) text.append(line.content);
        return text.toString();
    }

    static PageLoader loader(Activity reader) {
        return ((PageView) reader.findViewById(R.id.PageView)).getPageLoader();
    }

    static ChapterReadError error(PageLoader loader) {
        Chapter c = loader.getCurrentChapter();
        return c == null || c.pageStatus != PageStatus.SUCCESS ? null : c.getReadError();
    }

    /** Opens the catalogue drawer from the menu and taps a chapter. */
    static void jumpToChapter(NewReadActivityNew reader, int index) {
        click(reader, R.id.catalog);
        RecyclerView list = reader.findViewById(R.id.RecyclerView);
        AppRun.until(() -> list.getAdapter().getItemCount() > index);
        list.scrollToPosition(index);
        AppRun.idle(200);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    static void login(String name, String password) {
        loginOn(AppRun.open(UserLoginActivity.class, new Intent().putExtra("backfrom", true)), name, password);
    }

    /** Signs in on the login screen as a user does: name, password, the login button. */
    static void loginOn(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.user_name)).setText(name);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        AppRun.until(() -> X5Read.getClientUser().isLogin() && login.isFinishing());
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The buttons a locked page draws (the reader's pink, filled or outlined), top to bottom, found in the drawn page. */
    static List<RectF> buttons(PageView pv) {
        Bitmap b = Bitmap.createBitmap(pv.getWidth(), pv.getHeight(), Bitmap.Config.ARGB_8888);
        pv.draw(new Canvas(b));
        List<RectF> found = new ArrayList<>();
        RectF cur = null;
        int gap = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            RectF row = null;
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, bl = c & 0xff;
                if (r > 0xd0 && r - g > 0x40 && bl - g > 0x10) {
                    if (row == null) row = new RectF(x, y, x + 1, y + 1);
                    else row.union(x + 1, y + 1);
                }
            }
            if (row != null) {
                if (cur == null) cur = row;
                else cur.union(row);
                gap = 0;
            } else if (cur != null && ++gap > 3) {
                found.add(cur);
                cur = null;
            }
        }
        if (cur != null) found.add(cur);
        List<RectF> out = new ArrayList<>();
        for (RectF r : found) if (r.width() > pv.getWidth() / 3f && r.height() > 10) out.add(r);
        return out;
    }

    /** A click as a user makes it: ButterKnife's debounce lets the next one through only after the looper ran. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void tapCenter(View v, RectF r) {
        tap(v, r.centerX(), r.centerY());
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
