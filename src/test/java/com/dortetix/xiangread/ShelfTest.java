/*
 * Drives MainActivity's shelf tab and the screens it opens under Robolectric, checking what is
 * shown against rows read back from the shelf content provider through ShelfUtil. Each test starts
 * the app through AppRun, acts on views, popups and adapters, then asserts on started intents,
 * shared preferences, toasts and provider rows. The shelf's RecyclerView puts a header at adapter
 * position 0, the books from position 1 and a find-more tile after the last book, so the row
 * helpers add one to a book's index. The tests share the application's content resolver and
 * preferences, and AppRun.server() runs before each one.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.bookshelf.FragmentBookShelf;
import com.dortetix.xiangread.bookshelf.ImportBookActivity;
import com.dortetix.xiangread.bookshelf.WeekRecommendPopup;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.library.bannerview.BannerView;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.content.CacheHelper;
import com.dortetix.xiangread.usercenter.SignDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.usercenter.view.UserSignPopWin;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first tab and the shelf provider under it, and the shelf's sign-in button. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    /**
     * The shelf table's content URI; every ShelfUtil call in these tests reads or writes through
     * it on the application's resolver.
     */
    private static final Uri SHELF = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");

    /** A fresh server stand-in and an empty shelf before the test puts its own rows there. */
    @Before
    public void freshServerAndShelf() {
        AppRun.server();
    }

    @Test
    public void shelfListsBooksAndBannersAndOpensThem() {
        MainActivity main = AppRun.main();
        RecyclerView rv = rows(main);
        AppRun.until(() -> bannerView(rv).getAdapter() != null);
        long later = System.currentTimeMillis() + 1100;   // read times are in seconds: a book opened now reads later than any before
        AppRun.until(() -> System.currentTimeMillis() > later);   // while the shelf's other replies land
        // Read after the wait, so the list holds whatever rows the start has written, in the
        // provider's query order.
        List<BookItem> books = ShelfUtil.queryAllBooks(resolver(), SHELF);
        // With three books, for example, the count is 5: header at 0, books at 1 to 3, tile at 4.
        assertEquals("header, the seeded books, the find-more tile", books.size() + 2, rv.getAdapter().getItemCount());
        assertEquals(books.get(1).title, text(row(rv, 1), R.id.book_name));
        // A cover counts as loaded once the ImageView holds a Glide drawable instead of a
        // placeholder.
        AppRun.until(() -> ((ImageView) row(rv, 1).findViewById(R.id.cover)).getDrawable() instanceof GlideDrawable);

        // The banner's first item is clicked through its adapter and must open the detail screen
        // for article 1001.
        bannerView(rv).getAdapter().onItemClick(0);
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("1001", banner.getStringExtra("articleid"));

        // Opening the second book reads it and moves it to the top (readtime desc).
        row(rv, 1).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(NewReadActivityNew.class.getName(), read.getComponent().getClassName());
        assertEquals(books.get(1).id, ((BookItem) read.getSerializableExtra("book")).id);
        // Query order puts the opened book first, which proves its read time was written when it
        // was opened.
        assertEquals(books.get(1).id, ShelfUtil.queryAllBooks(resolver(), SHELF).get(0).id);

        // row adds one for the header, so index books.size() is the tile that follows the last
        // book.
        row(rv, books.size()).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getStringExtra("url").contains("category/new-index"));

        // Settings pop-up: switch to the grid, kept for the next start.
        shelfView(main).findViewById(R.id.set).performClick();
        AppRun.latestPopup().getContentView().findViewById(R.id.switch_mode).performClick();
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        // The -1 default makes a missing key fail instead of matching.
        assertEquals(FragmentBookShelf.GRID, SPUtils.getSp(main, "app_config").getInt("modeIndex", -1));
        AppRun.idle(200);
        // After the grid rebuild, the first row is the book opened above.
        assertEquals(books.get(1).title, text(row(rv, 0), R.id.book_name));
    }

    @Test
    public void bookWithNewChaptersIsBadgedAtTheNextStart() {
        // The first start loads the shelf so book 1003 exists before its row is edited.
        AppRun.main();
        BookItem book = ShelfUtil.querySingleBook(resolver(), SHELF, "1003");
        int chapters = book.chaptercounts;
        // Storing one chapter fewer than before, the test expects the next start to put the count
        // back and set updateflag to 1.
        book.chaptercounts = chapters - 1;
        ShelfUtil.updateSingleBook(resolver(), SHELF, book);

        MainActivity main = AppRun.main();
        AppRun.until(() -> ShelfUtil.querySingleBook(resolver(), SHELF, "1003").updateflag == 1);
        assertEquals(chapters, ShelfUtil.querySingleBook(resolver(), SHELF, "1003").chaptercounts);
        RecyclerView rv = rows(main);
        AppRun.idle(200);
        View row = rowOf(rv, "1003");
        assertEquals(R.drawable.shelf_book_update, badge(row));

        row.performClick();
        // Clicking is expected to reset updateflag to 0 in the provider, not just hide the badge.
        assertEquals("opening clears the badge", 0, ShelfUtil.querySingleBook(resolver(), SHELF, "1003").updateflag);
    }

    @Test
    public void editModeDeletesSoftlyPurgesCacheAndSyncsWhenSignedIn() {
        MainActivity main = AppRun.main();
        signIn(main, "mufeng", "reader456");
        AppRun.idle(1000);
        RecyclerView rv = rows(main);
        row(rv, 1).performClick();      // reading a book syncs the shelf: the server holds every book
        AppRun.idle(1000);
        List<BookItem> before = ShelfUtil.queryAllBooks(resolver(), SHELF);
        assertTrue(before.size() >= 2);
        // The top row has the newest read time, and the same value must be stored under
        // shelf_stamp in the signed-in user's preferences.
        assertEquals("the shelf's stamp, where the sync and the next start read it", before.get(0).readtime,
                SPUtils.getSp(main, "user_info_" + X5Read.getClientUser().getUserId()).getInt("shelf_stamp", 0));
        String gone = before.get(0).id;
        // A chapter is cached for the book about to be deleted so the purge can be checked through
        // its folder.
        CacheHelper.saveChapterCache(gone, "1", "第一章");
        File cache = new File(CacheHelper.bookCachePath(gone));
        assertTrue(cache.exists());

        // A long press opens edit mode with its action bar in a popup.
        row(rv, 0).performLongClick();
        PopupWindow edit = AppRun.latestPopup();
        View bar = edit.getContentView();
        TextView selectAll = bar.findViewById(R.id.btn_select_all);
        TextView delete = bar.findViewById(R.id.btn_delete);
        // Select all flips its label and sets the delete count to every book; a second click
        // clears the selection again.
        selectAll.performClick();
        assertEquals("取消全选", selectAll.getText().toString());
        assertEquals("删除(" + before.size() + ")", delete.getText().toString());
        selectAll.performClick();
        assertEquals("全选", selectAll.getText().toString());
        AppRun.idle(100);
        // In edit mode a click selects the row rather than opening the book.
        row(rv, 0).performClick();
        assertEquals("删除(1)", delete.getText().toString());

        delete.performClick();
        // The newest popup is the confirm dialog that the delete button opens.
        AppRun.latestPopup().getContentView().findViewById(R.id.btn_ok).performClick();
        AppRun.idle(100);
        assertEquals("soft delete: the row stays until the server has it", 1, ShelfUtil.querySingleBook(resolver(), SHELF, gone).deleteflag);
        assertFalse("cached chapters purged", cache.exists());
        // The soft-deleted row leaves the list while the provider keeps it, so with five books the
        // count goes from 7 to 6.
        assertEquals(before.size() - 1 + 2, rv.getAdapter().getItemCount());

        // "Done" closes edit mode and syncs; the server's success purges the row.
        shelfView(main).findViewById(R.id.tv_complete).performClick();
        assertFalse(edit.isShowing());
        // The row is expected to disappear from the provider only after the sync started by "Done"
        // succeeds.
        AppRun.until(() -> ShelfUtil.querySingleBook(resolver(), SHELF, gone) == null);

        // The next sign-in pulls the server's shelf: the book stays deleted there.
        ShelfUtil.deleteAll(resolver(), SHELF);
        X5Read.getApplication().getOLogin().update();
        AppRun.until(() -> ShelfUtil.queryAllBooks(resolver(), SHELF).size() == before.size() - 1);
        BookItem server = ShelfUtil.querySingleBook(resolver(), SHELF, gone);
        // The server may either leave the book out or send it flagged deleted; both keep it off
        // the shelf.
        assertTrue(server == null || server.deleteflag == 1);
    }

    @Test
    public void pushedInBookReturnsWithBadgeAndProgress() {
        // A soft-deleted book with reading progress and an old read time, stored before the app
        // starts.
        BookItem deleted = new BookItem();
        deleted.id = "1001";
        deleted.title = "山河旧梦";
        deleted.booktype = 1;
        deleted.deleteflag = 1;
        deleted.displayorder = 2;
        deleted.lastchapter = "10012";
        deleted.lastchapterpos = 40;
        deleted.readtime = 1500000000;
        ShelfUtil.insertSingleBook(resolver(), SHELF, deleted);

        MainActivity main = AppRun.main();
        // Starting the app is expected to bring the row back (deleteflag 0) rather than insert a
        // new one, as the checks below show.
        AppRun.until(() -> ShelfUtil.querySingleBook(resolver(), SHELF, "1001").deleteflag == 0);
        BookItem back = ShelfUtil.querySingleBook(resolver(), SHELF, "1001");
        // updateflag 2 marks the book as brought back, and the progress, order and read time stay
        // as they were stored.
        assertEquals(2, back.updateflag);
        assertEquals(2, back.displayorder);
        assertEquals("10012", back.lastchapter);
        assertEquals(1500000000, back.readtime);
        // The first-run books are still added even though the shelf already held a row.
        assertNotNull("the first-run seed", ShelfUtil.querySingleBook(resolver(), SHELF, "1003"));
        AppRun.idle(200);
        // Returned books show the recommend badge, unlike the update badge that updateflag 1 gets
        // in the test above.
        assertEquals(R.drawable.shelf_book_recommend, badge(rowOf(rows(main), "1001")));
    }

    @Test
    public void weeklyPopupOffersBooksWhenTheShelfShowsAgain() {
        MainActivity main = AppRun.main();
        // The weekly offer is stored as JSON in app_config; the test waits until it is there
        // before showing the shelf again.
        AppRun.until(() -> !SPUtils.getSp(main, "app_config").getString("key_week_recommend_json", "").isEmpty());
        assertNull(ShelfUtil.querySingleBook(resolver(), SHELF, "1002"));

        showShelfAgain(main);
        PopupWindow popup = AppRun.latestPopup();
        // The offer is only expected when the shelf tab is shown again, not on the first start.
        assertTrue(popup instanceof WeekRecommendPopup && popup.isShowing());
        RecyclerView covers = popup.getContentView().findViewById(R.id.book_list);
        assertEquals(2, covers.getAdapter().getItemCount());

        popup.getContentView().findViewById(R.id.receive).performClick();
        assertFalse(popup.isShowing());
        BookItem added = ShelfUtil.querySingleBook(resolver(), SHELF, "1002");
        assertEquals(0, added.deleteflag);
        assertEquals(1, added.booktype);
        // The default "x" makes a removed key fail, so the test requires the key to be set to the
        // empty string.
        assertEquals("", SPUtils.getSp(main, "app_config").getString("key_week_recommend_json", "x"));

        showShelfAgain(main);
        // The same popup instance means no new offer was shown once the stored JSON was empty.
        assertTrue("offered once", AppRun.latestPopup() == popup);
    }

    @Test
    public void fullShelfRefusesAndAlmostFullWarns() {
        AppRun.server();
        List<BookItem> books = new ArrayList<>();
        // Ids run from 90100 to 90200: the first book is local (booktype 0), the second is
        // deleted, so 99 of the 101 count.
        for (int i = 0; i < 101; i++) books.add(book("90" + (100 + i), i == 0 ? 0 : 1, i == 1 ? 1 : 0));
        ShelfUtil.insertBooks(resolver(), SHELF, books);
        assertEquals("local and deleted books do not count", 99, ShelfUtil.queryShelfOnlineBooksCount(resolver(), SHELF));

        // At 99 the add still goes through but warns; the book added makes 100 and the next add is
        // refused.
        addFromDetail("1002", "星海拾光");
        assertTrue(ShadowToast.showedToast("书架快满啦，注意清理噢～"));
        assertNotNull(ShelfUtil.querySingleBook(resolver(), SHELF, "1002"));

        addFromDetail("1003", "青灯夜话");
        assertTrue(ShadowToast.showedToast("书架已经满了噢，注意清理书架呢～"));
        assertNull(ShelfUtil.querySingleBook(resolver(), SHELF, "1003"));
    }

    @Test
    public void signButtonAsksForLoginThenSignsIn() {
        MainActivity main = AppRun.main();
        View sign = shelfView(main).findViewById(R.id.user_sign);
        // While signed out the button shows and leads to login.
        assertEquals(View.VISIBLE, sign.getVisibility());
        signIn(main, "mufeng", "reader456");
        assertEquals("not signed today", View.VISIBLE, sign.getVisibility());

        sign.performClick();
        // Signing in for the day hides the button, so its going away marks the sign-in's end.
        AppRun.until(() -> sign.getVisibility() == View.GONE);
        AppRun.idle(100);
        PopupWindow popup = AppRun.latestPopup();
        assertTrue(popup instanceof UserSignPopWin && popup.isShowing());
        assertEquals("+5", text(popup.getContentView(), R.id.exprience_count));
        // The sign date is stored per user in yyyy-MM-dd form and must equal today's date.
        assertEquals(SystemUtils.getDate("yyyy-MM-dd"),
                SPUtils.getSp(main, "user_info_" + X5Read.getClientUser().getUserId()).getString("user_sign_date", ""));

        popup.getContentView().findViewById(R.id.do_task).performClick();
        assertFalse(popup.isShowing());
        // The next activity is read from the application's shadow, not from main's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void importFindsTxtFilesAndAddsThemAsLocalBooks() throws Exception {
        // Four files with the same text: three .txt files and one .pdf, though only two are
        // expected in the lists below, so the scan leaves out more than the .pdf.
        File dir = new File(Environment.getExternalStorageDirectory(), "Novels");
        assertTrue(dir.mkdirs());
        for (String name : new String[]{"a.txt", "b.txt", "c.pdf", "debug.txt"}) {
            Files.write(new File(dir, name).toPath(), "第一章\n正文".getBytes(StandardCharsets.UTF_8));
        }
        MainActivity main = AppRun.main();
        // Taken before the import so the check below counts only the two new local books.
        int online = ShelfUtil.queryAllBooks(resolver(), SHELF).size();

        // Started as the start command does it: no extras.
        ImportBookActivity imp = AppRun.open(ImportBookActivity.class, new Intent());
        ListView smart = imp.findViewById(R.id.list_smart);
        AppRun.until(() -> smart.getVisibility() == View.VISIBLE);
        assertEquals("the storage scan keeps .txt files only", 2, smart.getAdapter().getCount());

        imp.findViewById(R.id.ll_mobile_content).performClick();
        ListView content = imp.findViewById(R.id.list_content);
        // The folder list is browsed to the Novels folder by File equality; a null view is enough
        // for the click listener.
        int folder = indexOf(content, dir);
        content.performItemClick(null, folder, folder);
        // The wait ends once the list has switched to the folder's contents, shown by its first
        // entry being a file.
        AppRun.until(() -> content.getAdapter().getCount() == 2 && ((File) content.getAdapter().getItem(0)).isFile());
        imp.findViewById(R.id.btn_select_all).performClick();
        imp.findViewById(R.id.btn_add).performClick();
        assertEquals("加入书架成功", ShadowToast.getTextOfLatestToast());
        // Row 0 is rebuilt from the adapter to read its added marker as it is drawn now.
        View added = content.getAdapter().getView(0, null, content);
        assertEquals(View.VISIBLE, added.findViewById(R.id.added).getVisibility());

        List<BookItem> shelf = ShelfUtil.queryAllBooks(resolver(), SHELF);
        assertEquals(online + 2, shelf.size());
        BookItem a = localBook(shelf, "a.txt");
        assertEquals(0, a.booktype);
        // Local books keep the file's absolute path, which the restart below checks for existence.
        assertEquals(new File(dir, "a.txt").getAbsolutePath(), a.path);

        // On the shelf a local book opens nothing; once its file is gone it leaves the shelf at the next start.
        AppRun.idle(200);
        rowOf(rows(main), a.id).performClick();
        // No activity is started for a local book.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(new File(a.path).delete());
        // Restarting after the file is deleted is expected to drop a.txt's row while b.txt, whose
        // file remains, stays.
        AppRun.main();
        assertNull(ShelfUtil.querySingleBook(resolver(), SHELF, a.id));
        assertNotNull(localBook(ShelfUtil.queryAllBooks(resolver(), SHELF), "b.txt"));
    }

    @Test
    public void appOpenedOnAnotherTabLeavesWithTheShelfNeverShown() {
        ((RadioButton) AppRun.main().findViewById(R.id.rb_me)).setChecked(true);   // the next start opens on this tab
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.idle(500);
        // The rb_me tab is expected to map to ViewPager page 4.
        assertEquals(4, ((ViewPager) next.get().findViewById(R.id.viewpager)).getCurrentItem());
        next.pause().stop().destroy();                       // leaving the app: the shelf has nothing to unregister
    }

    // ---- helpers ----

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static View shelfView(MainActivity main) {
        // The first shelf fragment found is used; an AssertionError makes a missing shelf a test
        // failure rather than a null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentBookShelf) return f.getView();
        }
        throw new AssertionError("no shelf fragment");
    }

    private static RecyclerView rows(MainActivity main) {
        return shelfView(main).findViewById(R.id.recyclerview);
    }

    private static BannerView bannerView(RecyclerView rv) {
        // Scrolling to the top makes the header's view holder bound before it is looked up; an
        // unbound holder would be null.
        rv.scrollToPosition(0);
        AppRun.idle(50);
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.BannerView);
    }

    /** The view of shelf row `index` (0 = first book), scrolled into place. */
    private static View row(RecyclerView rv, int index) {
        // Index 0 maps to adapter position 1, just after the header.
        rv.scrollToPosition(index + 1);
        AppRun.idle(50);
        return rv.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static View rowOf(RecyclerView rv, String id) {
        // The index comes from provider query order, so this only works while the list shows books
        // in that order.
        List<BookItem> books = ShelfUtil.queryAllBooks(resolver(), SHELF);
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).id.equals(id)) return row(rv, i);
        }
        throw new AssertionError("book " + id + " not on the shelf");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int badge(View row) {
        // The shadow gives the resource id the badge drawable was made from, so the tests compare
        // drawables by id.
        return shadowOf(((ImageView) row.findViewById(R.id.update_icon)).getDrawable()).getCreatedFromResId();
    }

    private static void showShelfAgain(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rb_bookstore)).setChecked(true);
        AppRun.idle(100);
        ((RadioButton) main.findViewById(R.id.rb_bookshelf)).setChecked(true);
        AppRun.idle(100);
    }

    /** Signed out, the shelf's sign button opens the login screen; signing in there returns to the shelf. */
    private static void signIn(MainActivity main, String name, String password) {
        shelfView(main).findViewById(R.id.user_sign).performClick();
        // Signed out, the sign button must open the login screen with backfrom set to true.
        Activity login = AppRun.next(main);
        assertTrue(login instanceof UserLoginActivity);
        assertTrue(login.getIntent().getBooleanExtra("backfrom", false));
        ((EditText) login.findViewById(R.id.user_name)).setText(name);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        AppRun.until(() -> X5Read.getClientUser().isLogin());
        // After login the login screen finishes and starts nothing, so the shelf is shown again.
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static void addFromDetail(String articleId, String title) {
        BookDetailActivity detail = AppRun.open(BookDetailActivity.class, new Intent().putExtra("articleid", articleId));
        // The add button is pressed only once the detail screen shows the expected title, so the
        // book's data has loaded.
        AppRun.until(() -> title.equals(text(detail, R.id.book_name)));
        detail.findViewById(R.id.do_shelf).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the fields the count rule reads are set; the title is "书" followed by the id.
     */
    private static BookItem book(String id, int booktype, int deleteflag) {
        BookItem b = new BookItem();
        b.id = id;
        b.title = "书" + id;
        b.booktype = booktype;
        b.deleteflag = deleteflag;
        return b;
    }

    private static int indexOf(ListView list, File file) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // File.equals compares paths, so the folder must match the path the list holds.
            if (file.equals(list.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError(file + " not listed");
    }

    private static BookItem localBook(List<BookItem> shelf, String title) {
        for (BookItem b : shelf) {
            // Only local books (booktype 0) match; null is returned when none has that title.
            if (b.booktype == 0 && title.equals(b.title)) return b;
        }
        return null;
    }
}
