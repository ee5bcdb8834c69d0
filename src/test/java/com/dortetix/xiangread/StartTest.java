/*
 * Robolectric tests that drive the app from launch: the first start with its guide and shelf
 * seeding, a tapped splash ad, tab switching and the double back exit, the night-mode toggle and
 * its window dimming, choosing a theme, and entry from a push notification or a browser deep link.
 * Each test reaches its screens through the AppRun helpers. It checks the result through views,
 * shared preferences, the shelf content provider, and the intents that Robolectric records as
 * started. The splash test calls AppRun.main() first so that the first start caches the ad, and
 * the push and deep-link tests call AppRun.server() before they run.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.RadioButton;

import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.push.JPushReceiver;
import com.dortetix.xiangread.search.SearchActivity;
import com.dortetix.xiangread.theme.ThemeListActivity;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.SPUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, routing into the app, tabs, night mode, theme and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Content URI of the shelf provider, which ShelfUtil queries to count the books seeded on the
     * first start.
     */
    private static final Uri SHELF = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");

    @Test
    public void firstStartShowsTheGuideThenMainWithTheSeededShelf() {
        MainActivity main = AppRun.main();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The main pager holds five pages, one per tab, and a fresh start opens on page 0.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Counts every row the shelf provider returns; any positive count shows that the
        // first-recommend step ran.
        int seeded = ShelfUtil.queryAllBooks(main.getContentResolver(), SHELF).size();
        assertTrue("first-recommend seeds the shelf", seeded > 0);
        // Read with false as the default, so a missing hasRecommended key fails the check rather
        // than passing it.
        assertTrue(SPUtils.getSp(main, "app_config").getBoolean("hasRecommended", false));

        // A later start skips the guide and goes straight to the main screen.
        assertTrue(AppRun.start() instanceof MainActivity);
    }

    @Test
    public void tappedSplashAdOpensItsBookOverTheMainScreen() {
        AppRun.main();                                          // the first start caches the ad for the next one
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Builds the splash screen from the package's own launch intent, the same intent a
        // launcher sends, and takes it through setup.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Runs 1500 ms of scheduled work before the ad picture is tapped.
        AppRun.idle(1500);
        splash.findViewById(R.id.ad_pic).performClick();
        Intent target = shadowOf(splash).getNextStartedActivity();    // the top of the two: the ad's readflag opens the reader
        assertEquals(NewReadActivityNew.class.getName(), target.getComponent().getClassName());
        // The reader receives the ad's book as a serialized BookItem under the extra book, and its
        // id here is 1001.
        assertEquals("1001", ((BookItem) target.getSerializableExtra("book")).id);
        // The other recorded start is the main screen, and the splash finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        MainActivity main = AppRun.main();
        ViewPager pager = main.findViewById(R.id.viewpager);
        ((RadioButton) main.findViewById(R.id.rb_library)).setChecked(true);
        assertEquals(2, pager.getCurrentItem());
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        assertEquals(4, pager.getCurrentItem());

        // The first back press only arms the exit and leaves the activity running; the second
        // press finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // the next start opens on the tab visited last
        assertEquals(4, ((ViewPager) AppRun.main().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void nightModeItemTogglesTheSetting() {
        MainActivity main = AppRun.main();
        // Two rounds flip the setting both ways, so the test holds whatever night state an earlier
        // test left.
        for (int i = 0; i < 2; i++) {
            boolean before = NewReadSettings.isNightMode();
            main.findViewById(R.id.item_night_mode).performClick();
            assertEquals(!before, NewReadSettings.isNightMode());
            // a screen opened next dims its window in night mode only
            Activity next = AppRun.open(ThemeListActivity.class, null);
            // before is the state from before the click, so before true means night mode is now
            // off and the window keeps -1, the platform's no-override brightness. Otherwise the
            // window is dimmed to 20/255, about 0.078, within 0.001.
            assertEquals(before ? -1f : 20 / 255f, next.getWindow().getAttributes().screenBrightness, 0.001f);
        }
    }

    @Test
    public void choosingAThemeKeepsAndAppliesIt() {
        ThemeListActivity themes = AppRun.open(ThemeListActivity.class, null);
        // The theme grid is found by walking the view tree, not by id.
        GridView grid = findGrid(themes);
        // Clicks position 2 with id 2; the app stores that choice as theme_id in app_config and
        // applies it as the application's theme style.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, SPUtils.getSp(themes, "app_config").getInt("theme_id", 0));
        assertEquals(2, X5Read.getApplication().getThemeStyle().themeid);
    }

    @Test
    public void tappedPushOpensItsTarget() {
        // Brings up the AppRun server before the push is handled.
        AppRun.server();
        // A notification-opened broadcast whose extra is a JSON payload; the receiver maps this
        // payload to the book detail screen.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"t\":1,\"bid\":\"1\",\"rf\":0}");
        // onReceive is called directly, so no broadcast registration takes part, and the resulting
        // start is recorded on the application's shadow.
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("jpush", false));
    }

    @Test
    public void deepLinkOpensSearch() {
        AppRun.server();
        // The link's query part is a JSON object, and its k value, river, must reach the search
        // screen as the keyword extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiang5app://open?{\"t\":3,\"k\":\"river\",\"sf\":1}"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks the manifest filter: a BROWSABLE VIEW
        // intent with this scheme must land on MainActivity.
        assertEquals("a web page's link reaches the main screen", MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity main = AppRun.open(MainActivity.class, link);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("river", started.getStringExtra("keyword"));
        // Drains the main looper so that work posted after the search screen starts runs before
        // the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Breadth-first search from the content root that returns the first GridView found; the FIFO
     * queue means a shallower grid is found before a deeper one.
     */
    private static GridView findGrid(Activity activity) {
        android.view.View v = activity.findViewById(android.R.id.content);
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        todo.add(v);
        while (!todo.isEmpty()) {
            android.view.View x = todo.poll();
            if (x instanceof GridView) return (GridView) x;
            if (x instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) x).getChildCount(); i++) todo.add(((android.view.ViewGroup) x).getChildAt(i));
            }
        }
        // Reached only when the whole tree holds no GridView.
        throw new AssertionError("no grid");
    }
}
