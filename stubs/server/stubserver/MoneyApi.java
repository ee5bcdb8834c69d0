/*
 * The server stand-in (test code): money — chapter and whole-book purchases, gifts, balance, recharge orders
 * (always left unpaid: the payment stand-ins never pay), purchase/recharge/reward records, vouchers and exchange
 * codes, register gift, sign-in, levels, tasks, usage and reading time, votes. Coins are only ever added by the
 * test-only StubServer.credit; beans by exchange codes and task coupons that a test added, and by the registration
 * package and gift-box prizes that the seed states.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Req;
import stubserver.StubServer.Sn;
import stubserver.Store.Book;
import stubserver.Store.Chapter;
import stubserver.Store.Record;
import stubserver.Store.Task;
import stubserver.Store.User;
import stubserver.Store.Voucher;

import static stubserver.StubServer.each;
import static stubserver.StubServer.o;

final class MoneyApi {

    static void register(StubServer s) {
        s.on("url_article_buy_chapter 1.3/article/buy-chapter", MoneyApi::buyChapters);
        s.on("url_article_buy_single_book 2.2/article/buy-single-book", MoneyApi::buyBook);
        s.on("url_gift_list", r -> o("money", r.user == null ? 0 : r.user.money, "beans", r.user == null ? 0 : beans(r.st, r.user),
                "giftList", each(r.st.gifts, g -> o("itemid", "" + g.itemid, "title", g.title, "description", g.description,
                        "price", g.price, "image", r.st.img(g.image), "coin_type", g.coin_type))));
        s.on("url_give_present", MoneyApi::givePresent);
        s.on("url_user_money", r -> {
            User me = r.me();
            return o("money", "" + me.money, "beans", "" + beans(r.st, me), "availCouponNum", "" + usable(r.st, me).size());
        });
        s.on("url_alipay", r -> order(r, 2, 0));
        s.on("url_wxpay", r -> order(r, 7, 0));
        s.on("2.2/hwpay/order", r -> order(r, 17, 0));
        s.on("url_monthly_alipay", r -> order(r, 2, 1));
        s.on("url_monthly_wxpay", r -> order(r, 7, 1));
        s.on("2.2/hwpay/month-order", r -> order(r, 17, 1));
        s.on("url_subscription_record", r -> grouped(r, "sub"));
        s.on("url_sub_detail", r -> detail(r, "sub"));
        s.on("url_reward_record", r -> grouped(r, "gift"));
        s.on("url_reward_detail", r -> detail(r, "gift"));
        s.on("url_recharge_record", r -> {
            User me = r.me();
            List<Record> all = new ArrayList<>();
            for (Record x : mine(r.st, me, "recharge", 0)) if (x.status == 1) all.add(x);     // paid ones: the list shows what was added
            return StubServer.list(all, r, "nums", "recordList", x -> o("addtime", BookApi.date(x.addtime), "status", x.status,
                    "money", x.money, "channel", x.channel, "channel_type", x.channel, "rmb", "" + x.rmb, "pay_type", x.month == 1 ? 2 : 1, "month", x.month));
        });
        s.on("url_user_voucher", MoneyApi::userVoucher);
        s.on("url_voucher_exchange", MoneyApi::exchange);
        s.on("2.2/register/gift-package", r -> o("coupon", r.st.system.registerGift, "isReceive", r.me().giftPackage));
        s.on("2.2/register/send-gift-package", r -> {
            User me = r.me();
            if (me.giftPackage == 1) throw new Sn("SN024");
            me.giftPackage = 1;                                   // the package's beans (the seed's registerGift) come as a voucher
            int beans = r.st.system.registerGift;
            if (beans > 0) voucher(r, me, beans, "", "注册礼包");
            return o("coupon", o("money", beans, "num", beans > 0 ? 1 : 0), "money", 0);
        });
        s.on("url_user_sign", MoneyApi::sign);
        s.on("2.2/sign/sign-info", r -> {
            User me = r.me();
            Map<String, Object> days = o();
            String month = Store.today().substring(0, 6);
            for (String d : me.signDates) if (d.startsWith(month)) days.put("" + Integer.parseInt(d.substring(6)), 1);
            Book free = null;
            for (Book b : r.st.books) if (free == null && b.status != 3 && r.st.chapters(b).stream().noneMatch(c -> c.vip == 1)) free = b;
            return o("userInfo", o("userLevel", r.st.level(me), "signDays", r.st.signDays(me), "signData", days, "logo", r.st.img(me.logo)),
                    "freebookData", free == null ? o() : o("articleid", "" + free.id, "image", r.st.img(free.cover)));
        });
        s.on("url_user_grade", r -> {
            User u = r.i("uid") > 0 && r.st.user(r.i("uid")) != null ? r.st.user(r.i("uid")) : r.me();
            return o("rewordFlag", r.st.level(u) > Math.max(1, u.levelClaimed) ? 1 : 0, "level", r.st.level(u), "levelName", r.st.levelName(u),
                    "experience", u.experience);
        });
        s.on("url_user_task", r -> {
            User me = r.me();
            Map<String, Object> m = new LinkedHashMap<>();
            for (int g = 1; g <= 3; g++) {
                List<Object> group = new ArrayList<>();
                for (Task t : r.st.tasks) if (t.group == g) group.add(taskMap(r.st, me, t));
                m.put("" + g, group);
            }
            return m;
        });
        s.on("url_get_level_reward", r -> {
            User me = r.me();
            int level = r.st.level(me);
            if (level <= Math.max(1, me.levelClaimed)) return o("status", 0, "level", level, "remark", "暂无可领取的等级奖励");
            me.levelClaimed = level;
            return o("status", 1, "level", level, "remark", "已领取 " + r.st.levelName(me) + " 等级奖励");
        });
        s.on("url_get_task_reward", r -> {
            User me = r.me();
            for (Task t : r.st.tasks) {
                if (t.id != r.i("id")) continue;
                if (taskStatus(r.st, me, t) != 1) return o("status", 0);
                me.claimed.add(claimKey(t));
                me.experience += t.experience;
                if (t.coupon > 0) voucher(r, me, t.coupon, "", "任务");
                return o("status", 1);
            }
            throw new Sn("SN0016");
        });
        s.on("report_activity_user", r -> {
            if (r.user != null) r.user.useMinutes.merge(r.s("date"), r.i("minute"), Integer::sum);
            return o("status", r.user == null ? 0 : 1);
        });
        s.on("url_read_report report/read-time", r -> {
            User me = r.me();
            me.readMinutes.merge(r.s("date").isEmpty() ? Store.today() : r.s("date"), r.i("minute"), Integer::sum);
            return o("status", 1);
        });
        s.on("url_vote", r -> {
            User me = r.me();
            Book b = r.book("articleid");
            return o("status", me.votes.add(b.id + "@" + Store.today()) ? 1 : 2);
        });
    }

    // ---- balance ----

    static List<Voucher> usable(Store st, User u) {
        List<Voucher> out = new ArrayList<>();
        int now = Store.now();
        if (u != null) for (Voucher v : u.vouchers) if (v.left > 0 && v.endtime > now) out.add(v);
        out.sort(Comparator.comparingInt(v -> v.endtime));
        return out;
    }

    /** Beans are the unspent, unexpired voucher money. */
    static int beans(Store st, User u) {
        int n = 0;
        for (Voucher v : usable(st, u)) n += v.left;
        return n;
    }

    /** Pays with beans when they cover the price, else with coins; false when neither does. */
    private static boolean pay(Store st, User u, int price) {
        if (price <= 0) return true;
        if (beans(st, u) >= price) {
            int left = price;
            for (Voucher v : usable(st, u)) {
                int take = Math.min(left, v.left);
                v.left -= take;
                left -= take;
                if (v.left == 0) v.status = 1;
            }
            return true;
        }
        if (u.money < price) return false;
        u.money -= price;
        return true;
    }

    // ---- purchases ----

    /** status 1 bought (chapterids), 2 balance too low, 3 already owned, 5 not a paid chapter. */
    private static Object buyChapters(Req r) {
        User me = r.me();
        Book b = r.book("articleid");
        List<Chapter> cs = r.st.chapters(b);
        int at = -1;
        for (int i = 0; i < cs.size(); i++) if (cs.get(i).id == r.i("from")) at = i;
        if (at < 0) throw new Sn("SN017");
        List<Chapter> buy = new ArrayList<>();
        int price = 0;
        for (int i = at; i < cs.size() && i < at + Math.max(1, r.i("nums", 1)); i++) {
            Chapter c = cs.get(i);
            if (c.vip == 1 && !r.st.canRead(me, b, c)) {
                buy.add(c);
                price += r.st.price(b, c);
            }
        }
        if (buy.isEmpty()) return o("status", cs.get(at).vip == 0 ? 5 : 3, "chapterids", new ArrayList<>());
        if (!pay(r.st, me, price)) return o("status", 2, "chapterids", new ArrayList<>());
        List<Object> ids = new ArrayList<>();
        for (Chapter c : buy) {
            me.boughtChapters.add(c.id);
            Record rec = r.st.record("sub", me, r.st.price(b, c));
            rec.articleid = b.id;
            rec.chapterid = c.id;
            ids.add(c.id);
        }
        return o("status", 1, "chapterids", ids, "money", me.money, "beans", beans(r.st, me));
    }

    /** status 1 bought, 2 balance too low, 3 the book is not sold whole. */
    private static Object buyBook(Req r) {
        User me = r.me();
        Book b = r.book("articleid");
        if (b.fixed == null || b.fixed.issingle != 1) return o("status", 3);
        if (me.boughtBooks.contains(b.id)) return o("status", 1);
        if (!pay(r.st, me, b.fixed.price)) return o("status", 2);
        me.boughtBooks.add(b.id);
        r.st.record("sub", me, b.fixed.price).articleid = b.id;
        return o("status", 1, "money", me.money, "beans", beans(r.st, me));
    }

    /** status 6 given, 3 too few coins, 7 too few beans. */
    private static Object givePresent(Req r) {
        User me = r.me();
        Book b = r.book("articleid");
        Store.Gift g = r.st.gift(r.i("itemid"));
        if (g == null) throw new Sn("SN0016");
        int nums = r.i("nums", 1);
        if (nums <= 0) throw new Sn("SN036");
        int cost = g.price * nums;
        if (g.coin_type == 2) {
            if (beans(r.st, me) < cost) return o("status", 7, "money", me.money, "beans", beans(r.st, me));
            pay(r.st, me, cost);
        } else {
            if (me.money < cost) return o("status", 3, "money", me.money, "beans", beans(r.st, me));
            me.money -= cost;
        }
        Store.Reward w = new Store.Reward();
        w.userid = me.id;
        w.articleid = b.id;
        w.itemid = g.itemid;
        w.nums = nums;
        w.cost = cost;
        w.coinType = g.coin_type;
        w.addtime = r.now;
        r.st.rewards.add(w);
        if (b.authorUid > 0) r.st.message(b.authorUid, me.id, 2, "收到打赏", me.nickname + " 打赏了《" + b.title + "》" + nums + " 个" + g.title);
        return o("status", 6, "money", me.money, "beans", beans(r.st, me));
    }

    // ---- recharge: an order is created and stays unpaid until a payment confirms it (none ever does here) ----

    private static Object order(Req r, int channel, int month) {
        User me = r.me();
        int rmb = r.i("rmb");
        if (rmb <= 0) throw new Sn("SN036");
        Record rec = r.st.record("recharge", me, 0);
        rec.channel = channel;
        rec.month = month;
        rec.rmb = rmb;
        rec.orderId = "SO" + rec.id;
        String notify = "http://appapi.reader.example/pay/notify/" + rec.orderId;
        if (channel == 2) {
            return o("order_id", rec.orderId, "notify_url", Base64.getEncoder().encodeToString(notify.getBytes()));
        }
        if (channel == 7) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // The appid and mch_id are fixed strings, and the prepay_id is this store's own order
            // id. Real WeChat Pay issues the prepay_id from its unified-order call and returns the
            // merchant's registered app and merchant ids. It also signs the sorted parameters with
            // the merchant key, whereas here the sign is only the upper-case MD5 of the order id
            // followed by the nonce.
            return o("result_code", "SUCCESS", "appid", "wx-stand-in", "mch_id", "stand-in", "prepay_id", rec.orderId,
                    "nonce_str", nonce, "sign", StubServer.md5(rec.orderId + nonce).toUpperCase());
        }
        return o("status", 1, "orderId", rec.orderId, "url", notify);
    }

    // ---- records ----

    private static List<Record> mine(Store st, User u, String kind, int articleId) {
        List<Record> out = new ArrayList<>();
        for (Record x : st.records) if (x.userid == u.id && x.kind.equals(kind) && (articleId == 0 || x.articleid == articleId)) out.add(0, x);
        return out;
    }

    /** Purchases ("sub") or gifts ("gift") of the user, one row per book. */
    private static Object grouped(Req r, String kind) {
        User me = r.me();
        Map<Integer, Object[]> rows = new LinkedHashMap<>();             // book -> {count, total, latest}
        if (kind.equals("gift")) {
            for (int i = r.st.rewards.size() - 1; i >= 0; i--) {
                Store.Reward w = r.st.rewards.get(i);
                if (w.userid == me.id) add(rows, w.articleid, w.nums, w.cost, w.addtime);
            }
        } else {
            for (Record x : mine(r.st, me, kind, 0))                   // a whole-book purchase bought the book's paid chapters
                add(rows, x.articleid, x.chapterid > 0 ? 1 : (int) r.st.chapters(r.st.book(x.articleid)).stream().filter(c -> c.vip == 1).count(), x.money, x.addtime);
        }
        List<Map.Entry<Integer, Object[]>> all = new ArrayList<>(rows.entrySet());
        return StubServer.list(all, r, "nums", "recordList", e -> {
            Book b = r.st.book(e.getKey());
            return o("articleid", "" + e.getKey(), "title", b == null ? "" : b.title, "count", e.getValue()[0],
                    "totalMoney", e.getValue()[1], "addtime", BookApi.date((int) e.getValue()[2]));
        });
    }

    private static void add(Map<Integer, Object[]> rows, int book, int count, int money, int time) {
        Object[] row = rows.computeIfAbsent(book, k -> new Object[]{0, 0, time});
        row[0] = (int) row[0] + count;
        row[1] = (int) row[1] + money;
    }

    private static Object detail(Req r, String kind) {
        User me = r.me();
        Book b = r.book("articleid");
        List<Object> rows = new ArrayList<>();
        if (kind.equals("gift")) {
            for (int i = r.st.rewards.size() - 1; i >= 0; i--) {
                Store.Reward w = r.st.rewards.get(i);
                Store.Gift g = r.st.gift(w.itemid);
                if (w.userid == me.id && w.articleid == b.id) rows.add(o("title", b.title, "chapterTitle", (g == null ? "" : g.title) + " x" + w.nums,
                        "money", w.cost, "totalMoney", w.cost, "addtime", BookApi.date(w.addtime)));
            }
        } else {
            for (Record x : mine(r.st, me, kind, b.id)) {
                Object[] c = r.st.chapterOf(x.chapterid);
                rows.add(o("title", b.title, "chapterTitle", c == null ? "整本购买" : ((Chapter) c[2]).title, "money", x.money,
                        "totalMoney", x.money, "addtime", BookApi.date(x.addtime)));
            }
        }
        return o("nums", rows.size(), "recordList", StubServer.page(rows, r));
    }

    // ---- vouchers ----

    private static Object userVoucher(Req r) {
        User me = r.me();
        List<Voucher> unused = usable(r.st, me), gone = new ArrayList<>();
        for (Voucher v : me.vouchers) if (!unused.contains(v)) gone.add(v);
        return o("beans", beans(r.st, me),
                "unused", StubServer.list(unused, r, "total", "couponList", v -> voucherMap(r.st, v)),
                "unavailable", StubServer.list(gone, r, "total", "couponList", v -> voucherMap(r.st, v)));
    }

    private static Map<String, Object> voucherMap(Store st, Voucher v) {
        int status = v.left == 0 ? 1 : v.endtime > Store.now() ? 0 : 2;          // 1 used up, 2 expired (VoucherAdapter's stamps)
        return o("id", v.id, "userid", v.userid, "taskid", 0, "money", v.money, "left", v.left, "code", v.code, "addtime", v.addtime,
                "starttime", v.starttime, "endtime", v.endtime, "status", status, "exchange_time", v.addtime, "orderid", 0, "taskType", v.from);
    }

    /** status 1 exchanged, 2 no such code, 3 already used. */
    private static Object exchange(Req r) {
        User me = r.me();
        String code = r.need("code");
        Integer amount = r.st.voucherCodes.get(code);
        if (amount == null) return o("status", 2, "info", "兑换码不存在");
        if (r.st.usedCodes.contains(code)) return o("status", 3, "info", "兑换码已被使用");
        r.st.usedCodes.add(code);
        voucher(r, me, amount, code, "兑换码");
        return o("status", 1, "source", 2, "activityId", 0, "info", "兑换成功");
    }

    /** A voucher of `amount` beans, usable for 30 days; `from` names where it came from (the list's taskType). */
    static void voucher(Req r, User me, int amount, String code, String from) {
        Voucher v = new Voucher();
        v.id = r.st.id();
        v.userid = me.id;
        v.money = v.left = amount;
        v.code = code;
        v.from = from;
        v.addtime = v.starttime = r.now;
        v.endtime = r.now + 30 * 86400;
        me.vouchers.add(v);
    }

    // ---- sign-in and tasks (rewards are experience; beans only where a test set a task's coupon) ----

    private static Object sign(Req r) {
        User me = r.me();
        if (!me.signDates.add(Store.today())) {
            return o("status", 2, "continue", r.st.signDays(me), "money", 0, "userMoney", me.money, "experience", 0);
        }
        me.experience += 5;
        return o("status", 1, "continue", r.st.signDays(me), "money", 0, "userMoney", me.money, "experience", 5);
    }

    private static String claimKey(Task t) {
        return t.group == 2 ? t.id + "@" + Store.today() : "" + t.id;
    }

    /** 0 to do, 1 done and not claimed, 2 claimed. */
    private static int taskStatus(Store st, User u, Task t) {
        if (u.claimed.contains(claimKey(t))) return 2;
        String today = Store.today();
        boolean done;
        switch (t.kind) {
            case "nickname": done = !u.nickname.isEmpty(); break;
            case "read": done = !u.history.isEmpty(); break;
            case "sign": done = u.signDates.contains(today); break;
            case "signTotal": done = u.signDates.size() >= t.limit; break;
            case "readTime": done = u.readMinutes.getOrDefault(today, 0) >= t.duration; break;
            case "comment": done = st.comments.stream().anyMatch(c -> c.userid == u.id && Store.day(c.addtime).equals(today)); break;
            default: done = false;
        }
        return done ? 1 : 0;
    }

    /** A task without beans has nothing to claim (TaskAwardAdapter shows it done): its experience is credited once it is done. */
    static void settleTasks(Store st, User u) {
        for (Task t : st.tasks) {
            if (t.coupon == 0 && taskStatus(st, u, t) == 1) {
                u.claimed.add(claimKey(t));
                u.experience += t.experience;
            }
        }
    }

    private static Map<String, Object> taskMap(Store st, User u, Task t) {
        return o("id", "" + t.id, "status", taskStatus(st, u, t), "title", t.title, "type", t.group, "coupon", t.coupon, "coupon_type", 2,
                "limit", t.limit, "duration", t.duration, "description", t.description, "experience", t.experience,
                "image", st.img(t.image), "reward", "");
    }
}
