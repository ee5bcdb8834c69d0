/*
 * Robolectric tests that drive the app's recharge, monthly VIP, account record, voucher, sign-in,
 * task, promotion and per-book settings screens as a user would, then check the UI, toasts, stored
 * preferences and the test server behind AppRun.server(). Most tests begin with loggedIn, which
 * opens the main screen and signs in through the login screen; each next screen is reached by a
 * click and taken with AppRun.next. Replies, toasts and lists arrive asynchronously, so the tests
 * wait for them with AppRun.until or AppRun.idle. Tests that call setTaskCoupon or setGiftBox put
 * them back in a finally block, so later tests see the defaults.
 */
package com.dortetix.xiangread;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortetix.xiangread.bookstore.JavaScriptInterface;
import com.dortetix.xiangread.common.SystemActivityDialog;
import com.dortetix.xiangread.newread.other.db.AutoBuyDB;
import com.dortetix.xiangread.pay.MonthlyPayWebActivity;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.usercenter.SignDetailActivity;
import com.dortetix.xiangread.usercenter.UserAccountActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.view.MyWebView;
import com.dortetix.xiangread.voucher.UnableVoucherActivity;
import com.dortetix.xiangread.voucher.UserVoucherActivity;
import com.dortetix.xiangread.voucher.VoucherExchangeActivity;
import com.dortetix.xiangread.zhongqiu.ZhongQiuGiftBoxDialog;
import com.dortetix.xiangread.zhongqiu.ZhongQiuGiftFailDialog;
import com.dortetix.xiangread.zhongqiu.ZhongQiuGiftSuccessDialog;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.pulltorefresh.PullToRefreshWebView;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.lib.basicframwork.volleynet.VolleyRequest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge, monthly VIP, account records, vouchers, sign-in and tasks, promotions, per-book settings. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    // ---- recharge ----

    @Test
    public void rechargeByAlipayWeChatOrHuaweiIsLeftUnpaid() {
        // The balance is read before any order, so the end can show that no failed payment changed
        // it.
        MainActivity main = loggedIn();
        int before = AppRun.server().balance(1);
        main.findViewById(R.id.item_user_account).performClick();
        UserAccountActivity account = (UserAccountActivity) AppRun.next(main);
        account.findViewById(R.id.charge).performClick();
        // rechargePage waits until the web view has loaded the recharge URL and returns its
        // JsAndroid bridge, through which the test plays the page's pay choice.
        JavaScriptInterface page = rechargePage((PayWebActivity) AppRun.next(account));

        // The page hands its order over as Base64 of a JSON object, so b64 builds the same form
        // here.
        page.getPayInfo(b64("{\"money\":6,\"channel\":2,\"custom\":{}}"));
        toast("支付宝支付失败");
        // the page takes one choice per 3 s; a new page takes WeChat (not on this device: nothing opens), then Huawei
        rechargePage(AppRun.open(PayWebActivity.class, null)).getPayInfo(b64("{\"money\":12,\"channel\":7,\"custom\":{}}"));
        // Lets the order request finish before weChatAnswers delivers the reply.
        AppRun.idle(1000);
        // The cancel goes through the same entry activity that WeChat itself would start.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        toast("微信支付失败");
        rechargePage(AppRun.open(PayWebActivity.class, null)).getPayInfo(b64("{\"money\":30,\"channel\":17,\"custom\":{}}"));
        toast("支付失败！");

        // The balance is checked both on the server and on the account screen; both must still
        // equal the starting value because no payment succeeded.
        assertEquals(before, AppRun.server().balance(1));
        assertEquals("" + before, ((TextView) account.findViewById(R.id.money)).getText().toString());
        assertFalse(ShadowToast.showedToast("支付宝支付成功") || ShadowToast.showedToast("华为支付成功"));
    }

    @Test
    public void rechargePageNeedsASignedInUser() {
        AppRun.main();
        PayWebActivity pay = AppRun.open(PayWebActivity.class, null);      // as a push or the splash ad opens it
        // Nobody is signed in, so the page ends itself; waiting on isFinishing avoids a fixed
        // delay.
        AppRun.until(pay::isFinishing);
        // The redirect is read from the application's queue of started activities.
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- monthly VIP ----

    @Test
    public void monthlyVipOrderIsLeftUnpaidAndTheUserStaysWithoutVip() {
        MainActivity main = loggedIn();
        TextView open = main.findViewById(R.id.item_user_vip).findViewById(R.id.panel_click);
        // Without VIP, the entry offers to open a monthly plan, and the end of the test checks for
        // the same text again.
        assertEquals("开通包月", open.getText().toString());
        open.performClick();
        MonthlyPayWebActivity pay = (MonthlyPayWebActivity) AppRun.next(main);
        // The monthly page's WebView sits inside a pull-to-refresh wrapper, so the inner view is
        // taken from it.
        WebView web = ((PullToRefreshWebView) pay.findViewById(R.id.webview)).getRefreshableView();
        page(web, "url_html5_vip_pay_monthly").getMonthlyPayInfo(b64("{\"money\":15,\"channel\":2,\"custom\":{}}"));
        toast("支付失败");
        // The toast record is cleared here so that the second 支付失败 check cannot be met by the
        // first toast.
        ShadowToast.reset();
        AppRun.idle(3000);                                          // the page takes one choice per 3 s
        page(web, "url_html5_vip_pay_monthly").getMonthlyPayInfo(b64("{\"money\":15,\"channel\":7,\"custom\":{}}"));
        AppRun.idle(1000);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        toast("支付失败");

        MainActivity later = (MainActivity) AppRun.start();         // the next start loads the user again
        ((RadioButton) later.findViewById(R.id.rb_me)).setChecked(true);
        // Gives the Me tab time to load the user again before its VIP entry is read.
        AppRun.idle(1000);
        assertEquals("开通包月", ((TextView) later.findViewById(R.id.item_user_vip).findViewById(R.id.panel_click)).getText().toString());
        // The stored end time must be exactly 0, not missing (which would give the -1 default) and
        // not any later time.
        assertEquals(0, SPUtils.getSp(later, "user_info_1").getInt("vip_endtime", -1));
    }

    // ---- account and records ----

    @Test
    public void accountShowsBalancesAndRecordsOfRechargesPurchasesAndGifts() {
        AppRun.server().credit(1, 100);                            // test code only
        MainActivity main = loggedIn();
        main.findViewById(R.id.item_user_account).performClick();
        UserAccountActivity account = (UserAccountActivity) AppRun.next(main);
        // The account screen shows the server's balance, including the 100 credited above.
        assertEquals("" + AppRun.server().balance(1), ((TextView) account.findViewById(R.id.money)).getText().toString());

        request(cb -> NetRequest.buySingleBook("t", "1002", "100203", cb));          // a whole book: its 2 paid chapters
        request(cb -> NetRequest.buyBookChapter("t", "1001", "100104", 1, cb));     // a purchase and a gift, as the reader sends them
        AtomicReference<JSONObject> gift = new AtomicReference<>();
        // The gift's reply comes back through callbacks, so it is caught in a reference; a failure
        // leaves the reference null, and until keeps waiting.
        RequestInterface.givePresent("1001", 1, "2", gift::set, e -> { });
        AppRun.until(() -> gift.get() != null);

        account.findViewById(R.id.item_charge_record).performClick();
        List<String> charges = rows(AppRun.next(account), R.id.listview);
        // The first charge row is the 100 credit. It starts with 充值 and ends with the amount in
        // 香币.
        assertTrue(charges.toString(), charges.get(0).startsWith("充值") && charges.get(0).endsWith("+100香币"));

        account.findViewById(R.id.item_subscription_record).performClick();
        Activity subs = AppRun.next(account);
        assertTrue(rows(subs, R.id.listview).get(0).startsWith("山河旧梦"));
        // The second row's count is 2, matching the whole-book purchase of its two paid chapters.
        assertEquals("2", text(row(subs, 1).findViewById(R.id.count)));
        // Opening the first book lists its chapter purchases, where the single chapter bought
        // above must appear.
        clickRow(subs, R.id.listview, 0);
        assertTrue(rows(AppRun.next(subs), R.id.listview).stream().anyMatch(r -> r.startsWith("第四章 北上 消费1")));

        account.findViewById(R.id.item_reward_record).performClick();
        Activity rewards = AppRun.next(account);
        assertTrue(rows(rewards, R.id.listview).get(0).startsWith("山河旧梦"));
        clickRow(rewards, R.id.listview, 0);
        // The gift's detail row starts with the amount given.
        assertTrue(rows(AppRun.next(rewards), R.id.listview).get(0).startsWith("打赏了50香币"));
    }

    @Test
    public void unpaidOrdersAreNoRecharges() {
        MainActivity main = loggedIn("mufeng", "reader456");
        main.findViewById(R.id.item_user_account).performClick();
        UserAccountActivity account = (UserAccountActivity) AppRun.next(main);
        account.findViewById(R.id.charge).performClick();
        rechargePage((PayWebActivity) AppRun.next(account)).getPayInfo(b64("{\"money\":6,\"channel\":2,\"custom\":{}}"));
        toast("支付宝支付失败");
        account.findViewById(R.id.item_charge_record).performClick();
        Activity charges = AppRun.next(account);
        // Gives the record list time to load before its empty state is checked.
        AppRun.idle(300);
        // A failed order adds no row and shows the no-record view instead.
        assertEquals(View.VISIBLE, charges.findViewById(R.id.no_record).getVisibility());
        assertTrue(rows(charges, R.id.listview).isEmpty());
    }

    // ---- vouchers ----

    @Test
    public void exchangeCodeIsRedeemedOnceAndUnknownCodesAreRefused() {
        VoucherExchangeActivity exchange = exchangePage();

        // An unknown code is refused with a toast, and nothing is redeemed.
        exchange(exchange, "NOSUCHCODE");
        toast("兑换码不存在");
        AppRun.server().addVoucherCode("MOON20", 20);              // test code only
        exchange(exchange, "MOON20");
        AppRun.until(() -> shadowOf(exchange).peekNextStartedActivity() != null);    // the exchange record page
        // The same code a second time is refused as already used.
        exchange(exchange, "MOON20");
        toast("兑换码已被使用");

        exchange.onBackPressed();                                  // back to the voucher list, which loads again
        // The voucher list is rebuilt from the last intent the exchange page started for it;
        // lastStarted drains that queue to find it.
        UserVoucherActivity again = AppRun.open(UserVoucherActivity.class, lastStarted(exchange, UserVoucherActivity.class));
        // The total shows the 20 from the code, and so does the first usable voucher.
        assertEquals("20香豆", ((TextView) again.findViewById(R.id.voucher_total)).getText().toString());
        assertTrue(rows(again, R.id.voucher_enable_list).get(0).contains("剩余：20香豆"));
    }

    @Test
    public void exchangeWithNoFieldFocusedAsksForACode() {
        // Unlike exchange(), this clicks without putting focus on the field, which the screen must
        // still answer with a prompt.
        VoucherExchangeActivity exchange = exchangePage();
        exchange.findViewById(R.id.exchange).performClick();       // the code field never tapped
        toast("请输入兑换码");
    }

    @Test
    public void spentVouchersMoveToTheUnusableList() {
        MainActivity main = loggedIn("qinglan", "writer123");
        AppRun.server().addVoucherCode("SPENT20", 20);             // test code only
        AtomicReference<JSONObject> redeemed = new AtomicReference<>();
        // The code is redeemed by direct request, so the voucher pages are not visited before the
        // beans are spent.
        RequestInterface.voucherExchange("2", "SPENT20", 1, redeemed::set, e -> { });
        AppRun.until(() -> redeemed.get() != null);
        request(cb -> NetRequest.buySingleBook("t", "1002", "100203", cb));    // 20 beans buy the whole book
        main.findViewById(R.id.item_user_account).performClick();
        UserAccountActivity account = (UserAccountActivity) AppRun.next(main);
        account.findViewById(R.id.item_voucher).performClick();
        UserVoucherActivity vouchers = (UserVoucherActivity) AppRun.next(account);
        // Once the voucher is spent, the usable total is 0 and the no-voucher view shows.
        assertEquals("0香豆", ((TextView) vouchers.findViewById(R.id.voucher_total)).getText().toString());
        assertEquals(View.VISIBLE, vouchers.findViewById(R.id.no_voucher).getVisibility());
        // The spent voucher is listed on the unusable screen with 0 left.
        vouchers.findViewById(R.id.check_unable).performClick();
        UnableVoucherActivity unable = (UnableVoucherActivity) AppRun.next(vouchers);
        assertTrue(rows(unable, R.id.listview).get(0).contains("剩余：0香豆"));
        assertEquals("the used-up stamp", R.drawable.voucher_userd,
                shadowOf(((ImageView) row(unable, 0).findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
    }

    // ---- sign-in, tasks ----

    @Test
    public void signInOncePerDay() {
        MainActivity main = loggedIn("mufeng", "reader456");
        // Experience is read from the server before signing in, so the gain can be computed
        // afterwards.
        int experience = experience("3");
        main.findViewById(R.id.item_user_sign).performClick();
        SignDetailActivity sign = (SignDetailActivity) AppRun.next(main);
        AppRun.idle(1500);                                          // it signs by itself a second after loading
        toast("签到成功");
        assertNotNull(window(R.id.remain_days));                    // the sign-in pop-up
        TextView status = sign.findViewById(R.id.sign_status);
        assertEquals("签到成功", status.getText().toString());
        // The status view is disabled once signed in, so it cannot be sent again.
        assertFalse(status.isEnabled());
        assertEquals("5 for signing in, 5 for the daily sign-in task it does", experience + 10, experience("3"));

        ShadowToast.reset();
        // A second visit on the same day must not sign in again or show the success toast.
        main.findViewById(R.id.item_user_sign).performClick();
        SignDetailActivity again = (SignDetailActivity) AppRun.next(main);
        AppRun.idle(1500);
        assertFalse(again.findViewById(R.id.sign_status).isEnabled());
        AtomicReference<JSONObject> second = new AtomicReference<>();
        RequestInterface.userSign("3", second::set, e -> { });      // a second sign-in the same day gives nothing
        AppRun.until(() -> second.get() != null);
        // The server answers a repeat with status 2 and 0 experience; the toast record was cleared
        // above, so any new 签到成功 would fail the check below.
        assertEquals(2, second.get().optJSONObject("ResultData").optInt("status"));
        assertEquals(0, second.get().optJSONObject("ResultData").optInt("experience"));
        assertFalse(ShadowToast.showedToast("签到成功"));
        ((RadioButton) main.findViewById(R.id.rb_bookshelf)).setChecked(true);
        // Once signed in, the bookshelf's sign-in entry is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.user_sign).getVisibility());
    }

    @Test
    public void finishedTaskAndLevelGiftAreClaimedOnce() {
        AppRun.server().setTaskCoupon(3, 5);                        // test code only: the daily sign-in task gives 5 beans
        // The try makes sure the task coupon goes back to 0 even when an assertion fails.
        try {
            MainActivity main = loggedIn("qinglan", "writer123");
            main.findViewById(R.id.item_user_sign).performClick();
            AppRun.next(main);
            // The first visit signs in by itself, which finishes the daily sign-in task; the
            // second visit shows the task list with that task ready to claim.
            AppRun.idle(1500);                                      // signed in: the sign-in task is finished now
            main.findViewById(R.id.item_user_sign).performClick();
            SignDetailActivity sign = (SignDetailActivity) AppRun.next(main);
            ListView tasks = list(sign, R.id.listview);
            // Waits until the list holds the daily sign-in task, which is then claimed from the
            // first row.
            AppRun.until(() -> rows(sign, R.id.listview).toString().contains("每日签到"));
            // The status view is drawn through the adapter and clicked directly, as it has its own
            // click handler.
            TextView claim = tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.status);
            assertEquals("领取", claim.getText().toString());
            claim.performClick();
            AppRun.until(() -> window(R.id.task_award) != null);     // the reward pop-up
            // The reward pop-up shows the 5 beans set by setTaskCoupon.
            assertEquals("5", text(window(R.id.task_award).getRootView().findViewById(R.id.beans_count)));
            assertTrue(rows(sign, R.id.listview).get(0).endsWith("已完成"));
            AtomicReference<JSONObject> repeat = new AtomicReference<>();
            RequestInterface.receiveTaskReward("3", repeat::set, e -> { });
            AppRun.until(() -> repeat.get() != null);
            // A repeat claim through the request gets status 0.
            assertEquals(0, repeat.get().optJSONObject("ResultData").optInt("status"));

            sign.findViewById(R.id.level_gift).performClick();
            // The first level-gift click shows 已领取; the second shows a dialog containing 领取失败.
            AppRun.until(() -> text(window(R.id.remark)).startsWith("已领取"));
            sign.findViewById(R.id.level_gift).performClick();
            AppRun.until(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("领取失败"));
        } finally {
            AppRun.server().setTaskCoupon(3, 0);
        }
    }

    // ---- promotions ----

    @Test
    public void dailyActivityPopupShowsOncePerDay() {
        AppRun.main();
        Dialog pop = ShadowDialog.getLatestDialog();
        // On start, the daily activity pop-up is the latest dialog and is showing.
        assertTrue(pop instanceof SystemActivityDialog && pop.isShowing());
        pop.findViewById(R.id.image).performClick();
        // Clicking its image starts the main screen again, and the community tab is stored as the
        // last visited page.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, X5Read.getGlobleSp().getInt("last_visit_page", -1));    // the community tab's

        ShadowDialog.reset();
        // ShadowDialog.reset leaves no latest dialog, so any pop-up on this second start would
        // fail the null check.
        AppRun.start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void registrationGiftIsReceivedOnce() {
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_bookstore)).setChecked(true);
        // The registration gift icon lives on the bookstore tab and shows while the gift is
        // unclaimed.
        View icon = main.findViewById(R.id.register_gift);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();                                       // signed out: it asks to sign in first
        signIn((UserLoginActivity) AppRun.next(main), "reader01", "reader123");
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        ((RadioButton) main.findViewById(R.id.rb_bookstore)).setChecked(true);
        // Switching tabs and idling lets the bookstore reload the gift state for the signed-in
        // user.
        AppRun.idle(1000);
        icon.performClick();
        assertEquals("香豆＋10", text(window(R.id.bean_cout)));       // the seed's package
        window(R.id.confirm).performClick();
        // After the gift is received, the icon hides itself.
        AppRun.until(() -> icon.getVisibility() == View.GONE);
        assertEquals("恭喜您已领取10香豆！", text(window(R.id.description)));      // the "received" pop-up
        window(R.id.confirm).performClick();                        // on to the vouchers, where the beans are
        UserVoucherActivity vouchers = (UserVoucherActivity) AppRun.next(main);
        // Waits until the voucher total reflects the 10 beans.
        AppRun.until(() -> "10香豆".equals(text(vouchers.findViewById(R.id.voucher_total))));
        assertTrue(rows(vouchers, R.id.voucher_enable_list).get(0).contains("注册礼包"));         // where it came from

        // The app's own requests confirm it on the server side: the gift now reports isReceive 1,
        // and a second receive does not return ServerNo SN000.
        JSONObject again = request(cb -> NetRequest.registerGift("", cb));
        assertEquals(1, again.optJSONObject("ResultData").optInt("isReceive"));
        JSONObject twice = request(cb -> NetRequest.receiveRegisterGift("", cb));
        assertFalse("SN000".equals(twice.optString("ServerNo")));
    }

    @Test
    public void giftBoxOpensOnceAndHoldsTheSeedsPrizesInTurn() {
        AppRun.server().setGiftBox(7, 3600);                        // test code only: an activity runs now
        try {
            loggedIn();
            // Signing in while an activity runs brings up the gift box.
            Dialog box = ShadowDialog.getLatestDialog();
            assertTrue(box instanceof ZhongQiuGiftBoxDialog && box.isShowing());
            box.findViewById(R.id.open).performClick();
            // Opening the box leads to the success dialog, which names the prize.
            AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof ZhongQiuGiftSuccessDialog);
            assertEquals("抢到 20香豆 红包", text(ShadowDialog.getLatestDialog().findViewById(R.id.giftDesc)));    // the seed's first box

            ShadowDialog.reset();
            // A later start during the same activity must not offer the box again.
            AppRun.start();
            assertFalse(ShadowDialog.getLatestDialog() instanceof ZhongQiuGiftBoxDialog);

            AppRun.server().setGiftBox(8, 3600);                    // the next activity's box is the seed's next one, empty
            AppRun.start();
            Dialog next = ShadowDialog.getLatestDialog();
            assertTrue(next instanceof ZhongQiuGiftBoxDialog && next.isShowing());
            next.findViewById(R.id.open).performClick();
            AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof ZhongQiuGiftFailDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.gotopic).performClick();      // "recharge instead"
            assertEquals(PayWebActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Removes the activity, so later starts show no gift box.
            AppRun.server().setGiftBox(0, 0);
        }
    }

    // ---- per-book settings ----

    @Test
    public void autoBuyListTogglesABook() {
        MainActivity main = AppRun.main();
        AutoBuyDB.build().insert("1001", "山河旧梦", true);          // as the reader's menu stores it
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        main.findViewById(R.id.user_setting).performClick();
        Activity settings = AppRun.next(main);
        settings.findViewById(R.id.item_auto_buy_manage).performClick();
        Activity autoBuy = AppRun.next(settings);
        // The auto-buy list shows the stored book with its box checked.
        assertEquals("山河旧梦", text(row(autoBuy, 0).findViewById(R.id.textview)));
        assertTrue(((CheckBox) row(autoBuy, 0).findViewById(R.id.checkbox)).isChecked());
        // Clicking the row clears the flag both in AutoBuyDB and on the row's checkbox.
        clickRow(autoBuy, R.id.listview, 0);
        assertFalse(AutoBuyDB.build().isAuto("1001"));
        assertFalse(((CheckBox) row(autoBuy, 0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void pushSwitchesPerBook() {
        loggedIn();
        MainActivity main = (MainActivity) AppRun.start();         // the next start sends the shelf to the server
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        main.findViewById(R.id.user_setting).performClick();
        Activity settings = AppRun.next(main);
        // The push settings open from the item's second title view.
        settings.findViewById(R.id.item_push_set).findViewById(R.id.second_title).performClick();
        Activity push = AppRun.next(settings);
        AppRun.until(() -> rows(push, R.id.listview).size() == 2);  // the shelf's books, each with its switch on
        // Sets are compared because the order of the shelf's books is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("山河旧梦", "青灯夜话")), new HashSet<>(Arrays.asList(
                text(row(push, 0).findViewById(R.id.textview)), text(row(push, 1).findViewById(R.id.textview)))));
        assertTrue(pushOn(push, 0) && pushOn(push, 1));
        // Clicking the first row turns off only that book's switch.
        clickRow(push, R.id.listview, 0);
        AppRun.until(() -> !pushOn(push, 0));
        assertTrue(pushOn(push, 1));
        // close_all turns off the rest.
        push.findViewById(R.id.close_all).performClick();
        AppRun.until(() -> !pushOn(push, 1));

        Activity reopened = AppRun.open(push.getClass(), null);    // the server keeps the switches
        AppRun.until(() -> rows(reopened, R.id.listview).size() == 2);
        assertFalse(pushOn(reopened, 0) || pushOn(reopened, 1));
    }

    // ---- helpers ----

    private static MainActivity loggedIn() {
        // The default account used by most tests.
        return loggedIn("reader01", "reader123");
    }

    /** The app's start, then the "Me" tab's account entry leads to the login screen, where the user signs in. */
    private static MainActivity loggedIn(String name, String password) {
        MainActivity main = AppRun.main();
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        main.findViewById(R.id.item_user_account).performClick();
        // The account entry leads a signed-out user to the login screen, which signIn completes.
        signIn((UserLoginActivity) AppRun.next(main), name, password);
        return main;
    }

    private static void signIn(UserLoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.user_name)).setText(name);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        // Login replies asynchronously, so the test waits for the client user's flag.
        AppRun.until(() -> X5Read.getClientUser().isLogin());
        AppRun.idle(1000);
        shadowOf(login).clearNextStartedActivities();               // after signing in it starts the main screen again
        // Both the login activity's queue and the application's queue are cleared, so later checks
        // of started activities see only what the test triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A view shown in any window (pop-ups included), the latest first. */
    private static View window(int id) {
        // Window roots are searched from the last one back, so the newest pop-up that holds the id
        // wins; null if none does.
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    private static int experience(String uid) {
        AtomicReference<JSONObject> grade = new AtomicReference<>();
        RequestInterface.getUserGrade(uid, grade::set, e -> { });
        AppRun.until(() -> grade.get() != null);
        // optInt gives 0 when the field is missing.
        return grade.get().optJSONObject("ResultData").optInt("experience");
    }

    /** WeChat's answer to a pay request, sent through the WeChat SDK's channel to the app's wxapi.WXPayEntryActivity. */
    private static void weChatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.launchMode = 1;
        args.bundle = new Bundle();
        // The response is written into the bundle the SDK's channel carries.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts the entry activity; Robolectric only records the intent, so it is taken and
        // opened here.
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertNotNull("the manifest holds it", app.getPackageManager().resolveActivity(answer, 0));
        // The entry activity handles the answer and finishes itself at once.
        assertTrue(AppRun.open(AppRun.activityClass(answer), answer).isFinishing());
    }

    private static JavaScriptInterface rechargePage(PayWebActivity pay) {
        return page(((MyWebView) pay.findViewById(R.id.myWebView)).getWebView(), "url_deal_recharge");
    }

    private static Intent lastStarted(Activity from, Class<?> cls) {
        Intent found = null;
        // Drains the activity's queue of started intents and keeps the last one for the given
        // class.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(cls.getName())) found = i;
        }
        assertNotNull(found);
        return found;
    }

    /** The page the web view was sent to (after the balance gate answered) and its JsAndroid bridge. */
    private static JavaScriptInterface page(WebView web, String path) {
        // Waits until the web view has loaded something, then checks it was sent to the given
        // path.
        AppRun.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(path));
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("JsAndroid");
    }

    private static String b64(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
    }

    /** ToastUtil shows its toasts from a timer thread. */
    private static void toast(String text) {
        AppRun.until(() -> ShadowToast.showedToast(text));
    }

    /** mufeng signed in, through 我的账户 and 我的书券 to the exchange page. */
    private static VoucherExchangeActivity exchangePage() {
        MainActivity main = loggedIn("mufeng", "reader456");
        main.findViewById(R.id.item_user_account).performClick();
        UserAccountActivity account = (UserAccountActivity) AppRun.next(main);
        account.findViewById(R.id.item_voucher).performClick();
        UserVoucherActivity vouchers = (UserVoucherActivity) AppRun.next(account);
        vouchers.findViewById(R.id.voucher_exchange).performClick();
        return (VoucherExchangeActivity) AppRun.next(vouchers);
    }

    private static void exchange(VoucherExchangeActivity screen, String code) {
        EditText edit = screen.findViewById(R.id.edittext);
        // Focus is set both on the view and on the shadow activity, since the screen acts on the
        // activity's current focus.
        edit.requestFocus();
        shadowOf(screen).setCurrentFocus(edit);                    // Robolectric keeps the activity's focus apart
        edit.setText(code);
        screen.findViewById(R.id.exchange).performClick();
        // Gives the exchange reply time to arrive before the caller checks.
        AppRun.idle(500);
    }

    /**
     * Lets a lambda send any of the app's requests with the callback that request supplies.
     */
    interface Call {
        void send(VolleyRequest.VolleyCallback cb);
    }

    /** Sends one of the app's own requests and waits for its reply. */
    private static JSONObject request(Call call) {
        // A failure stores an empty JSONObject, so the wait still ends and callers see no fields.
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        call.send(new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                reply.set(json);
            }

            @Override
            public void onFailure(String msg) {
                reply.set(new JSONObject());
            }
        });
        AppRun.until(() -> reply.get() != null);
        return reply.get();
    }

    private static ListView list(Activity screen, int id) {
        View v = screen.findViewById(id);
        // A pull-to-refresh wrapper is unwrapped to its inner ListView; any other view must
        // already be a ListView.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The text of each row of a list, as its adapter draws it. */
    private static List<String> rows(Activity screen, int id) {
        // Idles first, so a list that is still loading has its rows in place.
        AppRun.idle(300);
        ListView list = list(screen, id);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Header and footer rows are skipped, so index 0 is the first data row; a missing adapter
        // gives an empty list.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(text(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** One row of a screen's list, as its adapter draws it. */
    private static View row(Activity screen, int row) {
        ListView list = list(screen, R.id.listview);
        // Offsets by the header count so that row 0 is the first data row, as in rows.
        return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
    }

    private static boolean pushOn(Activity screen, int row) {
        return ((CheckBox) row(screen, row).findViewById(R.id.checkbox)).isChecked();
    }

    private static void clickRow(Activity screen, int id, int row) {
        ListView list = list(screen, id);
        int pos = list.getHeaderViewsCount() + row;
        // The position is passed as the id too, and the row view comes fresh from the adapter.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    private static String text(View v) {
        // Joins the texts of all nested TextViews depth-first with single spaces, skipping empty
        // ones; a view with no text gives an empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() == 0 ? "" : " ").append(t);
            }
        }
        return sb.toString();
    }
}
