/*
 * Robolectric tests that drive the discovery side of the app from the running main screen down to
 * single book pages. Most tests get the main activity from AppRun, pick a tab by checking its
 * radio button, then idle so the fragment's WebView can issue its first load. They find that
 * fragment by class, take the WebView out of its pull-to-refresh wrapper, and fetch the object
 * registered under "JsAndroid" from the shadow so its methods can be called as a page would call
 * them. Results are read back as the intent AppRun reports as started, the URL the shadow last
 * loaded, or the latest popup. Login state, shelf rows in the content provider, search history and
 * app preferences carry across calls, so the helpers sign in through the real login screen and
 * undo the shelf rows they add.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.bookdetail.DetailCatalogActivity;
import com.dortetix.xiangread.bookdetail.FunsActivity;
import com.dortetix.xiangread.bookdetail.PkActivity;
import com.dortetix.xiangread.booklibrary.FragmentBookLibrary;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.bookstore.FragmentBookStore;
import com.dortetix.xiangread.bookstore.JavaScriptInterface;
import com.dortetix.xiangread.bookstore.ReceiveRegisterGiftSuccessPopup;
import com.dortetix.xiangread.bookstore.RegisterGiftPopup;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.pay.MonthlyPayWebActivity;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.search.SearchActivity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserHobbyActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.view.SendPresentPopupWindow;
import com.dortetix.xiangread.view.ShareBoard;
import com.dortetix.xiangread.voucher.UserVoucherActivity;
import com.dortetix.xiangread.xiangguo.FragmentXianGuo;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store and library tabs, in-app pages and the web bridge (what JsAndroid does for a page), search, book detail, catalogue. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class DiscoverTest {

    /**
     * Runs before every test, so each one starts with logging off whatever an earlier test in the
     * same run left behind.
     */
    @Before
    public void releaseBuild() {
        LogUtils.on(false);      // the shelf title toggles debug mode, which swaps the search icon for a test page
    }

    // ---- bookstore tab ----

    @Test
    public void storeTabLoadsItsPageRefreshesAndSearches() {
        // Every tab test starts from the running main screen, and AppRun.startedBy later reports
        // what it launched.
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_bookstore)).setChecked(true);
        // Gives the newly selected fragment time to create its view and issue its first WebView
        // load before the view is read.
        AppRun.idle(300);
        // The fragment is looked up by class among those the support fragment manager holds; an
        // AssertionError comes back if the tab never attached it.
        View store = fragment(main, FragmentBookStore.class).getView();
        // The view with id webview is a PullToRefreshBase wrapping the WebView; the refresh checks
        // use the wrapper, and the URL checks use the WebView inside it.
        PullToRefreshBase<WebView> pull = webOf(store);
        String page = shadowOf(pull.getRefreshableView()).getLastLoadedUrl();
        // The start of the store URL is the host followed by the configured "url_sc_index" path
        // and "?time=". Only the prefix is compared because the time value differs on every load.
        assertTrue(page, page.startsWith("http://store.reader.example/" + X5Read.getConfig().getUrl("url_sc_index") + "?time="));
        // With nobody signed in the query carries uid=0 and an empty param, with the signature
        // after them; the login tests below expect uid=1 once a reader is in.
        assertTrue(page, page.contains("&uid=0&") && page.contains("&param=&signature="));

        // Blanking the page first means a store URL seen afterwards can only have come from the
        // pull-to-refresh.
        pull.getRefreshableView().loadUrl("about:blank");
        pullDown(pull);
        assertTrue(pull.isRefreshing());
        assertTrue(shadowOf(pull.getRefreshableView()).getLastLoadedUrl().startsWith("http://store.reader.example/"));
        // Calls the WebViewClient's onPageFinished directly, as the WebView would when the load
        // completes, which is the point where the refresh indicator must stop.
        shadowOf(pull.getRefreshableView()).getWebViewClient().onPageFinished(pull.getRefreshableView(), page);
        assertFalse("the finished page ends the refresh", pull.isRefreshing());

        // The title bar search icon is present because logging was turned off in releaseBuild.
        store.findViewById(R.id.title_bar_search).performClick();
        assertEquals(SearchActivity.class.getName(), AppRun.startedBy(main).getComponent().getClassName());

        // Tapping the store title opens a separate in-app page rather than reloading the store
        // WebView.
        store.findViewById(R.id.title_bar_title).performClick();
        Intent female = AppRun.startedBy(main);
        assertEquals(CommonWebActivity.class.getName(), female.getComponent().getClassName());
        assertTrue(female.getStringExtra("url").startsWith("http://store.reader.example/2.2/sc/female?time="));
    }

    @Test
    public void changedPreferencesReloadTheStore() {
        MainActivity main = AppRun.main();
        // Signing in first means the preference screen opens for a known user, and the broadcast
        // it sends on leaving reaches a store that is already loaded.
        login("reader01", "reader123");
        ((RadioButton) main.findViewById(R.id.rb_bookstore)).setChecked(true);
        AppRun.idle(300);
        WebView web = webOf(fragment(main, FragmentBookStore.class).getView()).getRefreshableView();

        // Called on the bridge object the way a page script would call it.
        js(web).getPreference();
        Intent hobby = AppRun.startedBy(main);
        assertEquals(UserHobbyActivity.class.getName(), hobby.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing, so the preference screen
        // must be opened with isFirst explicitly false.
        assertFalse(hobby.getBooleanExtra("isFirst", true));
        Activity prefs = AppRun.open(UserHobbyActivity.class, hobby);
        // Blanking the WebView before leaving the preference screen lets the assertion below tell
        // a reload apart from the first load.
        web.loadUrl("about:blank");
        prefs.findViewById(R.id.go_bookstore).performClick();
        // Waits for the preference screen to finish, then idles so the broadcast can reach the
        // store fragment.
        AppRun.until(prefs::isFinishing);
        AppRun.idle(200);
        assertTrue("the store hears the preference broadcast and reloads",
                shadowOf(web).getLastLoadedUrl().startsWith("http://store.reader.example/"));
    }

    @Test
    public void newUserGiftIsClaimedOnceFromTheStore() {
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_bookstore)).setChecked(true);
        AppRun.idle(300);
        View store = fragment(main, FragmentBookStore.class).getView();
        // The gift entry starts visible because the "key_request_register_gift" preference checked
        // at the end has not yet been set to false.
        View gift = store.findViewById(R.id.register_gift);
        assertEquals(View.VISIBLE, gift.getVisibility());

        gift.performClick();                                       // nobody signed in: the gift asks to log in first
        Intent toLogin = AppRun.startedBy(main);
        assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen that the gift click started is opened with that same intent, so it
        // returns to the store afterwards.
        loginIn(AppRun.open(UserLoginActivity.class, toLogin), "mufeng", "reader456");
        AppRun.idle(500);

        // The second click, now signed in, shows the offer popup instead of the login screen.
        gift.performClick();
        PopupWindow offer = AppRun.latestPopup();
        assertTrue(offer instanceof RegisterGiftPopup);
        offer.getContentView().findViewById(R.id.confirm).performClick();
        // Confirming the offer makes a server request, so the test polls until the success popup
        // replaces the offer as the latest popup.
        AppRun.until(() -> AppRun.latestPopup() instanceof ReceiveRegisterGiftSuccessPopup);
        assertFalse(offer.isShowing());
        assertEquals(View.GONE, gift.getVisibility());
        PopupWindow done = AppRun.latestPopup();
        done.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals(UserVoucherActivity.class.getName(), AppRun.startedBy(main).getComponent().getClassName());
        // The preference is read with a default of true, so false here proves the claim was
        // written down; that stored value is what keeps the gift from being offered again.
        assertFalse(SPUtils.getSp(main, "app_config").getBoolean("key_request_register_gift", true));
    }

    // ---- library tab ----

    @Test
    public void libraryTabLoadsTheCategoryPageAndSearches() {
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_library)).setChecked(true);
        AppRun.idle(300);
        View library = fragment(main, FragmentBookLibrary.class).getView();
        WebView web = webOf(library).getRefreshableView();
        // The library page comes from a different host than the store, again with a time query
        // that varies per load.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://library.example/category/new-index?time="));
        assertNotNull("pages call JsAndroid", shadowOf(web).getJavascriptInterface("JsAndroid"));
        assertEquals("书库", ((TextView) library.findViewById(R.id.title_bar_title)).getText().toString());

        library.findViewById(R.id.title_bar_search).performClick();
        assertEquals(SearchActivity.class.getName(), AppRun.startedBy(main).getComponent().getClassName());
    }

    /** The store and library pages keep links of their own host; a link to another host goes to the system, away from JsAndroid. */
    @Test
    public void storeAndLibraryPagesHandForeignLinksToTheSystem() {
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_bookstore)).setChecked(true);
        AppRun.idle(300);
        ((RadioButton) main.findViewById(R.id.rb_library)).setChecked(true);
        AppRun.idle(300);
        // Both tabs were selected above, so both fragments exist with views and the same checks
        // run on each WebView.
        for (Class<? extends Fragment> tab : Arrays.asList(FragmentBookStore.class, FragmentBookLibrary.class)) {
            WebView web = webOf(fragment(main, tab).getView()).getRefreshableView();
            String page = shadowOf(web).getLastLoadedUrl();
            // Returning false lets the WebView load the link itself, which is how a page of the
            // tab's own host stays inside it.
            assertFalse(page, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(page)));
            // Returning true means the client took the link, and the ACTION_VIEW intent checked
            // next is how it hands the link to the system.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("http://elsewhere.example/page")));
            Intent out = AppRun.startedBy(main);
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals("http://elsewhere.example/page", out.getDataString());
        }
    }

    // ---- in-app page ----

    @Test
    public void inAppPageSharesAndRefreshes() {
        // The extras the in-app page reads: the URL to load, share set to 1 to show the share
        // button, the link to share, and a fixed title.
        Intent intent = new Intent().putExtra("url", "http://web.example/help/index?time=1")
                .putExtra("share", 1).putExtra("shareUrl", "http://web.example/help/share").putExtra("title", "帮助");
        CommonWebActivity page = AppRun.open(CommonWebActivity.class, intent);
        PullToRefreshBase<WebView> pull = page.findViewById(R.id.webview);
        WebView web = pull.getRefreshableView();
        assertEquals("http://web.example/help/index?time=1", shadowOf(web).getLastLoadedUrl());
        // A title reported by the page does not replace the title passed in the intent.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "page title");
        assertEquals("帮助", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        pullDown(pull);
        // On this screen a pull reloads the current page once, rather than building a fresh URL as
        // the store does.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        View share = page.findViewById(R.id.share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertTrue(AppRun.latestPopup() instanceof ShareBoard);
        assertTrue(AppRun.latestPopup().isShowing());
        // Picks the share target with id txt_weixin_circle on the share board.
        AppRun.latestPopup().getContentView().findViewById(R.id.txt_weixin_circle).performClick();
        // Idles long enough for the share result toast to be shown.
        AppRun.idle(1500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The shared text ends with a newline and the shareUrl extra, so the link is always the
        // last line.
        assertTrue(AppRun.shared(page).endsWith("\nhttp://web.example/help/share"));
        // The share is also reported to the server, and the test waits until exactly one report
        // has been counted for the arguments 5 and "0".
        AppRun.until(() -> AppRun.server().shares(5, "0") == 1);

        // links to other schemes go to the system, http links stay in the page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://web.example/help/next"));
        // The String overload returns true for an http link but still loads it in the same
        // WebView, so it becomes the last loaded URL.
        assertEquals("http://web.example/help/next", shadowOf(web).getLastLoadedUrl());

        js(web).getLoginUrl(b64("{\"url\":\"http://web.example/\",\"path\":\"help/mine\"}"));
        Intent toLogin = AppRun.startedBy(page);
        assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // loginIn returns only once the client user reports being logged in, so the reload has
        // already happened when the URL is read.
        loginIn(AppRun.open(UserLoginActivity.class, toLogin), "reader01", "reader123");
        String reloaded = shadowOf(web).getLastLoadedUrl();
        assertTrue("the page the web asked for, now signed in: " + reloaded,
                reloaded.startsWith("http://web.example/help/mine?time=") && reloaded.contains("&uid=1&"));

        // An empty payload is enough for the pay bridge call, and this page finishes itself after
        // launching the pay screen.
        js(web).getPayWay("");
        assertEquals(PayWebActivity.class.getName(), AppRun.startedBy(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    // ---- the web bridge (JsAndroid) as a page calls it ----

    @Test
    public void bridgeOpensBooksReaderAuthorsSearchAndBrowser() {
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_bookstore)).setChecked(true);
        AppRun.idle(300);
        // The bridge object is the one the store WebView registered under "JsAndroid"; each call
        // below hands it Base64 JSON as a page would.
        JavaScriptInterface js = js(webOf(fragment(main, FragmentBookStore.class).getView()).getRefreshableView());

        // Without readflag the book call opens the detail screen, passing articleid and type
        // through unchanged.
        js.getArticleInfo(b64("{\"articleid\":\"1002\",\"type\":3}"));
        Intent detail = AppRun.startedBy(main);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("articleid"));
        assertEquals(3, detail.getIntExtra("type", 0));

        // With readflag 1 the same call builds a BookItem and opens the reader instead. Here
        // "cid":2 becomes displayorder 2, "bn" becomes the title and "articleid" the id.
        js.getArticleInfo(b64("{\"articleid\":\"1001\",\"type\":1,\"readflag\":1,\"bn\":\"山河旧梦\",\"cid\":2,\"cic\":5,\"an\":\"青岚\",\"ud\":100,\"bp\":\"http://images.example/c.jpg\",\"is\":0}"));
        Intent read = AppRun.startedBy(main);
        assertEquals(NewReadActivityNew.class.getName(), read.getComponent().getClassName());
        BookItem book = (BookItem) read.getSerializableExtra("book");
        assertEquals("1001", book.id);
        assertEquals(2, book.displayorder);
        assertEquals("山河旧梦", book.title);

        // The page's authorid is passed on as the userid extra.
        js.getAuthorInfo(b64("{\"authorid\":\"2\"}"));
        Intent author = AppRun.startedBy(main);
        assertEquals(UserDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("2", author.getStringExtra("userid"));

        // With searchflag 1 the search screen gets the keyword and auto set to true, which the
        // search test shows as an immediate search.
        js.getSearchUrl(b64("{\"searchflag\":1,\"searchstr\":\"星海\"}"));
        Intent search = AppRun.startedBy(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("星海", search.getStringExtra("keyword"));
        assertTrue(search.getBooleanExtra("auto", false));

        // An ad link leaves the app as an ACTION_VIEW intent carrying the URL unchanged.
        js.getAdUrl(b64("{\"url\":\"http://m.reader.example/huodong\"}"));
        Intent browser = AppRun.startedBy(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.reader.example/huodong", browser.getDataString());

        ReaderBuyTest.login("reader01", "reader123");     // the followed page opens for a signed-in user
        // homeindex 3 and pageindex 1 are carried in a new MainActivity intent. After it is
        // delivered, the outer pager shows item 3 and FragmentXianGuo's inner pager shows item 1,
        // as checked below.
        js.getNativePageUrl(b64("{\"homeindex\":3,\"pageindex\":1}"));
        Intent home = AppRun.startedBy(main);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse("the store's own main screen stays", main.isFinishing());
        main.onNewIntent(home);     // singleTask: the running main screen gets it
        AppRun.idle(300);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, ((ViewPager) fragment(main, FragmentXianGuo.class).getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void bridgeOpensPagesPaymentAndLoginThenReloadsThePageAsked() {
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_bookstore)).setChecked(true);
        AppRun.idle(300);
        WebView web = webOf(fragment(main, FragmentBookStore.class).getView()).getRefreshableView();
        JavaScriptInterface js = js(web);

        js.getPageUrl(b64("{\"url\":\"http://web.example/\",\"path\":\"help/index\",\"share\":1,\"shareurl\":\"help/share\",\"type\":5,\"isfresh\":1,\"pagefresh\":1}"));
        Intent page = AppRun.startedBy(main);
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("http://web.example/help/index?time="));
        assertEquals("http://web.example/help/share", page.getStringExtra("shareUrl"));
        assertEquals(1, page.getIntExtra("share", 0));
        assertTrue(page.getBooleanExtra("ref", false));
        assertFalse("pagefresh 1 turns pull-to-refresh off", page.getBooleanExtra("ps", true));

        // This path opens the monthly payment screen rather than the general in-app page that
        // other paths get.
        js.getPageUrl(b64("{\"url\":\"http://store.example/\",\"path\":\"/single/pay-monthly\"}"));
        assertEquals(MonthlyPayWebActivity.class.getName(), AppRun.startedBy(main).getComponent().getClassName());
        js.getRecharge("");
        assertEquals(PayWebActivity.class.getName(), AppRun.startedBy(main).getComponent().getClassName());

        // The share call shows the share board after a short idle. Dismissing it keeps it from
        // being taken as the latest popup by a later check.
        js.getShareUrl(b64("{\"url\":\"http://store.reader.example/\",\"shareurl\":\"share/1\",\"type\":98,\"isfresh\":0,\"title\":\"t\",\"desc\":\"d\",\"image\":\"\"}"));
        AppRun.idle(100);
        assertTrue(AppRun.latestPopup() instanceof ShareBoard);
        AppRun.latestPopup().dismiss();

        // The login request is remembered, and after login the store WebView itself loads url plus
        // path with uid=1, as checked below.
        js.getLoginUrl(b64("{\"url\":\"http://store.reader.example/\",\"path\":\"2.2/sc/female\"}"));
        Intent toLogin = AppRun.startedBy(main);
        assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        loginIn(AppRun.open(UserLoginActivity.class, toLogin), "reader01", "reader123");
        AppRun.idle(300);
        String reloaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(reloaded, reloaded.startsWith("http://store.reader.example/2.2/sc/female?time="));
        assertTrue("signed in now", reloaded.contains("&uid=1&"));
    }

    @Test
    public void bridgeSignInCallsBackIntoThePageOrAsksToLogIn() {
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_bookstore)).setChecked(true);
        AppRun.idle(300);
        WebView web = webOf(fragment(main, FragmentBookStore.class).getView()).getRefreshableView();
        JavaScriptInterface js = js(web);
        // The same sign payload is sent twice: once signed out and once signed in.
        String sign = b64("{\"path\":\"sc/sign\",\"articleid\":\"0\",\"type\":2}");

        js.getVoteOrSign(sign);                                    // nobody signed in: the server refuses, login opens
        // Waits until the application has any started activity queued, because the refusal arrives
        // from the server before the login screen opens.
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UserLoginActivity.class.getName(), AppRun.startedBy(main).getComponent().getClassName());

        login("qinglan", "writer123");            // the author: other tests sign in and vote as readers
        // Blanking the WebView first means the javascript: URL waited for next can only be the
        // answer to this call.
        web.loadUrl("about:blank");
        js.getVoteOrSign(sign);
        AppRun.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        String call = shadowOf(web).getLastLoadedUrl();
        // The answer is a script call on the page: the path with its slash escaped as in JSON,
        // then "2", then a Base64 parameter.
        assertTrue(call, call.startsWith("javascript:sendVoteOrSignStatus(\"sc\\/sign\",\"2\",\""));
        // Splitting on "," between quotes makes element 2 the third argument. For
        // javascript:sendVoteOrSignStatus("sc\/sign","2","X the pieces are the call with its first
        // argument, 2, and the Base64 starting at X.
        String param = new String(Base64.decode(call.split("\",\"")[2], Base64.DEFAULT), StandardCharsets.UTF_8);
        // Status 1 or 2 is accepted, so the check holds for either sign result the server gives.
        assertTrue("the page gets the sign status: " + param, param.matches("\\{\"type\":2,\"status\":[12]\\}"));

        web.loadUrl("about:blank");
        // A vote goes through the same bridge call and returns through the same script function,
        // with "2" again as the second argument.
        js.getVoteOrSign(b64("{\"path\":\"sc/vote\",\"articleid\":\"1001\",\"type\":1}"));
        AppRun.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:sendVoteOrSignStatus(\"sc\\/vote\",\"2\","));
    }

    // ---- search ----

    @Test
    public void searchShowsHotWordsFindsBooksAndAuthors() {
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_library)).setChecked(true);
        AppRun.idle(300);
        fragment(main, FragmentBookLibrary.class).getView().findViewById(R.id.title_bar_search).performClick();
        // AppRun.next opens the activity that the main screen just started, here the search
        // screen.
        Activity search = AppRun.next(main);
        ViewGroup words = search.findViewById(R.id.search_keywordsflowlayout2);
        // Hot words arrive from the server, so the test polls until the flow layout has children.
        AppRun.until(() -> words.getChildCount() > 0);
        assertEquals("山河旧梦", ((TextView) words.getChildAt(0)).getText().toString());
        GridView hot = search.findViewById(R.id.search_hotbook_gridview);
        assertEquals(3, hot.getAdapter().getCount());
        // The grid's first hot book opens its detail page.
        hot.performItemClick(null, 0, 0);
        assertEquals(BookDetailActivity.class.getName(), AppRun.startedBy(search).getComponent().getClassName());

        TextView button = search.findViewById(R.id.title_bar_search);
        ((EditText) search.findViewById(R.id.search_eidt_text)).setText("青岚");
        // The search runs on the title bar button, which then turns into the cancel button checked
        // below.
        button.performClick();
        TextView books = search.findViewById(R.id.search_book_btn);
        // The book tab label carries the hit count and is filled in when the results arrive, so it
        // is polled.
        AppRun.until(() -> books.getText().toString().equals("书籍(5)"));
        assertEquals("作者(1)", ((TextView) search.findViewById(R.id.search_author_btn)).getText().toString());
        assertEquals("取消", button.getText().toString());
        ListView bookList = ((PullToRefreshBase<ListView>) search.findViewById(R.id.search_listview)).getRefreshableView();
        // Positions count the list's headers, so getHeaderViewsCount() is the first result row.
        bookList.performItemClick(null, bookList.getHeaderViewsCount(), 0);
        Intent detail = AppRun.startedBy(search);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Either of two books may come first, so the check accepts articleid 1001 or 1002.
        assertTrue(detail.getStringExtra("articleid").matches("100[12]"));

        search.findViewById(R.id.search_author_btn).performClick();
        ListView authors = search.findViewById(R.id.search_author_listview);
        assertEquals(View.VISIBLE, authors.getVisibility());
        authors.performItemClick(null, 0, 0);
        Intent user = AppRun.startedBy(search);
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("2", user.getStringExtra("userid"));

        search.findViewById(R.id.search_check_btn).performClick();   // sort by relevance searches again
        // Choosing relevance relabels the sort button and reruns the search, which must find the
        // same five books.
        AppRun.latestPopup().getContentView().findViewById(R.id.search_relevancy).performClick();
        assertEquals("相关度", ((TextView) search.findViewById(R.id.search_check_btn)).getText().toString());
        AppRun.until(() -> books.getText().toString().equals("书籍(5)"));
    }

    @Test
    public void searchHistoryKeepsTenNewestFirstAndClears() {
        Activity search = AppRun.open(SearchActivity.class, new Intent());
        EditText keyword = search.findViewById(R.id.search_eidt_text);
        TextView button = search.findViewById(R.id.title_bar_search);
        // Twelve searches with "山河" asked twice give eleven distinct words. The repeat moves "山河"
        // up instead of adding a second entry, so the ten newest are 拾光, 山河, 渡口 and so on, and 星海,
        // the oldest, drops off.
        String[] asked = {"山河", "星海", "古风", "悬疑", "雨夜", "雪原", "旧宅", "货船", "青灯", "渡口", "山河", "拾光"};
        for (String k : asked) {
            keyword.setText(k);
            button.performClick();
            AppRun.idle(100);
            // After a search the button reads cancel; pressing it returns to the history view so
            // the next word can be typed.
            if (button.getText().toString().equals("取消")) button.performClick();   // back to the history
        }
        ListView history = search.findViewById(R.id.recomment_listview);
        // Polls for both the size and the newest entry, since the list may refresh after the last
        // search.
        AppRun.until(() -> history.getAdapter().getCount() - history.getHeaderViewsCount() == 10
                && "拾光".equals(history.getAdapter().getItem(history.getHeaderViewsCount())));
        assertEquals("拾光", history.getAdapter().getItem(history.getHeaderViewsCount()));
        assertEquals("山河", history.getAdapter().getItem(history.getHeaderViewsCount() + 1));
        assertEquals("渡口", history.getAdapter().getItem(history.getHeaderViewsCount() + 2));
        assertFalse("the oldest falls off", X5Read.getSearchHelper().getHistoryList().contains("星海"));

        // Position headers + 2 is the third history row, 渡口; tapping it puts the word in the box
        // and searches again.
        history.performItemClick(null, history.getHeaderViewsCount() + 2, 0);   // a tapped keyword searches again
        assertEquals("渡口", keyword.getText().toString());
        assertEquals("取消", button.getText().toString());

        // Clearing empties both the shown list and the stored history.
        search.findViewById(R.id.search_history_qingkong).performClick();
        AppRun.until(() -> history.getAdapter().getCount() - history.getHeaderViewsCount() == 0);
        assertTrue(X5Read.getSearchHelper().getHistoryList().isEmpty());

        button.performClick();                                     // "取消" clears the box
        assertEquals("", keyword.getText().toString());
        // A box holding only spaces is refused with the empty-input toast, so blank text is
        // treated as empty.
        keyword.setText("  ");
        button.performClick();
        assertEquals("搜索内容是空的噢", ShadowToast.getTextOfLatestToast());
    }

    // ---- book detail ----

    @Test
    public void detailShowsTheBookAddsItToTheShelfAndReads() {
        AppRun.main();
        // Flagging 1002 as deleted first makes the shelf button start in its add state whatever
        // earlier tests did.
        offShelf("1002");
        BookDetailActivity detail = openDetail("1002");
        assertEquals("星海拾光", text(detail, R.id.book_name));
        assertEquals("青岚", text(detail, R.id.book_author));
        assertEquals("5香币／千字", text(detail, R.id.book_price));
        assertEquals("科幻未来", text(detail, R.id.book_sort));
        assertEquals("青岚", text(detail, R.id.author_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.other_books_info).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pk_info).getVisibility());
        // The hot book list is a RecyclerView whose adapter must have rows once the page has
        // loaded.
        assertTrue(((RecyclerView) detail.findViewById(R.id.hot_book_list)).getAdapter().getItemCount() > 0);

        TextView shelf = detail.findViewById(R.id.do_shelf);
        assertEquals("加入书架", shelf.getText().toString());
        // Adding sets the book's deleteflag to 0 and disables the button so it cannot be pressed
        // again.
        shelf.performClick();
        assertEquals("已加入书架", shelf.getText().toString());
        assertFalse(shelf.isEnabled());
        assertEquals(0, ShelfUtil.querySingleBook("1002").deleteflag);

        detail.findViewById(R.id.do_read).performClick();
        Intent read = AppRun.startedBy(detail);
        assertEquals(NewReadActivityNew.class.getName(), read.getComponent().getClassName());
        assertEquals("1002", ((BookItem) read.getSerializableExtra("book")).id);

        TextView description = detail.findViewById(R.id.book_description);
        // Each tap toggles the description between Integer.MAX_VALUE lines and 3.
        description.performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        description.performClick();
        assertEquals(3, description.getMaxLines());

        BookDetailActivity free = openDetail("1003");               // free for a while: the label and its countdown
        assertEquals(View.VISIBLE, free.findViewById(R.id.book_discount).getVisibility());
        assertEquals("限免", text(free, R.id.book_discount));
        // Only the start of the countdown text is compared, since what follows it changes as time
        // passes.
        assertTrue(text(free, R.id.book_discount_time), text(free, R.id.book_discount_time).startsWith("限时免费：剩余1天 "));
        // The earlier detail page for 1002 keeps its free-time label hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.book_discount).getVisibility());
    }

    @Test
    public void shelfTakesAHundredOnlineBooksAtMost() {
        AppRun.main();
        offShelf("1002");
        List<BookItem> filler = new ArrayList<>();
        // Fills the shelf to exactly 100 online books. If three were already there, i runs from 3
        // to 99 and adds 97 books with ids 90103 to 90199.
        for (int i = ShelfUtil.queryShelfOnlineBooksCount(); i < 100; i++) filler.add(onlineBook("90" + (100 + i)));
        ShelfUtil.insertBooks(app().getContentResolver(), SHELF, filler);
        // The finally block removes the filler rows even when an assertion fails, so later tests
        // see the shelf as it was.
        try {
            BookDetailActivity detail = openDetail("1002");
            detail.findViewById(R.id.do_shelf).performClick();    // a full shelf refuses the book
            assertEquals("书架已经满了噢，注意清理书架呢～", ShadowToast.getTextOfLatestToast());
            // The refused book is not written, so the count stays 100 and the button keeps its add
            // label.
            assertEquals(100, ShelfUtil.queryShelfOnlineBooksCount());
            assertEquals("加入书架", text(detail, R.id.do_shelf));

            // Flagging one filler deleted drops the online count to 99, so one more book fits.
            ShelfUtil.updateSingleBook(deleted(ShelfUtil.querySingleBook(filler.get(0).id)));
            detail.findViewById(R.id.do_shelf).performClick();    // the 100th is still taken, with a warning
            assertTrue(ShadowToast.showedToast("书架快满啦，注意清理噢～"));
            assertEquals(0, ShelfUtil.querySingleBook("1002").deleteflag);
            // 1002 takes the freed place, bringing the count back to exactly 100.
            assertEquals(100, ShelfUtil.queryShelfOnlineBooksCount());
        } finally {
            // Filler rows are deleted from the provider by id. 1002 stays, but offShelf flags it
            // again at the start of the tests that need it off.
            for (BookItem b : filler) app().getContentResolver().delete(SHELF, "id = ?", new String[]{b.id});
        }
    }

    @Test
    public void detailClosesWhenTheServerHasNoSuchBook() {
        AppRun.main();
        // 4242 is a book the server does not have, so openDetail is not used: its wait for the
        // share icon would never be met.
        BookDetailActivity detail = AppRun.open(BookDetailActivity.class, new Intent().putExtra("articleid", "4242"));
        AppRun.until(detail::isFinishing);
        AppRun.until(() -> ShadowToast.showedToast("该书不存在或已下架"));
        // The share icon is never shown for a book that failed to load.
        assertEquals(View.GONE, detail.findViewById(R.id.title_bar_share).getVisibility());
    }

    @Test
    public void detailLinksOpenFansPkAuthorCircleGiftAndShare() {
        AppRun.main();
        BookDetailActivity detail = openDetail("1001");

        detail.findViewById(R.id.layout_fans).performClick();
        Intent fansIntent = AppRun.startedBy(detail);
        assertEquals("1001", fansIntent.getStringExtra("articleid"));
        Activity fans = AppRun.open(FunsActivity.class, fansIntent);
        // Headers and footers are subtracted, so the wait ends only when at least one real fan row
        // is present.
        ListView fansList = ((PullToRefreshBase<ListView>) fans.findViewById(R.id.listview)).getRefreshableView();
        AppRun.until(() -> fansList.getAdapter().getCount() > fansList.getHeaderViewsCount() + fansList.getFooterViewsCount());
        fansList.performItemClick(null, fansList.getHeaderViewsCount(), 0);
        Intent fan = AppRun.startedBy(fans);
        assertEquals(UserDetailActivity.class.getName(), fan.getComponent().getClassName());
        assertEquals("3", fan.getStringExtra("userid"));
        fans.findViewById(R.id.title_bar_rule).performClick();
        // The rule link is the host followed by the url_fans_rule string resource.
        assertEquals("http://sc.reader.example/" + fans.getString(R.string.url_fans_rule), AppRun.startedBy(fans).getStringExtra("url"));

        detail.findViewById(R.id.more_pk).performClick();
        Activity pk = AppRun.open(PkActivity.class, AppRun.startedBy(detail));
        ListView pkList = ((PullToRefreshBase<ListView>) pk.findViewById(R.id.listview)).getRefreshableView();
        // The PK list must settle at exactly six rows, not counting headers and footers.
        AppRun.until(() -> pkList.getAdapter().getCount() - pkList.getHeaderViewsCount() - pkList.getFooterViewsCount() == 6);
        pkList.performItemClick(null, pkList.getHeaderViewsCount(), 0);
        assertEquals("1001", AppRun.startedBy(pk).getStringExtra("articleid"));

        detail.findViewById(R.id.author_info).performClick();
        assertEquals("2", AppRun.startedBy(detail).getStringExtra("userid"));
        detail.findViewById(R.id.circle_info).performClick();
        Intent circle = AppRun.startedBy(detail);
        assertEquals(CircleDetailActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("1001", circle.getStringExtra("articleid"));
        detail.findViewById(R.id.left_book_cover).performClick();       // the PK book shown is this one
        // No activity is started, because the book on the left of the PK is the one already open.
        assertNull(shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.do_award).performClick();
        assertTrue(AppRun.latestPopup() instanceof SendPresentPopupWindow);
        AppRun.latestPopup().dismiss();
        detail.findViewById(R.id.layout_share).performClick();
        assertTrue(AppRun.latestPopup() instanceof ShareBoard);
        AppRun.latestPopup().dismiss();

        detail.findViewById(R.id.title_bar_home).performClick();
        assertEquals(MainActivity.class.getName(), AppRun.startedBy(detail).getComponent().getClassName());
        // The home button opens the main screen and closes this detail page.
        assertTrue(detail.isFinishing());
    }

    // ---- catalogue ----

    @Test
    public void catalogueListsChaptersInFiftyBlocksAndReadsTheChosenOne() {
        AppRun.main();
        BookDetailActivity detail = openDetail("1001");
        assertEquals("第五章 雪原", text(detail, R.id.book_last_chapter_name));
        detail.findViewById(R.id.book_last_chapter).performClick();
        Activity catalog = AppRun.open(DetailCatalogActivity.class, AppRun.startedBy(detail));
        ListView list = catalog.findViewById(R.id.listview);
        // The adapter is set only when the catalogue arrives, so the wait checks for null before
        // counting chapters.
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals("共5章", text(catalog, R.id.chapter_count));
        // Chapters are listed in blocks of fifty; with five chapters the single block starts at 1.
        assertTrue(text(catalog, R.id.chapter_scope).startsWith("1 - "));
        assertFalse("one block: nothing to pick", catalog.findViewById(R.id.down_pull).isClickable());
        // Builds row 3, the fourth chapter, directly through the adapter to read its name and paid
        // marker.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("第四章 北上", ((TextView) row.findViewById(R.id.chapter_name)).getText().toString());
        assertEquals("a paid chapter is marked", View.VISIBLE, row.findViewById(R.id.not_free).getVisibility());

        // Position 2 is the third chapter, and the reader gets displayorder 3: the list position
        // plus one.
        list.performItemClick(null, 2, 2);
        Intent read = AppRun.startedBy(catalog);
        assertEquals(NewReadActivityNew.class.getName(), read.getComponent().getClassName());
        BookItem book = (BookItem) read.getSerializableExtra("book");
        assertEquals("1001", book.id);
        assertEquals(3, book.displayorder);
    }

    // ---- helpers ----

    private static final android.net.Uri SHELF = android.net.Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");

    /**
     * The share icon becomes visible only once the book has loaded, so waiting on it makes the
     * returned page ready for the text checks.
     */
    private static BookDetailActivity openDetail(String articleid) {
        BookDetailActivity detail = AppRun.open(BookDetailActivity.class, new Intent().putExtra("articleid", articleid));
        AppRun.until(() -> detail.findViewById(R.id.title_bar_share).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(Activity a, int id) {
        // Fails with a ClassCastException if the id does not belong to a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the id, title and booktype 1 are set; these rows count toward
     * queryShelfOnlineBooksCount, as the limit test relies on.
     */
    private static BookItem onlineBook(String id) {
        BookItem b = new BookItem();
        b.id = id;
        b.title = "书" + id;
        b.booktype = 1;
        return b;
    }

    /** The book as the user leaves it after deleting it from the shelf (the row stays, flagged). */
    private static void offShelf(String id) {
        // Does nothing when the book is not on the shelf, so it is safe to call before every test
        // that needs the book off it.
        if (ShelfUtil.contains(id)) ShelfUtil.updateSingleBook(deleted(ShelfUtil.querySingleBook(id)));
    }

    /**
     * Sets the flag on the object it is given and returns that same object, ready for
     * updateSingleBook.
     */
    private static BookItem deleted(BookItem b) {
        b.deleteflag = 1;
        return b;
    }

    private static Application app() {
        // The Robolectric application, whose content resolver reaches the shelf provider at SHELF.
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // Returns the first fragment that is an instance of cls, so a subclass also matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase<WebView> webOf(View root) {
        // Unchecked cast: both the store and the library layouts put a PullToRefreshBase of
        // WebView under the id webview.
        return (PullToRefreshBase<WebView>) root.findViewById(R.id.webview);
    }

    private static JavaScriptInterface js(WebView web) {
        // Looks up the object that the WebView registered under "JsAndroid", the same name the
        // pages call.
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("JsAndroid");
    }

    /** A link the page asks the WebView to follow. */
    private static WebResourceRequest request(String url) {
        // A dynamic proxy that answers only getUrl. Every other method returns null, and a method
        // with a primitive return type throws NullPointerException when called.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(url) : null);
    }

    /** A page passes its arguments as Base64 JSON. */
    private static String b64(String json) {
        // Base64.DEFAULT wraps the output with line breaks, so the bridge must accept a payload
        // split across lines.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /** A finger pulling the view down from its top by three header heights. */
    static void pullDown(PullToRefreshBase<?> v) {
        // 200 dp in pixels, so at density 1 the finger moves from y 10 to 210 and then 410 and
        // lifts at 410.
        float step = 200 * v.getResources().getDisplayMetrics().density;
        // All four events share t as their down time and are 10 ms apart, forming a single
        // gesture.
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + step, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 10 + 2 * step, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10 + 2 * step, 0));
    }

    /** Signs in on the app's login screen (phone or name + password). */
    private static void login(String user, String password) {
        // Opens the login screen directly with the backfrom extra set, rather than through a
        // screen that asked for it.
        loginIn(AppRun.open(UserLoginActivity.class, new Intent().putExtra("backfrom", true)), user, password);
    }

    private static void loginIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        // The click sends the login request; the fields must be filled before it.
        login.findViewById(R.id.login_tv).performClick();
        AppRun.until(() -> X5Read.getClientUser().isLogin());
        // After the user reports logged in, a short idle lets the work that login triggers run
        // before the caller checks its effects.
        AppRun.idle(100);
    }
}
