/*
 * Robolectric tests that walk the account screens of the app against a live request layer: they
 * type into fields, click views and then wait with AppRun.until for the asynchronous answer. Each
 * test checks the global client user from X5Read, the stored preferences, the latest toast and the
 * activity started next. The helpers at the end register a fresh user with a random phone number,
 * so a test never depends on an account left by another. Login state is shared app-wide, which is
 * why several tests call clearUserInfo before opening a login screen.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortetix.xiangread.usercenter.ChangePasswordActivity;
import com.dortetix.xiangread.usercenter.FragmentUserCenter;
import com.dortetix.xiangread.usercenter.loginfolder.FindPassWordActivity;
import com.dortetix.xiangread.usercenter.loginfolder.QuickLoginSettingActivity;
import com.dortetix.xiangread.usercenter.loginfolder.RegisterActivity;
import com.dortetix.xiangread.usercenter.loginfolder.RegisterActivitySecondActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserHobbyActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.usercenter.util.CheckUsernamePasswordUtil;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password and SMS login, the sign-in SDK buttons, registration, forgotten and changed passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Password login started from the "me" tab: checks the stored login way, the per-user token,
     * the push alias and that the user centre redraws with the new user.
     */
    @Test
    public void passwordLoginFromTheUserCentreStoresTheUser() throws Exception {
        // register() leaves the new user logged in; clearing it makes the user centre show its
        // logged-out layout, which the assertion below relies on.
        String[] u = register();
        X5Read.getApplication().clearUserInfo();
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_unlogin).getVisibility());
        main.findViewById(R.id.layout_user_info).performClick();
        // The login screen opened by the user-info click.
        Activity login = AppRun.next(main);

        type(login, R.id.user_name, u[2]);
        type(login, R.id.user_password, u[3]);
        login.findViewById(R.id.login_tv).performClick();
        // The login request is asynchronous, so the test waits for the client user to flip to
        // logged in before reading anything it stored.
        AppRun.until(() -> X5Read.getClientUser().isLogin());

        assertEquals(u[0], X5Read.getClientUser().getUserId());
        SharedPreferences config = SPUtils.getSp(main, "app_config");
        assertEquals(u[0], config.getString("last_userid", ""));
        // A password login is stored as way 1; the SMS login test below expects 2.
        assertEquals(1, config.getInt("last_login_way", 0));
        // Preferences are kept per user, in a file named after the user id.
        SharedPreferences user = SPUtils.getSp(main, "user_info_" + u[0]);
        assertEquals(X5Read.getClientUser().getToken(), user.getString("token", ""));
        assertTrue(user.getInt("0", 0) > 0);
        // alias() reads the push SDK's static alias field, so this checks that login set the alias
        // to the user id.
        assertEquals(u[0], alias());
        assertTrue(login.isFinishing());
        // the user centre heard of the login and shows the user
        AppRun.until(() -> u[2].equals(text(main, R.id.user_name)));
        assertEquals(u[0], text(main, R.id.user_id));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_info).getVisibility());
    }

    /**
     * Wrong password and unknown name get the server's own messages; a password under six
     * characters is refused before any request.
     */
    @Test
    public void refusedLoginsShowTheServersReasonAndStayLoggedOut() {
        String[] u = register();
        X5Read.getApplication().clearUserInfo();
        UserLoginActivity login = AppRun.open(UserLoginActivity.class, null);

        loginWith(login, u[2], "wrong_" + u[3]);
        AppRun.until(() -> "密码输入错了(╥╯^╰╥)".equals(ShadowToast.getTextOfLatestToast()));
        loginWith(login, "nobody" + u[1], u[3]);
        AppRun.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // too short to send
        ShadowToast.reset();
        // Five characters fail the local password rule, so the toast is there at once and no
        // waiting is needed.
        loginWith(login, u[2], "12345");
        assertEquals("密码输入错了(╥╯^╰╥)", ShadowToast.getTextOfLatestToast());
        assertFalse(X5Read.getClientUser().isLogin());
        assertFalse(login.isFinishing());
    }

    /**
     * A second login of the same account makes the app's own session stale; the next refresh of
     * the user centre must log out and open the login page.
     */
    @Test
    public void aLoginElsewhereLogsOutAndOpensTheLoginPage() {
        String[] u = register();
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        AppRun.until(() -> u[2].equals(text(main, R.id.user_name)));

        // another device logs in: the server now names a later login time than the app's
        boolean[] done = {false};
        // Calls the login request directly, as another device would; done is set on success and on
        // error so the wait ends either way.
        RequestInterface.login(u[2], u[3], 1, r -> done[0] = true, e -> done[0] = true);
        AppRun.until(() -> done[0]);
        // Drops activities started earlier, so the one read after the refresh is the login page
        // the logout opened.
        shadowOf(main).clearNextStartedActivities();
        FragmentUserCenter centre = userCentre(main);
        // A large negative zoom followed by the end call imitates pulling the header down and
        // releasing it, which triggers the refresh.
        centre.onPullZooming(-2000);                   // pull the header down and let go: refresh
        centre.onPullZoomEnd();
        AppRun.until(() -> !X5Read.getClientUser().isLogin());

        assertEquals("您的帐号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        // After logout the client user's id reads "0".
        assertEquals("0", X5Read.getClientUser().getUserId());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
        // The backfrom extra marks the login page as opened by the forced logout.
        assertTrue(started.getBooleanExtra("backfrom", false));

        // logging in again there returns to where the user was, without a new main screen
        UserLoginActivity login = AppRun.open(UserLoginActivity.class, started);
        loginWith(login, u[2], u[3]);
        AppRun.until(() -> X5Read.getClientUser().isLogin());
        assertTrue(login.isFinishing());
        // With backfrom set, a successful login only finishes the page and starts nothing further.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * SMS login of an unknown phone logs in, then asks for a nickname and password, then for
     * reading preferences.
     */
    @Test
    public void smsLoginOfANewPhoneAsksForNicknameAndPassword() {
        String phone = newPhone();
        UserLoginActivity login = AppRun.open(UserLoginActivity.class, null);
        login.findViewById(R.id.quick_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_quick_login).getVisibility());
        type(login, R.id.phone_number, phone);
        login.findViewById(R.id.send_code).performClick();
        // The send button goes disabled once the code request is under way, which marks the start
        // of the countdown.
        AppRun.until(() -> !login.findViewById(R.id.send_code).isEnabled());
        String code = AppRun.server().lastSmsCode(phone);

        // a mistyped code is refused on the phone
        type(login, R.id.auth_code, code.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.login_tv).performClick();
        assertEquals("验证码无效，检查看看 (..•˘_˘•..)", ShadowToast.getTextOfLatestToast());
        assertFalse(X5Read.getClientUser().isLogin());

        type(login, R.id.auth_code, code);
        login.findViewById(R.id.login_tv).performClick();
        AppRun.until(() -> X5Read.getClientUser().isLogin());
        // SMS login is stored as way 2.
        assertEquals(2, SPUtils.getSp(login, "app_config").getInt("last_login_way", 0));
        Activity setting = AppRun.next(login);
        assertTrue(setting instanceof QuickLoginSettingActivity);

        // the password rule is checked before anything is sent
        type(setting, R.id.username, "快读" + phone.substring(7));
        // Three characters break the 6-20 rule, so the toast appears without a request.
        type(setting, R.id.password, "abc");
        setting.findViewById(R.id.complete).performClick();
        assertEquals("密码只能由6-20个字母/数字或下划线组合", ShadowToast.getTextOfLatestToast());
        type(setting, R.id.password, "quick_" + phone.substring(7));
        setting.findViewById(R.id.complete).performClick();
        AppRun.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity hobby = AppRun.next(setting);
        assertTrue(hobby instanceof UserHobbyActivity);
        // isFirst tells the preference screen it follows a first login.
        assertTrue(hobby.getIntent().getBooleanExtra("isFirst", false));

        // the phone and the new password now log in
        X5Read.getApplication().clearUserInfo();
        UserLoginActivity again = AppRun.open(UserLoginActivity.class, null);
        // The phone number works as the login name with the password set above.
        loginWith(again, phone, "quick_" + phone.substring(7));
        AppRun.until(() -> X5Read.getClientUser().isLogin());
    }

    /**
     * The countdown for a second code restarts at 45 rather than continuing from the first one.
     */
    @Test
    public void aSecondSmsCodeCountsDownFromTheStart() {
        UserLoginActivity login = AppRun.open(UserLoginActivity.class, null);
        login.findViewById(R.id.quick_login).performClick();
        type(login, R.id.phone_number, newPhone());
        login.findViewById(R.id.send_code).performClick();
        AppRun.until(() -> !login.findViewById(R.id.send_code).isEnabled());
        // After 45 simulated seconds the first countdown has run out and the button shows its idle
        // text again.
        AppRun.idle(45000);
        assertEquals("获取验证码", text(login, R.id.send_code));

        type(login, R.id.phone_number, newPhone());
        login.findViewById(R.id.send_code).performClick();
        AppRun.until(() -> !login.findViewById(R.id.send_code).isEnabled());
        // The new countdown shows 45, its full length, not what was left of the first.
        assertEquals("重新获取(45)", text(login, R.id.send_code));
        AppRun.idle(2000);
        // Two seconds in, the button is still disabled.
        assertFalse(login.findViewById(R.id.send_code).isEnabled());
    }

    /**
     * In the test environment none of the sign-in SDKs gets a user, so each reports cancel or
     * failure by toast.
     */
    @Test
    public void qqWeChatWeiboAndHuaweiSignInsFindNobodySignedIn() {
        UserLoginActivity login = AppRun.open(UserLoginActivity.class, null);
        login.findViewById(R.id.qq_login).performClick();
        AppRun.until(() -> "QQ登录取消！".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.weixin_login).performClick();
        AppRun.until(() -> "微信登录取消！".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.sina_login).performClick();
        AppRun.until(() -> "微博登录取消！".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.hms_login).performClick();   // shown on Huawei phones only
        AppRun.until(() -> "授权失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Half a second more lets any late callback run before checking that nobody got logged in.
        AppRun.idle(500);
        assertFalse(X5Read.getClientUser().isLogin());
        assertFalse(login.isFinishing());
    }

    /**
     * Two-step registration: phone and SMS code, then name, password and accepted terms;
     * afterwards the phone counts as taken.
     */
    @Test
    public void registerWithAnSmsCodeThenPickReadingPreferences() {
        UserLoginActivity login = AppRun.open(UserLoginActivity.class, null);
        login.findViewById(R.id.title_right).performClick();
        Activity reg = AppRun.next(login);
        assertTrue(reg instanceof RegisterActivity);
        String phone = newPhone();
        type(reg, R.id.et_phone_num, phone);
        reg.findViewById(R.id.tv_get_code).performClick();
        // startsWith is used because only the start of the sent-code toast is fixed.
        AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已经发送"));
        String code = AppRun.server().lastSmsCode(phone);
        type(reg, R.id.et_auth_code, code.equals("000000") ? "000001" : "000000");
        reg.findViewById(R.id.next_step).performClick();
        assertEquals("验证码输错了，检查看看 (..•˘_˘•..)", ShadowToast.getTextOfLatestToast());
        // A wrong code is refused on the phone and does not open the second step.
        assertNull(shadowOf(reg).peekNextStartedActivity());
        type(reg, R.id.et_auth_code, code);
        reg.findViewById(R.id.next_step).performClick();
        Activity second = AppRun.next(reg);
        assertTrue(second instanceof RegisterActivitySecondActivity);

        // "r" plus the last eight digits of the phone, nine characters, inside the 2-20 name rule.
        String name = "r" + phone.substring(3);
        type(second, R.id.user_name, name);
        type(second, R.id.user_password, "regpass1");
        second.findViewById(R.id.register_bt).performClick();
        // Registering before the terms box is ticked only shows this toast.
        assertEquals("请同意相关服务条款!", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.agree_service).performClick();
        second.findViewById(R.id.register_bt).performClick();
        AppRun.until(() -> X5Read.getClientUser().isLogin());
        String uid = X5Read.getClientUser().getUserId();
        assertEquals(name, SPUtils.getSp(second, "user_info_" + uid).getString("username", ""));

        UserHobbyActivity hobby = (UserHobbyActivity) AppRun.next(second);
        GridView types = hobby.findViewById(R.id.book_type_gv);
        View first = types.getAdapter().getView(0, null, types);
        first.findViewById(R.id.book_type_img).performClick();
        hobby.findViewById(R.id.go_bookstore).performClick();
        AppRun.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Picking the first book type stores "[21]" under a preference file named app_config plus
        // the user id.
        assertEquals("[21]", SPUtils.getSp(hobby, "app_config" + uid).getString("user_preference", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(hobby).getNextStartedActivity().getComponent().getClassName());

        // the phone and the name are now taken
        RegisterActivity reg2 = AppRun.open(RegisterActivity.class, null);
        type(reg2, R.id.et_phone_num, phone);
        reg2.findViewById(R.id.tv_get_code).performClick();
        // The same phone now gets this toast instead of a code.
        AppRun.until(() -> "该手机号已经注册过了喔！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Changing the password checks the old one on the server and the new one locally; the
     * forgotten-password screen then resets it by SMS.
     */
    @Test
    public void changeThenResetThePasswordBySms() {
        String[] u = register();
        ChangePasswordActivity change = AppRun.open(ChangePasswordActivity.class, null);
        changePassword(change, "wrong_old", "newpass_1", "newpass_1");
        AppRun.until(() -> "原密码输入错了(╥╯^╰╥)！".equals(ShadowToast.getTextOfLatestToast()));
        // Mismatched new passwords are caught before sending, so the toast is read at once.
        changePassword(change, u[3], "newpass_1", "newpass_2");
        assertEquals("新密码输入不一致，检查看看 (..•˘_˘•..)", ShadowToast.getTextOfLatestToast());
        // The space breaks the letters/digits/underscore rule.
        changePassword(change, u[3], "bad pass", "bad pass");
        assertEquals("新密码只能由6-20个字母/数字或下划线组合", ShadowToast.getTextOfLatestToast());
        changePassword(change, u[3], "newpass_1", "newpass_1");
        AppRun.until(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isFinishing());
        // logsIn asks the server directly, so this proves the change reached the server, not just
        // the screen.
        assertTrue(logsIn(u[2], "newpass_1"));

        // forgotten: a code to the phone sets a new one
        X5Read.getApplication().clearUserInfo();
        UserLoginActivity login = AppRun.open(UserLoginActivity.class, null);
        login.findViewById(R.id.find_password_tv).performClick();
        Activity find = AppRun.next(login);
        assertTrue(find instanceof FindPassWordActivity);
        type(find, R.id.phone_number_et, u[1]);
        find.findViewById(R.id.phone_authcode_bt).performClick();
        AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已经发送"));
        String code = AppRun.server().lastSmsCode(u[1]);
        type(find, R.id.phone_authcode_et, code);
        type(find, R.id.phone_password_et, "abc");
        find.findViewById(R.id.submit_bt).performClick();
        assertEquals("新密码只能由6-20个字母/数字或下划线组合", ShadowToast.getTextOfLatestToast());
        type(find, R.id.phone_password_et, "reset_pw9");
        find.findViewById(R.id.submit_bt).performClick();
        // The success toast ends with a space, and the match is exact.
        AppRun.until(() -> "修改成功 ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(find.isFinishing());
        assertTrue(logsIn(u[2], "reset_pw9"));
        // The reset replaced the changed password, which no longer logs in.
        assertFalse(logsIn(u[2], "newpass_1"));

        // an unregistered phone gets no code
        Activity find2 = AppRun.open(FindPassWordActivity.class, null);
        type(find2, R.id.phone_number_et, newPhone());
        find2.findViewById(R.id.phone_authcode_bt).performClick();
        AppRun.until(() -> "手机号未注册，先去注册一个吧~".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * getPassword returns true when the password breaks the rule; checkUsername returns "" for a
     * good name and an error text otherwise.
     */
    @Test
    public void namesAndPasswordsFollowTheRules() {
        assertFalse(CheckUsernamePasswordUtil.getPassword("abc_123"));
        assertTrue(CheckUsernamePasswordUtil.getPassword("abc12"));              // under 6
        assertTrue(CheckUsernamePasswordUtil.getPassword("abcdefghij0123456789x")); // over 20
        assertTrue(CheckUsernamePasswordUtil.getPassword("abc 123"));
        assertEquals("", CheckUsernamePasswordUtil.checkUsername("读者_01"));
        assertEquals("昵称不能为空", CheckUsernamePasswordUtil.checkUsername(""));
        assertEquals("用户名只能输入2-20个字母/数字/下划线（汉字10个）", CheckUsernamePasswordUtil.checkUsername("a"));
        assertEquals("用户名只能输入2-20个字母/数字/下划线（汉字10个）", CheckUsernamePasswordUtil.checkUsername("名字有空格 啊"));
        // Each Chinese character counts as 2: ten of them give 20, plus "x" gives 21, one over the
        // 20 limit, so the next name is refused.
        assertEquals(21, CheckUsernamePasswordUtil.getStrLength("一二三四五六七八九十x"));
        assertFalse("".equals(CheckUsernamePasswordUtil.checkUsername("一二三四五六七八九十x")));
    }

    // ---- helpers ----

    /** Registers a new user through the app's register screens; leaves it logged in. Returns {uid, phone, name, password}. */
    static String[] register() {
        // The user's phone, which also seeds the name and password so they differ per run.
        String phone = newPhone();
        // "u" plus eight digits: nine characters.
        String name = "u" + phone.substring(3);
        // "pw_" plus six digits: nine characters, inside the 6-20 password rule.
        String pass = "pw_" + phone.substring(5);
        RegisterActivity reg = AppRun.open(RegisterActivity.class, null);
        type(reg, R.id.et_phone_num, phone);
        reg.findViewById(R.id.tv_get_code).performClick();
        AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已经发送"));
        type(reg, R.id.et_auth_code, AppRun.server().lastSmsCode(phone));
        reg.findViewById(R.id.next_step).performClick();
        Activity second = AppRun.next(reg);
        type(second, R.id.user_name, name);
        type(second, R.id.user_password, pass);
        second.findViewById(R.id.agree_service).performClick();
        // The wait below needs a different user id, so a user still logged in from before cannot
        // end it early.
        String before = X5Read.getClientUser().getUserId();
        second.findViewById(R.id.register_bt).performClick();
        AppRun.until(() -> X5Read.getClientUser().isLogin() && !before.equals(X5Read.getClientUser().getUserId()));
        // Clears the activities queued by registration, so the caller's own navigation checks
        // start from an empty queue.
        shadowOf(second).clearNextStartedActivities();
        return new String[]{X5Read.getClientUser().getUserId(), phone, name, pass};
    }

    static String newPhone() {
        // A random number from 0 to 99999999, zero-padded to eight digits, after "139": always 11
        // digits.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static FragmentUserCenter userCentre(MainActivity main) {
        // Searches the main screen's fragments for the user centre; the test fails if none is
        // attached.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentUserCenter) return (FragmentUserCenter) f;
        }
        throw new AssertionError("no user centre");
    }

    private static void loginWith(UserLoginActivity login, String name, String password) {
        type(login, R.id.user_name, name);
        type(login, R.id.user_password, password);
        login.findViewById(R.id.login_tv).performClick();
    }

    private static void changePassword(Activity a, String old, String pw, String again) {
        type(a, R.id.old_password_et, old);
        type(a, R.id.new_password, pw);
        type(a, R.id.new_password_again, again);
        a.findViewById(R.id.submit).performClick();
    }

    /** Whether the server takes name and password (asked the way the login screen asks). */
    private static boolean logsIn(String name, String password) {
        String[] no = {null};
        // "SN000" in ServerNo is what this helper treats as accepted; an error sets "error" so the
        // wait still ends.
        RequestInterface.login(name, password, 1, r -> no[0] = r.optString("ServerNo"), e -> no[0] = "error");
        AppRun.until(() -> no[0] != null);
        return "SN000".equals(no[0]);
    }

    private static String alias() throws Exception {
        // The push SDK's alias field is private and static, so it is made accessible and read with
        // a null target.
        java.lang.reflect.Field f = JPushInterface.class.getDeclaredField("alias");
        f.setAccessible(true);
        return (String) f.get(null);
    }
}
