/*
 * Robolectric tests drive the community tab of the main activity and the circle, ranking and
 * article screens it leads to. Each test logs in through the login screen if it needs a user,
 * reaches a screen by clicking, and polls with AppRun.until while data loads. It then checks list
 * adapters and the intents that Robolectric shadows record. The static helpers at the end find
 * fragments and views by class through the fragment and view trees. They also take data items out
 * of list adapters past any header wrapper, and bind fresh rows to read their texts or click them.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.circle.ApplyOpenCircleActivity;
import com.dortetix.xiangread.circle.ArticleDetailActivity;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.circle.CircleSearchActivity;
import com.dortetix.xiangread.circle.HotCircleActivity;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.circle.UsersCirclesActivity;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.circle.entity.ShortArticle;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.xiangguo.AttentFragment;
import com.dortetix.xiangread.xiangguo.ChooseFragment;
import com.dortetix.xiangread.xiangguo.CommonRankingActivity;
import com.dortetix.xiangread.xiangguo.EssayActivity;
import com.dortetix.xiangread.xiangguo.FragmentXianGuo;
import com.dortetix.xiangread.xiangguo.FriendRankingActivity;
import com.dortetix.xiangread.xiangguo.RankingListActivity;
import com.dortetix.xiangread.xiangguo.TuhaoActivity;
import com.lib.basicframwork.pulltorefresh.ObserverScrollView;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab's featured and followed pages, finding circles, rankings and weekly articles. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /** Banners, featured topics and book reviews on the community tab; a topic opens. */
    @Test
    public void featuredPageShowsBannersTopicsAndReviewsAndOpensThem() {
        // community() taps the community tab and idles, so every fragment below already exists
        // when fragment() searches for it.
        MainActivity main = community(AppRun.main());
        ChooseFragment choose = fragment(main, ChooseFragment.class);
        View page = choose.getView();
        // The dots container under the banner gets one child per banner, so three dots means three
        // banners loaded; the modulo 3 further down relies on that count.
        AppRun.until(() -> ((ViewGroup) page.findViewById(R.id.points)).getChildCount() == 3);

        // Page 0 of the featured pager holds the topics list and page 1 the reviews list, in the
        // order fragmentView reads the pager adapter.
        ListView topics = list(fragmentView(choose, 0));
        AppRun.until(() -> !items(topics, Topic.class).isEmpty());
        // indexOf throws an AssertionError that reports how many items it searched, so a missing
        // seeded topic fails here and not later with an index of -1.
        int at = indexOf(items(topics, Topic.class), t -> t.title.equals("第三章的信到底是谁写的？"));
        Topic seeded = items(topics, Topic.class).get(at);
        assertEquals("山河旧梦", seeded.groupName);
        assertEquals(2, seeded.commentcount);

        // The review sub-tab is tapped before its list is read, and the wait then asks for at
        // least two rows beyond the headers before the texts are collected.
        page.findViewById(R.id.rb_book_comment).performClick();
        ListView reviews = list(fragmentView(choose, 1));
        AppRun.until(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() > reviews.getHeaderViewsCount() + 1);
        assertTrue(texts(reviews).contains("开头的雨夜写得很有味道，追了。"));

        // clickItem adds the header count itself, so the data index from items() can be passed as
        // it is.
        clickItem(topics, at);
        // getNextStartedActivity removes the intent it returns, so the banner check below only
        // sees starts made after this one.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(seeded._id, open.getIntExtra("tid", 0));
        assertEquals(1, open.getIntExtra("gid", 0));

        ViewPager banner = page.findViewById(R.id.rollview);
        Class<?>[] targets = {CircleDetailActivity.class, TopicDetailActivity.class, BookDetailActivity.class};
        // The modulo maps a banner position onto the three targets, so a pager that counts past
        // three still works: current item 4 gives index 1, which is TopicDetailActivity.
        Class<?> expected = targets[banner.getCurrentItem() % 3];
        // currentPage picks the child whose left edge equals the pager's scroll offset, which is
        // the page the user sees.
        currentPage(banner).performClick();
        // This start is read from the application's shadow, which records starts made through any
        // context and not only through the main activity.
        assertEquals(expected.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // scrolled up under the title bar, the sub-tabs pin there and the tab bar gives the lists its room; back undoes it
        page.findViewById(R.id.scrollview).scrollBy(0, page.findViewById(R.id.indicate_layout).getTop());
        // The idle gives the scroll listener time to post the visibility changes before they are
        // checked.
        AppRun.idle(100);
        View pinned = main.findViewById(R.id.top_indicate_layout);
        assertEquals(View.VISIBLE, pinned.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.radiogroup).getVisibility());
        pinned.findViewById(R.id.back).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.radiogroup).getVisibility());

        // a flick from the top stops where the sub-tabs pin: the lists start where the title bar ends
        ObserverScrollView scroll = page.findViewById(R.id.scrollview);
        // The scroll is reset to the top so the fling starts from where a user would begin.
        scroll.scrollTo(0, 0);
        scroll.fling(4000);
        // Robolectric draws no frames, so computeScroll is called by hand to step the fling; 30
        // steps of 16 ms cover about 480 ms of animation.
        for (int frame = 0; frame < 30; frame++) {
            SystemClock.sleep(16);
            scroll.computeScroll();
        }
        AppRun.idle(100);
        View title = fragment(main, FragmentXianGuo.class).getView().findViewById(R.id.title_layout);
        int[] titleAt = new int[2], listsAt = new int[2];
        title.getLocationOnScreen(titleAt);
        page.findViewById(R.id.viewpager).getLocationOnScreen(listsAt);
        // The lists must start right under the title bar: for example, a title at y 48 with height
        // 56 puts the pager's top at y 104.
        assertEquals(titleAt[1] + title.getHeight(), listsAt[1]);
        int[] scrollAt = new int[2];
        scroll.getLocationOnScreen(scrollAt);
        // The bottom edges must also meet, so the pager fills the scroll view down to its end and
        // nothing is cut off or left blank.
        assertEquals(scrollAt[1] + scroll.getHeight(), listsAt[1] + page.findViewById(R.id.viewpager).getHeight());
    }

    /** Rules of the featured page: liking a featured topic asks a visitor to log in; signed in, a like counts once and a second tap takes it back. */
    @Test
    public void likingAFeaturedTopicNeedsLoginAndTogglesTheCount() {
        MainActivity main = community(AppRun.main());
        ListView topics = list(fragmentView(fragment(main, ChooseFragment.class), 0));
        AppRun.until(() -> !items(topics, Topic.class).isEmpty());
        int at = indexOf(items(topics, Topic.class), t -> t.title.equals("最近在读什么"));
        Topic topic = items(topics, Topic.class).get(at);
        // The count is kept before any tap so each step below can be compared with it.
        int likes = topic.likecount;

        // row() binds a fresh row each time, so its like listener sees the current topic and login
        // state, not a copy from an earlier bind.
        row(topics, at).findViewById(R.id.like).performClick();
        // startedFromApp only peeks at the start, and the unchanged count then shows the visitor's
        // tap did not change the like.
        AppRun.until(() -> startedFromApp(UserLoginActivity.class));
        assertEquals(likes, topic.likecount);

        login(1, "13800000001", "reader123");
        row(topics, at).findViewById(R.id.like).performClick();
        // The like is sent to the server, so the test waits for the flag to flip before checking
        // the count.
        AppRun.until(() -> topic.islike == 1);
        assertEquals(likes + 1, topic.likecount);
        // A freshly bound row must show the new count, which shows the adapter reads the updated
        // topic.
        assertEquals(String.valueOf(likes + 1), ((TextView) row(topics, at).findViewById(R.id.like_count)).getText().toString());

        // A second tap on the same topic takes the like back, and the count returns to its value
        // from before the first like.
        row(topics, at).findViewById(R.id.like).performClick();
        AppRun.until(() -> topic.islike == 0);
        assertEquals(likes, topic.likecount);
    }

    /** After login the followed page lists my circles and their posts; "all" lists every circle I follow. */
    @Test
    public void followedPageShowsMyCirclesAndTheirPosts() {
        // The user logs in before the main screen opens, so the followed page loads that user's
        // circles on its first show.
        login(3, "mufeng", "reader456");
        MainActivity main = community(AppRun.main());
        main.findViewById(R.id.attent).performClick();
        AttentFragment attent = fragment(main, AttentFragment.class);
        View page = attent.getView();
        TextView all = page.findViewById(R.id.all);
        // The header reads a total in brackets; the wait skips both the state before it is filled
        // and a total of zero.
        AppRun.until(() -> all.getText().toString().startsWith("全部(") && !all.getText().toString().equals("全部(0)"));
        RecyclerView row = page.findViewById(R.id.recycler);
        // The horizontal strip shows the followed circles; at least two are expected for this
        // user.
        assertTrue(row.getAdapter().getItemCount() >= 2);
        ListView feed = list(page);
        AppRun.until(() -> !items(feed, Topic.class).isEmpty());
        List<String> titles = new ArrayList<>();
        for (Topic t : items(feed, Topic.class)) titles.add(t.title);
        // The failure message prints the titles found, which shows what the feed held.
        assertTrue(titles.toString(), titles.contains("最近在读什么") && titles.contains("第三章的信到底是谁写的？"));

        all.performClick();
        UsersCirclesActivity mine = (UsersCirclesActivity) AppRun.next(main);
        ListView circles = list(mine.getWindow().getDecorView());
        AppRun.until(() -> items(circles, Circle.class).size() >= 2);
        List<String> names = new ArrayList<>();
        for (Circle c : items(circles, Circle.class)) names.add(c.name);
        assertTrue(names.toString(), names.contains("山河旧梦") && names.contains("读书杂谈"));
        // names was built in the same order as the adapter's items, so its index is also the data
        // index clickItem expects.
        clickItem(circles, names.indexOf("读书杂谈"));
        assertEquals(2, shadowOf(mine).getNextStartedActivity().getIntExtra("gid", 0));
    }

    /** Rule of the followed page: a visitor saved on it opens the featured one; tapping the followed tab sends them to login and stays there. */
    @Test
    public void followedPageNeedsLogin() {
        // The saved child page is set to the followed page before the main screen starts, so the
        // visitor case below starts from that saved value.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit().putInt("xianguo_last_child_page", 1).commit();
        MainActivity main = community(AppRun.main());
        ViewPager pages = fragment(main, FragmentXianGuo.class).getView().findViewById(R.id.viewpager);
        // As a visitor the saved followed page is not restored, and the pager opens on the
        // featured page.
        assertEquals(0, pages.getCurrentItem());
        main.findViewById(R.id.attent).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After the login screen opens, the pager must still show the featured page and not switch
        // behind it.
        assertEquals(0, pages.getCurrentItem());
    }

    /** Hot circles by tab, a search that finds one, and asking to open a circle for a book that has none. */
    @Test
    public void hotCirclesByTabSearchAndAskingToOpenACircle() {
        login(1, "13800000001", "reader123");
        MainActivity main = community(AppRun.main());
        fragment(main, ChooseFragment.class).getView().findViewById(R.id.choose_hot_circle).performClick();
        HotCircleActivity hot = (HotCircleActivity) AppRun.next(main);
        // circleNames waits for each tab's list to fill, so the tab comparisons below never run on
        // an empty list.
        assertTrue(circleNames(hot, 0).containsAll(java.util.Arrays.asList("山河旧梦", "读书杂谈")));
        hot.findViewById(R.id.novel).performClick();
        assertTrue(circleNames(hot, 1).contains("山河旧梦"));
        assertFalse(circleNames(hot, 1).contains("读书杂谈"));
        hot.findViewById(R.id.official).performClick();
        assertTrue(circleNames(hot, 2).contains("读书杂谈"));
        assertFalse(circleNames(hot, 2).contains("山河旧梦"));

        // Page 2 of the pager is the official tab; its first circle must open with the circle id
        // 2.
        ListView officialList = list(((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) hot.findViewById(R.id.viewpager)).getAdapter()).getItem(2).getView());
        clickItem(officialList, 0);
        assertEquals(2, shadowOf(hot).getNextStartedActivity().getIntExtra("gid", 0));

        hot.findViewById(R.id.search).performClick();
        CircleSearchActivity search = (CircleSearchActivity) AppRun.next(hot);
        ListView found = list(search.getWindow().getDecorView());
        ((EditText) search.findViewById(R.id.search_edit)).setText("杂谈");
        search.findViewById(R.id.search_btn).performClick();
        // The search waits for exactly one match, so a search that also listed the other circle
        // would fail.
        AppRun.until(() -> items(found, Circle.class).size() == 1);
        assertEquals("读书杂谈", items(found, Circle.class).get(0).name);

        ((EditText) search.findViewById(R.id.search_edit)).setText("星海拾光");
        search.findViewById(R.id.search_btn).performClick();
        TextView apply = search.findViewById(R.id.retry);
        AppRun.until(() -> apply.getVisibility() == View.VISIBLE);
        assertEquals("申请开通", apply.getText().toString());
        apply.performClick();
        ApplyOpenCircleActivity open = (ApplyOpenCircleActivity) AppRun.next(search);
        assertEquals("星海拾光", ((TextView) open.findViewById(R.id.open_book_name)).getText().toString());
        open.findViewById(R.id.apply_tv).performClick();
        // The apply screen finishes once the request succeeds, so waiting on isFinishing also
        // waits for the server's reply.
        AppRun.until(open::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        // The same search text is sent again, and now it must find the circle just asked for.
        search.findViewById(R.id.search_btn).performClick();
        AppRun.until(() -> items(found, Circle.class).size() == 1);
        Circle asked = items(found, Circle.class).get(0);
        assertEquals("星海拾光", asked.name);
        assertEquals(1002, asked.articleid);
        assertEquals("the circle waits for followers before it opens", 0, asked.status);
        // The waiting circle is opened by its id, and the page that says it is not open yet must
        // appear.
        CircleDetailActivity waiting = AppRun.open(CircleDetailActivity.class, new Intent().putExtra("gid", asked.id));
        AppRun.until(() -> waiting.findViewById(R.id.circle_not_open).getVisibility() == View.VISIBLE);
        TextView followToOpen = waiting.findViewById(R.id.focus_to_open);
        // The asking user already follows the waiting circle, so the follow button shows as done
        // and is disabled.
        assertEquals("已关注", followToOpen.getText().toString());
        assertFalse(followToOpen.isEnabled());
        // The same circle must also open from its book, with the book id passed as a String while
        // the entity holds it as a number.
        CircleDetailActivity fromBook = AppRun.open(CircleDetailActivity.class, new Intent().putExtra("from", 1).putExtra("articleid", "1002"));
        AppRun.until(() -> "星海拾光".equals(((TextView) fromBook.findViewById(R.id.circle_name)).getText().toString()));
    }

    /** The novel circles tab, recreated by the system, still lists novel circles only. */
    @Test
    public void hotCircleTabKeepsItsKindWhenTheScreenIsRecreated() {
        AppRun.server();
        // The activity is built with Robolectric's controller and not through AppRun, so
        // recreate() can be called on it.
        ActivityController<HotCircleActivity> hot = Robolectric.buildActivity(HotCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotCircleActivity.class)).setup();
        hot.recreate();                                                     // e.g. after the process was restored
        hot.get().findViewById(R.id.novel).performClick();
        // After recreation the page is found by the tag FragmentPagerAdapter gives each fragment
        // it adds (switcher, pager id, position), which finds the instance the fragment manager
        // holds.
        ListView novel = list(hot.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView());
        AppRun.until(() -> !items(novel, Circle.class).isEmpty());
        // Each name is checked one by one, and a failure message names the circle that should not
        // be on the novel tab.
        for (Circle c : items(novel, Circle.class)) assertFalse(c.name, "读书杂谈".equals(c.name));
    }

    /** Circle lists when the login or the network fails: backing out of the login asks no more; the load and a pull end. */
    @Test
    public void circleListsSettleWhenTheLoginOrTheNetworkFails() {
        // A visitor opening the followed circles list is sent to the login screen for a result.
        UsersCirclesActivity visitor = AppRun.open(UsersCirclesActivity.class, null);
        AppRun.until(() -> shadowOf(visitor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(visitor).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Cancelling the login result stands for the user backing out of the login screen.
        shadowOf(visitor).callOnActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);   // backed out
        // The long idle leaves time for any new login request, and the check after it must find
        // none.
        AppRun.idle(1000);
        assertNull(shadowOf(visitor).getNextStartedActivityForResult());

        HotCircleActivity hot = AppRun.open(HotCircleActivity.class, null);
        // Loading the recommended tab first means the later pull is a refresh of a filled list,
        // not a first load.
        circleNames(hot, 0);
        ViewPager tabs = hot.findViewById(R.id.viewpager);
        PullToRefreshListView recommended = first(((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView(), PullToRefreshListView.class);
        AppRun.server().stop();                                                 // the network is gone
        // Right after the pull the list must be refreshing, and after the failed request it must
        // stop on its own.
        DiscoverTest.pullDown(recommended);
        assertTrue(recommended.isRefreshing());
        AppRun.until(() -> !recommended.isRefreshing());
        UsersCirclesActivity mine = AppRun.open(UsersCirclesActivity.class, null);
        // With the server stopped, the circles screen must show its network error view.
        AppRun.until(() -> mine.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
        // Once the error view shows, the loading view must no longer run an animation.
        assertNull(mine.findViewById(R.id.load).getAnimation());
    }

    /** Opening a circle: asking again for a circle that exists shows the server's reason; a visitor is sent to log in. */
    @Test
    public void askingToOpenACircleTwiceIsRefusedAndNeedsLogin() {
        // The name of a circle that already exists is passed in, so the second apply, made after
        // login, is refused.
        Intent name = new Intent().putExtra("name", "读书杂谈");
        ApplyOpenCircleActivity open = AppRun.open(ApplyOpenCircleActivity.class, name);
        open.findViewById(R.id.apply_tv).performClick();
        AppRun.until(() -> startedFromApp(UserLoginActivity.class));
        // The visitor's tap opens the login screen but leaves the apply screen open, so the user
        // can come back to it.
        assertFalse(open.isFinishing());

        login(1, "13800000001", "reader123");
        open.findViewById(R.id.apply_tv).performClick();
        // The refusal shows the server's reason as a toast, and the screen stays open so the user
        // can change the request.
        AppRun.until(() -> "圈子已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(open.isFinishing());
    }

    /** Rankings: my rank and the four boards; friends' ranking; the gift board by week and in total; another board. */
    @Test
    public void rankingsShowMyRankBoardsFriendsAndTheGiftBoard() {
        login(1, "13800000001", "reader123");
        MainActivity main = community(AppRun.main());
        fragment(main, ChooseFragment.class).getView().findViewById(R.id.choose_list).performClick();
        RankingListActivity ranking = (RankingListActivity) AppRun.next(main);
        ListView boards = ranking.findViewById(R.id.listview);
        // The boards list must hold exactly four rows beyond its headers, one row for each board.
        AppRun.until(() -> boards.getAdapter() != null && boards.getAdapter().getCount() == boards.getHeaderViewsCount() + 4);
        assertEquals("书虫小白", ((TextView) ranking.findViewById(R.id.nickname)).getText().toString());
        // The first row is the gift board; the check reads its first place and that entry's value.
        View giftBoard = row(boards, 0);
        assertEquals("木风", ((TextView) giftBoard.findViewById(R.id.nickname1)).getText().toString());
        assertEquals("100", ((TextView) giftBoard.findViewById(R.id.value1)).getText().toString());

        ranking.findViewById(R.id.go_friend_ranking).performClick();
        FriendRankingActivity friends = (FriendRankingActivity) AppRun.next(ranking);
        ListView friendList = list(friends.getWindow().getDecorView());
        AppRun.until(() -> texts(friendList).contains("书虫小白"));

        // giftBoard was bound earlier, but the adapter set its listeners then, so the tap still
        // opens the board.
        giftBoard.findViewById(R.id.to_ranking_act).performClick();
        TuhaoActivity tuhao = (TuhaoActivity) AppRun.next(ranking);
        assertEquals("土豪榜", ((TextView) tuhao.findViewById(R.id.title_text)).getText().toString());
        // The right tab shows the all-time gift board, where the user's own entry appears once it
        // has loaded.
        tuhao.findViewById(R.id.right_tab).performClick();
        TextView me = fragment(tuhao, com.dortetix.xiangread.xiangguo.FragmentTuhaoTotal.class).getView().findViewById(R.id.my_name);
        AppRun.until(() -> me.getText().toString().equals("书虫小白"));
        ListView total = list(fragment(tuhao, com.dortetix.xiangread.xiangguo.FragmentTuhaoTotal.class).getView());
        assertEquals("a board of one fills no podium", "", CircleTest.headerText(total, R.id.name_first));

        // The second row opens the general ranking screen, titled after its board.
        row(boards, 1).findViewById(R.id.to_ranking_act).performClick();
        CommonRankingActivity active = (CommonRankingActivity) AppRun.next(ranking);
        assertEquals("活跃榜", ((TextView) active.findViewById(R.id.title_text)).getText().toString());
        ListView activeList = list(active.getWindow().getDecorView());
        AppRun.until(() -> texts(activeList).contains("木风"));
        // The row must show how many weeks the user made this board.
        assertTrue("four weeks with a post or comment", texts(activeList).contains("上榜4次"));
    }

    /** A visitor tapping the rankings entry is sent to log in. */
    @Test
    public void rankingsNeedLogin() {
        MainActivity main = community(AppRun.main());
        fragment(main, ChooseFragment.class).getView().findViewById(R.id.choose_list).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** This week's new articles and all articles, most read first; one opens in the article screen. */
    @Test
    public void weeklyArticlesOpenTheArticle() {
        login(1, "13800000001", "reader123");
        MainActivity main = community(AppRun.main());
        fragment(main, ChooseFragment.class).getView().findViewById(R.id.choose_article).performClick();
        EssayActivity essays = (EssayActivity) AppRun.next(main);
        ViewPager pager = essays.findViewById(R.id.viewpager);
        // The first child of the pager is read as the week list, and this same view is clicked
        // below even after the tab changes.
        ListView week = list(pager.getChildAt(0));
        AppRun.until(() -> !items(week, ShortArticle.class).isEmpty());
        ShortArticle article = items(week, ShortArticle.class).get(0);
        assertEquals("写《山河旧梦》的一点碎念", article.title);
        // Tapping the right tab must move the pager to its second page.
        essays.findViewById(R.id.right_tab).performClick();
        assertEquals(1, pager.getCurrentItem());

        clickItem(week, 0);
        ArticleDetailActivity detail = (ArticleDetailActivity) AppRun.next(essays);
        // The article screen gets the clicked article's id in its intent extras.
        assertEquals(article.id, detail.getIntent().getIntExtra("aid", 0));
        AppRun.until(() -> texts(detail.getWindow().getDecorView()).contains("写《山河旧梦》的一点碎念"));
    }

    /** Weekly articles: once the week's only article is gone, a pull down shows the empty tip and lists nothing to open. */
    @Test
    public void weeklyArticlesPulledEmptyListNothing() {
        login(2, "qinglan", "writer123");
        MainActivity main = community(AppRun.main());
        fragment(main, ChooseFragment.class).getView().findViewById(R.id.choose_article).performClick();
        EssayActivity essays = (EssayActivity) AppRun.next(main);
        View page = ((ViewPager) essays.findViewById(R.id.viewpager)).getChildAt(0);
        ListView week = list(page);
        AppRun.until(() -> !items(week, ShortArticle.class).isEmpty());
        // A one-element array lets the callback lambda set a flag that the wait below reads.
        boolean[] deleted = {false};
        // The week's only article is removed through the app's request class with this user's id,
        // and the callback only sets the flag.
        RequestInterface.articleManage("2", items(week, ShortArticle.class).get(0).id, 7, reply -> deleted[0] = true, null);
        AppRun.until(() -> deleted[0]);

        // The pull reloads the week's list from the server, which now has no articles for this
        // week.
        DiscoverTest.pullDown(first(page, PullToRefreshListView.class));
        AppRun.until(() -> page.findViewById(R.id.tips_ll).getVisibility() == View.VISIBLE);
        // After the reload the empty tip shows and the list holds no article items to open.
        assertTrue(items(week, ShortArticle.class).isEmpty());
    }

    // ---- helpers ----

    /** Logs in through the login screen's own request and waits until the app holds the user. */
    static void login(int uid, String user, String password) {
        UserLoginActivity login = AppRun.open(UserLoginActivity.class, null);
        // The login screen's own login method sends the request, so the app stores the user as a
        // real login would.
        login.login(user, password, 1);
        // The wait checks both the login state and the user id, so a session left over from
        // another user does not end it early.
        AppRun.until(() -> X5Read.getClientUser().isLogin() && String.valueOf(uid).equals(X5Read.getClientUser().getUserId()));
    }

    private static MainActivity community(MainActivity main) {
        // The tab is clicked and then the test idles, so the community fragments are attached and
        // have laid out their views.
        main.findViewById(R.id.rb_xianguo).performClick();
        AppRun.idle(500);
        return main;
    }

    static boolean startedFromApp(Class<? extends Activity> cls) {
        // The intent is only peeked and not removed, so a later getNextStartedActivity can still
        // read it.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return i != null && cls.getName().equals(i.getComponent().getClassName());
    }

    /** The first fragment of a class, searched through the activity's fragments and their children. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Fragments are searched depth first, so a direct fragment of the activity is found before
        // one nested inside it.
        T f = find(activity.getSupportFragmentManager(), cls);
        // A missing fragment fails with its class name and not with a NullPointerException later
        // on.
        if (f == null) throw new AssertionError("no " + cls.getSimpleName());
        return f;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            // Null entries in the fragment list are skipped, so the search goes on past them.
            if (f == null) continue;
            if (cls.isInstance(f)) return (T) f;
            // The child fragment manager is searched before the next sibling, which makes the
            // search a depth-first walk.
            T inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The view of a parent fragment's child page, in the order the pager holds them. */
    private static View fragmentView(Fragment parent, int page) {
        ViewPager pager = parent.getView().findViewById(R.id.viewpager);
        // The page's view comes from the fragment the pager adapter returns for that position,
        // which must already have its view.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** The list of the first pull-to-refresh list under a view. */
    static ListView list(View root) {
        // The list is taken from the first PullToRefreshListView found, and getRefreshableView
        // returns the ListView inside it.
        PullToRefreshListView p = first(root, PullToRefreshListView.class);
        if (p == null) throw new AssertionError("no list");
        return p.getRefreshableView();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T first(View root, Class<T> cls) {
        // The root itself counts as a match, and children are searched depth first in child order.
        if (cls.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The data items of a list (headers and placeholder rows left out). */
    @SuppressWarnings("unchecked")
    static <T> List<T> items(ListView list, Class<T> cls) {
        List<T> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        // Header views wrap the real adapter, so the wrapped one is read and the header and footer
        // positions drop out.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        // A list with no adapter yet gives an empty list, so waits on items() keep polling and do
        // not throw.
        if (a == null) return out;
        for (int i = 0; i < a.getCount(); i++) {
            Object item;
            try {
                item = a.getItem(i);
            } catch (IndexOutOfBoundsException placeholderRow) {
                continue;
            }
            // Items of any other class are dropped, so only the wanted data type is returned.
            if (cls.isInstance(item)) out.add((T) item);
        }
        return out;
    }

    static <T> int indexOf(List<T> items, Predicate<T> p) {
        // The index of the first match is returned, so if two items match, the earlier one wins.
        for (int i = 0; i < items.size(); i++) if (p.test(items.get(i))) return i;
        throw new AssertionError("not found in " + items.size() + " items");
    }

    /** A freshly bound row for a data index (the adapter wires its click listeners). */
    static View row(ListView list, int index) {
        // A data index is moved past the headers: index 0 with one header is adapter position 1.
        int pos = index + list.getHeaderViewsCount();
        // Passing null as the convertView makes the adapter build a new row, so a reused view
        // cannot hold an old binding.
        return list.getAdapter().getView(pos, null, list);
    }

    static void clickItem(ListView list, int index) {
        int pos = index + list.getHeaderViewsCount();
        // The click goes through the list's own item click path, with a position that counts
        // headers and the adapter's id for it.
        list.performItemClick(row(list, index), pos, list.getAdapter().getItemId(pos));
    }

    /** Every text shown in the rows a list binds. */
    static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        // Every adapter position is bound, headers included, so texts in rows that would be off
        // screen are still collected.
        for (int i = 0; i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), out);
        return out;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * EditText and Button extend TextView, so their texts are collected too.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // A ListView is read through its adapter and not its children; the else keeps its child
        // views from being counted a second time.
        if (v instanceof ListView) out.addAll(texts((ListView) v));
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The current page is the child whose left edge equals the pager's scroll offset;
            // while the pager is mid-scroll no child matches and this throws.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no current page");
    }

    private static List<String> circleNames(HotCircleActivity hot, int page) {
        ViewPager pager = hot.findViewById(R.id.viewpager);
        // The fragment comes from the pager adapter's getItem for that tab's position.
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        ListView list = list(f.getView());
        // The wait means a tab that never loads fails with the polling helper's own failure and
        // not with an empty name list.
        AppRun.until(() -> !items(list, Circle.class).isEmpty());
        List<String> names = new ArrayList<>();
        for (Circle c : items(list, Circle.class)) names.add(c.name);
        return names;
    }
}
