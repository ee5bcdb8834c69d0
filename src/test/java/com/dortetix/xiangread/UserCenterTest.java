/*
 * Robolectric tests of the user centre: the me tab's profile and balance, the settings screen and
 * log out, editing one's own profile, following another user, the book lists, and the message hub.
 * Accounts come from AccountTest.register(), whose array is used here with the user id at 0, the
 * shown name at 2 and the password at 3. Setup that needs no screen goes through call(), which
 * sends one RequestInterface request and waits until the reply arrives with ServerNo SN000.
 * AppRun.server() answers the app's requests, and the tests use it to credit accounts or to stop
 * it. The helpers at the end walk view trees to read list rows, open entries and fill popups.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.usercenter.AboutXiangActivity;
import com.dortetix.xiangread.usercenter.BookListActivity;
import com.dortetix.xiangread.usercenter.ChangeUserInfoActivity;
import com.dortetix.xiangread.usercenter.FocusAndFunsActivity;
import com.dortetix.xiangread.usercenter.FragmentMyFuns;
import com.dortetix.xiangread.usercenter.FragmentUserCenter;
import com.dortetix.xiangread.usercenter.FragmentUserSelfComment;
import com.dortetix.xiangread.usercenter.FragmentUserSelfTopic;
import com.dortetix.xiangread.usercenter.UserAccountActivity;
import com.dortetix.xiangread.usercenter.UserCenterSetActivity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.UserHelpActivity;
import com.dortetix.xiangread.usercenter.UserSuggestActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.usercenter.message.MyMessageActivity;
import com.dortetix.xiangread.usercenter.message.SysMsgActivity;
import com.dortetix.xiangread.view.ShareBoard;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.dortetix.xiangread.AccountTest.register;
import static com.dortetix.xiangread.AccountTest.text;
import static com.dortetix.xiangread.AccountTest.type;
import static com.dortetix.xiangread.AccountTest.userCentre;
import static com.dortetix.xiangread.DiscoverTest.pullDown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre tab, settings and log out, my profile, other users, book lists and messages. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Shelf provider URI, used to empty the shelf and to check that a listed book was added.
     */
    private static final Uri SHELF = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");

    @Test
    public void userCentreShowsProfileBalanceSignVipAndRefreshes() {
        // register() leaves the new user signed in; u[0] is parsed as the numeric id for
        // crediting.
        String[] u = register();
        int uid = Integer.parseInt(u[0]);
        // The 50 is credited before the main screen starts, so the first balance load already
        // shows it.
        AppRun.server().credit(uid, 50);
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        // The profile loads after the tab is shown, so the test waits until the user's name
        // appears before reading the other fields.
        AppRun.until(() -> u[2].equals(text(main, R.id.user_name)));
        assertEquals(u[0], text(main, R.id.user_id));
        assertEquals("50香币  0香豆", itemText(main, R.id.item_user_account, R.id.second_title));
        assertEquals("签到", text(main, R.id.user_sign_state));
        assertEquals("连续签到0天", text(main, R.id.uninterrupt_signs));
        assertEquals("开通包月", itemText(main, R.id.item_user_vip, R.id.panel_click));
        assertEquals("1", itemText(main, R.id.item_user_msg, R.id.tip_with_red_oval));   // the welcome notice

        // pulling the header down far enough asks again
        AppRun.server().credit(uid, 30);
        // The 30 credited just above brings the balance to 50 + 30 = 80, and it only shows after
        // the header pull below triggers a reload.
        FragmentUserCenter centre = userCentre(main);
        // A zoom of -2000 is a long downward pull, and ending the zoom is the step that sends the
        // new request.
        centre.onPullZooming(-2000);
        centre.onPullZoomEnd();
        AppRun.until(() -> "80香币  0香豆".equals(itemText(main, R.id.item_user_account, R.id.second_title)));

        // the entries lead to their screens
        assertOpens(main, R.id.item_user_account, UserAccountActivity.class);
        assertOpens(main, R.id.item_user_msg, MyMessageActivity.class);
        Intent history = assertOpens(main, R.id.item_user_read_history, BookListActivity.class);
        // Reading history opens BookListActivity with from set to 3; the same class serves every
        // list kind selected by this extra.
        assertEquals(3, history.getIntExtra("from", -1));
        assertOpens(main, R.id.user_setting, UserCenterSetActivity.class);
        Intent mine = assertOpens(main, R.id.layout_user_info, UserDetailActivity.class);
        // The profile header opens the detail page for the user's own id, passed as a string.
        assertEquals(u[0], mine.getStringExtra("userid"));
    }

    @Test
    public void settingsSwitchesCacheHelpAboutFeedbackAndLogOut() throws Exception {
        register();
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        main.findViewById(R.id.user_setting).performClick();
        // The cast holds because the settings entry starts UserCenterSetActivity.
        UserCenterSetActivity set = (UserCenterSetActivity) AppRun.next(main);
        // Both switches write into app_config. Each read uses the opposite of the expected value
        // as its default, so a missing key would fail.
        SharedPreferences config = SPUtils.getSp(set, "app_config");

        // Each click flips pushmsg and the row's checkbox together, and a second click restores it
        // to true.
        set.findViewById(R.id.item_push_set).performClick();
        assertFalse(config.getBoolean("pushmsg", true));
        assertFalse(checkbox(set, R.id.item_push_set).isChecked());
        set.findViewById(R.id.item_push_set).performClick();
        assertTrue(config.getBoolean("pushmsg", false));
        // add_bookshell_set goes to false after one click and is left off.
        set.findViewById(R.id.item_add_shelf_set).performClick();
        assertFalse(config.getBoolean("add_bookshell_set", true));
        assertFalse(checkbox(set, R.id.item_add_shelf_set).isChecked());

        // A 4096-byte file in the cache directory shows whether clearing the cache really deletes
        // files there.
        File junk = new File(set.getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[4096]);
        set.findViewById(R.id.item_clear_cache).performClick();
        // Clearing first asks for confirmation, and only its positive button starts the work; the
        // test then waits for the completion toast.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive).performClick();
        AppRun.until(() -> "清理完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(junk.exists());

        set.findViewById(R.id.item_check_version).performClick();
        // The version check reports at once through a toast.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.item_recommen_friend).performClick();
        // Recommending to a friend opens a ShareBoard popup, which is dismissed again after the
        // check.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share instanceof ShareBoard && share.isShowing());
        share.dismiss();

        set.findViewById(R.id.item_help).performClick();
        assertTrue(AppRun.next(set) instanceof UserHelpActivity);
        set.findViewById(R.id.item_about_x5).performClick();
        Activity about = AppRun.next(set);
        assertTrue(about instanceof AboutXiangActivity);
        // The about screen puts the label checked here in front of the version.
        assertTrue(text(about, R.id.version_code).startsWith("版本号："));

        set.findViewById(R.id.item_suggest).performClick();
        Activity suggest = AppRun.next(set);
        assertTrue(suggest instanceof UserSuggestActivity);
        type(suggest, R.id.suggest_text, "夜间模式再暗一点就好了");
        type(suggest, R.id.suggest_phone_number, "13900000000");
        // The submit button sends the text and the phone number; on success a toast shows and the
        // screen finishes.
        suggest.findViewById(R.id.register_bt).performClick();
        AppRun.until(() -> "反馈提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(suggest.isFinishing());

        // Logging out hides its own button, switches the main screen to the logged-out panel and
        // resets last_userid to the string 0.
        set.findViewById(R.id.exit_login).performClick();
        AppRun.until(() -> !X5Read.getClientUser().isLogin());
        assertEquals(View.GONE, set.findViewById(R.id.exit_login).getVisibility());
        AppRun.until(() -> main.findViewById(R.id.layout_unlogin).getVisibility() == View.VISIBLE);
        assertEquals("0", SPUtils.getSp(set, "app_config").getString("last_userid", ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)          // the start command's graphics: pictures are decoded from files
    public void editMyProfilePhotoNicknameSexAndSignature() throws Exception {
        String[] u = register();
        // Opening the detail page with the user's own id makes the page title show the self label
        // once the data has loaded.
        UserDetailActivity me = AppRun.open(UserDetailActivity.class, new Intent().putExtra("userid", u[0]));
        AppRun.until(() -> "我".equals(text(me, R.id.title_text)));
        me.findViewById(R.id.set).performClick();
        ChangeUserInfoActivity edit = (ChangeUserInfoActivity) AppRun.next(me);

        // a picture from the gallery, cropped, as the avatar
        File picture = jpeg(new File(edit.getCacheDir(), "holiday.jpg"), 640, 480, 0x3366cc);
        // The logo popup offers a picture entry, and choosing it starts an ACTION_PICK for a
        // result.
        edit.findViewById(R.id.change_logo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning the file URI makes the screen ask for a crop with a 200 px output, written to
        // the file URI given as EXTRA_OUTPUT.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()), 200, 200, 0x33cc66);               // what the crop screen writes
        // The crop result carries no data; the screen reads the output file it named itself.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);

        edit.findViewById(R.id.change_nickname).performClick();
        // The nickname appends u[1] from index 7 on, and every later check rebuilds the same
        // string.
        typeInPopup(R.id.sign_name_pop, "新昵称" + u[1].substring(7));
        edit.findViewById(R.id.change_signName).performClick();
        typeInPopup(R.id.sign_name_pop, "今天也要读完一章");
        edit.findViewById(R.id.change_sex).performClick();
        // The sex popup holds a picker wheel, and drag() moves it 400 px upward.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.minute_pv);
        drag(picker, -400);                                                   // [男, 保密, 女]: up to 女
        AppRun.until(() -> "女".equals(text(edit, R.id.sex_tv)));

        // Saving sends the logo and the changed fields, and the success toast marks the end.
        edit.findViewById(R.id.changeinfo_true).performClick();
        AppRun.until(() -> "用户信息更改成功".equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferences sp = SPUtils.getSp(edit, "user_info_" + u[0]);
        String logo = sp.getString("logo", "");
        // The stored logo URL must follow the server's upload pattern, with the user's id and a
        // number. Its downloaded bytes must equal the cropped file at the config's logo path.
        assertTrue(logo, logo.matches("http://images\\.example/upload/logo/\\d/logo_" + u[0] + "_\\d+\\.jpg"));
        assertArrayEquals(Files.readAllBytes(new File(X5Read.getConfig().getUserLogoPath()).toPath()), fetch(logo));
        assertEquals("新昵称" + u[1].substring(7), sp.getString("nickname", ""));
        // The sex shown in the check above is stored as the string 2.
        assertEquals("2", sp.getString("sex", ""));
        assertEquals("今天也要读完一章", sp.getString("description", ""));

        // my page shows it back
        AppRun.until(() -> ("新昵称" + u[1].substring(7)).equals(text(me, R.id.user_name)));
        assertEquals("今天也要读完一章", text(me, R.id.signture));
        // A fresh page, built after the save, must also load the new name.
        UserDetailActivity again = AppRun.open(UserDetailActivity.class, new Intent().putExtra("userid", u[0]));
        AppRun.until(() -> again.findViewById(R.id.userscroll).getVisibility() == View.VISIBLE);
        assertEquals("新昵称" + u[1].substring(7), text(again, R.id.user_name));
    }

    @Test
    public void savingANewNicknameLeavesAnEmptySignatureEmpty() {
        String[] u = register();
        ChangeUserInfoActivity edit = AppRun.open(ChangeUserInfoActivity.class, null);
        // An empty signature shows placeholder text, but saving must store description as an empty
        // string and not as that placeholder.
        assertEquals("这个人很懒，什么都没有留下", text(edit, R.id.sign_text));
        edit.findViewById(R.id.change_nickname).performClick();
        typeInPopup(R.id.sign_name_pop, "昵称" + u[1].substring(7));
        edit.findViewById(R.id.changeinfo_true).performClick();
        AppRun.until(() -> "用户信息更改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The null default makes a missing description key fail the check.
        assertEquals("", SPUtils.getSp(edit, "user_info_" + u[0]).getString("description", null));
    }

    @Test
    public void followAnotherUserSeeTheListsAndUnfollow() {
        String[] u = register();
        // User 2 is an existing account on the server, whose title name the test waits for.
        UserDetailActivity other = AppRun.open(UserDetailActivity.class, new Intent().putExtra("userid", "2"));
        AppRun.until(() -> "青岚".equals(text(other, R.id.title_text)));
        // Another user's page shows the follow button with its follow label.
        assertEquals(View.VISIBLE, other.findViewById(R.id.add_care).getVisibility());
        assertEquals("+关注", text(other, R.id.add_care));
        other.findViewById(R.id.add_care).performClick();
        AppRun.until(() -> "已关注".equals(text(other, R.id.add_care)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        other.findViewById(R.id.funs_kind).performClick();
        FocusAndFunsActivity fans = (FocusAndFunsActivity) AppRun.next(other);
        // The fans entry opens FocusAndFunsActivity on page 1, where the new follower's name must
        // appear.
        assertEquals(1, fans.getIntent().getIntExtra("page", 0));
        AppRun.until(() -> names(fans).contains(u[2]));

        FocusAndFunsActivity mine = AppRun.open(FocusAndFunsActivity.class, new Intent().putExtra("userid", u[0]).putExtra("page", 0));
        AppRun.until(() -> names(mine).contains("青岚"));
        // Page 0 opens on the follows tab, and its radio button is checked.
        assertTrue(((RadioButton) mine.findViewById(R.id.myfocus)).isChecked());

        // A second click on the same button unfollows, and the label returns.
        other.findViewById(R.id.add_care).performClick();
        AppRun.until(() -> "+关注".equals(text(other, R.id.add_care)));
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        FocusAndFunsActivity after = AppRun.open(FocusAndFunsActivity.class, new Intent().putExtra("userid", "2").putExtra("page", 1));
        // A fixed wait is used rather than until, because the expected result is an absence.
        AppRun.idle(1500);
        assertFalse(names(after).contains(u[2]));
    }

    @Test
    public void fansListRefreshedAfterTheLastFanLeftIsEmpty() {
        String[] star = register();
        // The second register() signs the fan in, so the follow requests below come from the fan.
        String fan = register()[2];
        call(done -> RequestInterface.toggleFocus(star[0], 1, done, e -> done.onResponse(null)));
        FocusAndFunsActivity page = AppRun.open(FocusAndFunsActivity.class, new Intent().putExtra("userid", star[0]).putExtra("page", 1));
        AppRun.until(() -> names(page).contains(fan));
        // toggleFocus with 1 made the fan a follower, and with 2 it removes the fan again, as the
        // checks before and after show.
        call(done -> RequestInterface.toggleFocus(star[0], 2, done, e -> done.onResponse(null)));
        // Calls the refresh handler of the fans fragment directly instead of pulling the list by
        // touch.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMyFuns) ((FragmentMyFuns) f).onPullDownToRefresh(null);
        }
        AppRun.idle(1500);
        assertFalse(names(page).contains(fan));
    }

    @Test
    public void anotherUsersListsStayHisWhenTheScreenIsRecreated() {
        String fan = register()[2];
        // The signed-in new user follows user 2, so user 2's fans list has a known entry to look
        // for.
        call(done -> RequestInterface.toggleFocus("2", 1, done, e -> done.onResponse(null)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusAndFunsActivity.class).putExtra("userid", "2").putExtra("page", 1);
        ActivityController<FocusAndFunsActivity> page = Robolectric.buildActivity(FocusAndFunsActivity.class, intent).setup();
        AppRun.until(() -> names(page.get()).contains(fan));
        page.recreate();                                          // e.g. turned to landscape
        AppRun.until(() -> names(page.get()).contains(fan));

        intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("userid", "2");
        ActivityController<UserDetailActivity> home = Robolectric.buildActivity(UserDetailActivity.class, intent).setup();
        for (int round = 0; round < 2; round++) {                 // his book comment, before and after
            UserDetailActivity shown = home.get();
            AppRun.until(() -> shown.findViewById(R.id.userscroll).getVisibility() == View.VISIBLE);
            ((RadioButton) shown.findViewById(R.id.user_detail_rb_comment)).setChecked(true);
            AppRun.until(() -> views(shown.getWindow().getDecorView(), TextView.class).stream()
                    .anyMatch(t -> t.getText().toString().contains("谢谢喜欢，会好好写下去的。")));
            // Only the first round recreates, so the second round reads the rebuilt activity from
            // home.get() and checks the same comment again.
            if (round == 0) home.recreate();
        }
    }

    @Test
    public void aPullDownOnMyTopicsOrCommentsThatFailsEndsThePull() {
        String[] u = register();
        UserDetailActivity me = AppRun.open(UserDetailActivity.class, new Intent().putExtra("userid", u[0]));
        AppRun.until(() -> me.findViewById(R.id.userscroll).getVisibility() == View.VISIBLE);
        ((RadioButton) me.findViewById(R.id.user_detail_rb_comment)).setChecked(true);   // the comments tab loads when first shown
        // One second lets the comments tab finish its first load before the server is stopped.
        AppRun.idle(1000);
        AppRun.server().stop();                                                             // the network is gone
        for (android.support.v4.app.Fragment f : me.getSupportFragmentManager().getFragments()) {
            // Only the topic and comment fragments are pulled. Each must start refreshing and then
            // stop once the failed request returns.
            if (!(f instanceof FragmentUserSelfTopic || f instanceof FragmentUserSelfComment)) continue;
            PullToRefreshListView list = f.getView().findViewById(R.id.listview);
            pullDown(list);
            assertTrue(list.isRefreshing());
            AppRun.until(() -> !list.isRefreshing());
        }
    }

    @Test
    public void bookListsOfEachKindAndAddingToTheShelf() {
        String[] u = register();
        ShelfUtil.deleteAll(RuntimeEnvironment.getApplication().getContentResolver(), SHELF);   // an earlier start may have seeded it
        // Lists the works of user 2 and waits until either the list or the empty view shows.
        BookListActivity works = list(BookListActivity.WORK, "2");
        assertEquals("作品", text(works, R.id.title_bar_title));
        List<String> titles = titles(works);
        // User 2's works include two of the titles and exclude the third.
        assertTrue(titles.toString(), titles.contains("山河旧梦") && titles.contains("星海拾光") && !titles.contains("青灯夜话"));

        ListView rows = ((com.lib.basicframwork.pulltorefresh.PullToRefreshListView) works.findViewById(R.id.listview)).getRefreshableView();
        int at = titles.indexOf("山河旧梦");
        // Builds the row view straight from the adapter, whose positions count the list's header
        // views; hence the offset.
        View row = rows.getAdapter().getView(at + rows.getHeaderViewsCount(), null, rows);
        TextView add = row.findViewById(R.id.add_shelf);
        assertEquals("加书架", add.getText().toString());
        // The click flips the label and inserts the book into the shelf provider; the last lines
        // show that this row's book id is 1001.
        add.performClick();
        assertEquals("已加入", add.getText().toString());
        assertTrue(ShelfUtil.contains(works.getContentResolver(), SHELF, "1001"));

        assertEquals("收藏", text(list(BookListActivity.FAV, u[0]), R.id.title_bar_title));
        BookListActivity subs = list(BookListActivity.SUB, u[0]);
        assertEquals("订阅", text(subs, R.id.title_bar_title));
        assertEquals(View.VISIBLE, subs.findViewById(R.id.no_record).getVisibility());     // nothing bought yet
        assertEquals("阅读历史", text(list(BookListActivity.HISTORY, u[0]), R.id.title_bar_title));
        // Crediting 20 and then buying book 1002 through call() adds one purchase record, which
        // must be the only title in the single-purchase list.
        AppRun.server().credit(Integer.parseInt(u[0]), 20);
        call(done -> RequestInterface.buySingleBook(1002, "", done, e -> done.onResponse(null)));
        BookListActivity single = list(BookListActivity.SINGLE_RECORD, u[0]);
        assertEquals("单本购买记录", text(single, R.id.title_bar_title));
        assertEquals("[星海拾光]", titles(single).toString());

        // a row opens the book
        rows.performItemClick(rows, at + rows.getHeaderViewsCount(), 0);
        // The row click uses the same header-offset position and starts the book with articleid
        // 1001.
        assertEquals("1001", shadowOf(works).getNextStartedActivity().getStringExtra("articleid"));
    }

    @Test
    public void messagesHubLeadsToNoticesBookRepliesRepliesAndLikes() throws Exception {
        String[] a = register();
        // User a's comment on book 1001 and a dynamic post are created through call(), and the
        // post's _id becomes tid.
        String commentId = bookComment(a[0], "这本书的开头真好");
        JSONObject dynamic = call(done -> RequestInterface.addDynamic("读完第一卷", "今天读完了第一卷", new JSONArray(), 0, "", 0, done, e -> done.onResponse(null)));
        int tid = dynamic.getJSONObject("ResultData").getJSONObject("record").getInt("_id");

        // someone else answers, follows and likes
        String b = register()[2];
        // From here the second user is signed in: a reply to a's comment, a follow, a comment on
        // the post, and dynamicManage with code 9, after which a's likes list shows the like.
        reply(commentId, a[0], "同感，第二卷更好");
        call(done -> RequestInterface.toggleFocus(a[0], 1, done, e -> done.onResponse(null)));
        call(done -> RequestInterface.dynamicAddComment(a[0], tid, 1, 0, 0, 0, "恭喜恭喜", new JSONArray(), done, e -> done.onResponse(null)));
        call(done -> RequestInterface.dynamicManage(a[0], tid, 9, done, e -> done.onResponse(null)));

        logInAgain(a);                                            // back as the first user

        MyMessageActivity hub = AppRun.open(MyMessageActivity.class, null);
        // The hub's rows are read from the adapter's items, skipping null items.
        ListView categories = ((com.lib.basicframwork.pulltorefresh.PullToRefreshListView) hub.findViewById(R.id.listview)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            Object item = categories.getAdapter().getItem(i);
            if (item != null) rows.add(item.toString());
        }
        // The hub must list exactly these four categories, in this order.
        assertEquals("[书评回复, 回复我的, 赞我的, 系统消息]", rows.toString());

        Activity notices = openCategory(hub, categories, "系统消息");
        assertTrue(notices instanceof SysMsgActivity);
        // The system notices must hold the follow notice built from the second user's name, and
        // the welcome notice.
        AppRun.until(() -> texts(notices).contains(b + " 关注了你"));
        assertTrue(texts(notices).contains("欢迎来到书城，祝你阅读愉快。"));

        Activity bookReplies = openCategory(hub, categories, "书评回复");
        AppRun.until(() -> texts(bookReplies).contains("同感，第二卷更好"));
        assertTrue(texts(bookReplies).toString(), texts(bookReplies).contains(b));

        Activity replies = openCategory(hub, categories, "回复我的");
        AppRun.until(() -> texts(replies).stream().anyMatch(t -> t.contains("恭喜恭喜")));

        Activity likes = openCategory(hub, categories, "赞我的");
        AppRun.until(() -> texts(likes).contains("赞了我的动态"));
        assertTrue(texts(likes).contains("读完第一卷"));
    }

    @Test
    public void aBookReplyShowsAllOfMyCommentWithTwoTags() throws Exception {
        String[] a = register();
        // The comment holds two tags between # marks, and the reply page must show the whole text
        // after its prefix.
        String commentId = bookComment(a[0], "喜欢#第一卷#和#第二卷#的结尾");
        register();
        reply(commentId, a[0], "我也喜欢");
        logInAgain(a);

        // The type extra opens the hub straight on the book-reply list.
        MyMessageActivity replies = AppRun.open(MyMessageActivity.class, new Intent().putExtra("type", MyMessageActivity.TYPE_BOOK_REPLY));
        AppRun.until(() -> texts(replies).contains("我也喜欢"));
        assertTrue(texts(replies).toString(), texts(replies).contains("来自我的评论：喜欢#第一卷#和#第二卷#的结尾"));
    }

    // ---- helpers ----

    /** The signed-in user comments on book 1001; gives the comment's id. */
    private static String bookComment(String uid, String text) throws Exception {
        // Sends a comment with 1 and two 0 ids, against 2 and the comment id twice in reply(), and
        // returns the new comment's id from ResultData.
        JSONObject comment = call(done -> RequestInterface.sendComment(X5Read.getConfig().getUrl("url_add_comment"), "1001", 1, "0", "0",
                uid, "", "", "评论了《1001》", text, "", done, e -> done.onResponse(null)));
        return comment.getJSONObject("ResultData").getJSONObject("comment").getString("id");
    }

    /** The signed-in user replies to a comment by toUid on book 1001. */
    private static void reply(String commentId, String toUid, String text) {
        // Passes the comment id in both id slots and the current user's id as the sender.
        call(done -> RequestInterface.sendComment(X5Read.getConfig().getUrl("url_add_comment"), "1001", 2, commentId, commentId,
                X5Read.getClientUser().getUserId(), toUid, "", "", text, "", done, e -> done.onResponse(null)));
    }

    /** Signs out, then in again through the login screen as a registered user (from register()). */
    private static void logInAgain(String[] user) {
        // clearUserInfo drops the session so that the login screen has to sign the user in again.
        X5Read.getApplication().clearUserInfo();
        UserLoginActivity login = AppRun.open(UserLoginActivity.class, null);
        // user[2] is the login name and user[3] the password from register().
        type(login, R.id.user_name, user[2]);
        type(login, R.id.user_password, user[3]);
        login.findViewById(R.id.login_tv).performClick();
        AppRun.until(() -> X5Read.getClientUser().isLogin());
    }

    private static Intent assertOpens(Activity from, int id, Class<?> cls) {
        // Clicks the view, then checks and returns the intent it started.
        from.findViewById(id).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String itemText(Activity a, int item, int part) {
        // Looks up part inside the item's view, because several items share child ids such as
        // second_title.
        return ((TextView) a.findViewById(item).findViewById(part)).getText().toString();
    }

    private static CheckBox checkbox(Activity a, int item) {
        // Each settings row holds its own panel_check, so the lookup goes through the row.
        return a.findViewById(item).findViewById(R.id.panel_check);
    }

    private static BookListActivity list(int from, String userid) {
        BookListActivity a = AppRun.open(BookListActivity.class, new Intent().putExtra("from", from).putExtra("userid", userid));
        // Waits for either the list or the empty-record view to show, so callers can check both
        // outcomes.
        AppRun.until(() -> a.findViewById(R.id.listview).getVisibility() == View.VISIBLE || a.findViewById(R.id.no_record).getVisibility() == View.VISIBLE);
        return a;
    }

    private static List<String> titles(BookListActivity a) {
        ListView rows = ((com.lib.basicframwork.pulltorefresh.PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        List<String> out = new ArrayList<>();
        ListAdapter ad = rows.getAdapter();
        // Skips the header and footer positions and builds each row view to read its title.
        for (int i = rows.getHeaderViewsCount(); i < ad.getCount() - rows.getFooterViewsCount(); i++) {
            out.add(((TextView) ad.getView(i, null, rows).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** The texts of every row the list views of an activity hold (rows built from their adapters). */
    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (ListView lv : views(a.getWindow().getDecorView(), ListView.class)) {
            ListAdapter ad = lv.getAdapter();
            if (ad == null) continue;
            for (int i = 0; i < ad.getCount(); i++) {
                // Skips header slots whose item is null; every other row is built, even when its
                // item is null.
                if (ad.getItem(i) == null && i < lv.getHeaderViewsCount()) continue;
                // Collects every TextView of the row, so one row can add several strings.
                for (TextView t : views(ad.getView(i, null, lv), TextView.class)) out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static List<String> names(FocusAndFunsActivity a) {
        // Follow and fan lists are read as plain row texts.
        return texts(a);
    }

    /**
     * Depth-first collection in pre-order that includes v itself, so the order of results follows
     * the tree.
     */
    private static <T extends View> List<T> views(View v, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), cls));
        }
        return out;
    }

    private static Activity openCategory(MyMessageActivity hub, ListView categories, String name) {
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            // Matches by equality between the adapter item and the name, then clicks position i
            // with id i.
            if (name.equals(categories.getAdapter().getItem(i))) {
                categories.performItemClick(categories, i, i);
                return AppRun.next(hub);
            }
        }
        // Reached only when no category matches the name.
        throw new AssertionError("no " + name);
    }

    private static void typeInPopup(int id, String text) {
        // The nickname and signature popups share these ids, so one helper fills either: set the
        // field in the latest popup, then press its save button.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) content.findViewById(id)).setText(text);
        content.findViewById(R.id.save_sign_name).performClick();
    }

    private static void drag(View v, float dy) {
        // Sends down, move and up at x 10, from y 500 to 500 + dy, 50 ms apart, then idles 500 ms
        // so the wheel can settle.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
        AppRun.idle(500);
    }

    /** A real JPEG file of one colour. */
    private static File jpeg(File f, int w, int h, int rgb) throws Exception {
        // Paints every pixel with one colour and writes a JPEG, creating the parent directories
        // first.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, rgb);
        f.getAbsoluteFile().getParentFile().mkdirs();
        javax.imageio.ImageIO.write(img, "jpg", f);
        return f;
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response of the URL; here the URL is the uploaded logo on the server.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Lets a lambda send one request with the success listener it is given.
     */
    interface Call {
        void send(com.android.volley.Response.Listener<JSONObject> done);
    }

    /** Sends one of the app's requests and waits for its reply. */
    private static JSONObject call(Call c) {
        // Single-element arrays let the listener lambda, which can only capture effectively final
        // locals, store the reply and the done flag.
        JSONObject[] got = {null};
        boolean[] done = {false};
        // The error callbacks in callers pass null to the listener, so a failure also ends the
        // wait and then fails assertNotNull.
        c.send(r -> {
            got[0] = r;
            done[0] = true;
        });
        AppRun.until(() -> done[0]);
        assertNotNull(got[0]);
        // Each request here must answer ServerNo SN000, and the reply text serves as the failure
        // message.
        assertEquals(got[0].toString(), "SN000", got[0].optString("ServerNo"));
        return got[0];
    }
}
