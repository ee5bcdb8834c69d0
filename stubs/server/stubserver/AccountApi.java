/*
 * The server stand-in (test code): account endpoints — login, SMS codes, register, quick login, profile,
 * password, messages, fans and follows, feedback, push settings, wap hand-off.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Sn;
import stubserver.Store.User;

import static stubserver.StubServer.each;
import static stubserver.StubServer.list;
import static stubserver.StubServer.o;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int CODE_VALID_SECONDS = 600, CODE_RESEND_SECONDS = 60;

    static void register(StubServer s) {
        s.on("url_login", AccountApi::login);
        s.on("url_code_generate", AccountApi::authCode);
        s.on("url_code_verify", r -> {
            checkCode(r, r.need("tel"), r.need("code"), 0);
            return StubServer.status(1, "验证通过");
        });
        s.on("url_register", AccountApi::registerUser);
        s.on("url_third_login", AccountApi::thirdLogin);
        s.on("url_check_telephone", r -> {
            if (r.st.userByLogin(r.need("telephone")) != null) throw new Sn("SN037");
            return o("status", 1);
        });
        s.on("url_fast_login", AccountApi::fastLogin);
        s.on("url_fast_info", AccountApi::fastInfo);
        s.on("url_modify_username", r -> {
            User me = r.me();
            String name = r.need("username");
            User other = r.st.userByLogin(name);
            if (other != null && other != me) throw new Sn("SN013");
            me.username = name;
            return o("status", 1, "username", name);
        });
        s.on("url_modify_password", AccountApi::modifyPassword);
        s.on("url_user_info", AccountApi::userInfo);
        s.on("url_user_detail", AccountApi::userDetail);
        s.on("url_update_logo", AccountApi::updateLogo);
        s.on("url_preference_set", r -> {
            User me = r.me();
            me.prefSorts = ints(r.a("sort"));
            me.prefAuthors = ints(r.a("author"));
            return o("status", 1);
        });
        s.on("url_user_preference", r -> {
            User me = r.me();
            return o("preference", each(me.prefSorts, String::valueOf), "user_preference", me.prefSorts.toString());
        });
        s.on("url_my_message", AccountApi::myMessage);
        s.on("url_unread_message", r -> o("nums", unread(r.st, r.me()), "total", unread(r.st, r.me())));
        s.on("url_my_fans", AccountApi::myFans);
        s.on("url_follow", AccountApi::follow);
        s.on("url_fans_relation", r -> o("status", relation(r.st, r.i("from"), r.i("to"))));
        s.on("url_user_feedback", r -> {
            r.st.feedback.add(new String[]{"" + (r.user == null ? 0 : r.user.id), r.need("content"), r.s("phone"), r.s("img")});
            return o("status", 4);                             // the feedback screen takes 4 as received
        });
        s.on("2.1/account/wap-drainage", AccountApi::wapDrainage);
        s.on("2.1/account/wap-drainage-freeinfo", r -> o("status", r.user == null ? 0 : 1));
        s.on("2.2/shelf/push-info", r -> {
            User me = r.me();
            List<Object> recs = new ArrayList<>();
            for (Store.Shelf e : me.shelf.values()) if (e.deleteflag == 0) recs.add(o("aid", e.id, "push", me.push.getOrDefault(e.id, 1)));
            return o("records", recs);
        });
        s.on("2.2/shelf/set-push", AccountApi::setPush);
    }

    // ---- login, codes, register ----

    private static Object login(Req r) {
        String name = r.s("loginname").trim(), pass = r.s("password").trim();
        if (name.isEmpty() || pass.isEmpty()) throw new Sn("SN025");
        User u = r.st.userByLogin(name);
        if (u == null) throw new Sn("SN027");
        if (u.password.isEmpty() || !u.password.equalsIgnoreCase(pass)) throw new Sn("SN026");
        return session(r.st, u);
    }

    /** type 1 register, 2 find password, 3 quick login. The code goes to the console (the phone); the reply carries its md5, which the app compares with the md5 of what the user types. */
    private static Object authCode(Req r) {
        String tel = r.need("tel");
        int type = r.i("type");
        User u = r.st.userByLogin(tel);
        if (type == 1 && u != null) throw new Sn("SN037");
        if (type == 2 && u == null) throw new Sn("SN038");
        Object[] old = r.st.sms.get(tel);
        if (old != null && (int) old[1] == type && r.now - (int) old[2] < CODE_RESEND_SECONDS) throw new Sn("SN039");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.st.sms.put(tel, new Object[]{code, type, r.now});
        StubServer.log("SMS to " + tel + ": verification code " + code);
        return o("code", StubServer.md5(code));
    }

    /** Checks an SMS code sent to tel, as the app sends it back: the md5 of the code; type 0 accepts any type. */
    private static void checkCode(Req r, String tel, String code, int type) {
        Object[] s = r.st.sms.get(tel);
        if (s == null || !StubServer.md5((String) s[0]).equalsIgnoreCase(code) || type != 0 && (int) s[1] != type || r.now - (int) s[2] > CODE_VALID_SECONDS) {
            throw new Sn("SN015");
        }
    }

    private static Object registerUser(Req r) {
        String tel = r.need("telephone"), name = r.need("username"), pass = r.need("password");
        if (r.st.userByLogin(tel) != null) throw new Sn("SN037");
        if (r.st.userByLogin(name) != null) throw new Sn("SN013");
        Object[] s = r.st.sms.get(tel);                       // the app checked the code; the phone must have been sent one
        if (s == null || (int) s[1] != 1 || r.now - (int) s[2] > CODE_VALID_SECONDS) throw new Sn("SN015");
        r.st.sms.remove(tel);
        User u = newUser(r.st, tel, name);
        u.nickname = name;
        u.password = pass.toLowerCase();
        return session(r.st, u);
    }

    private static Object thirdLogin(Req r) {
        String key = r.i("platform") + ":" + r.need("unitoken");
        User u = null;
        for (User x : r.st.users) if (key.equals(x.third)) u = x;
        if (u == null) {
            u = newUser(r.st, "", "u" + r.st.id());
            u.third = key;
            u.nickname = r.s("username");
            u.logo = r.s("logo");
        }
        return session(r.st, u);
    }

    private static Object fastLogin(Req r) {
        String tel = r.s("tel").trim(), code = r.s("code").trim();
        if (tel.isEmpty() || code.isEmpty()) throw new Sn("SN025");
        try {
            checkCode(r, tel, code, 0);
        } catch (Sn wrong) {
            throw new Sn("SN026");                             // the quick-login screen shows SN026 as a wrong code
        }
        r.st.sms.remove(tel);
        User u = r.st.userByLogin(tel);
        int first = 0;
        if (u == null) {
            u = newUser(r.st, tel, tel);
            first = 1;
        }
        int complete = u.nickname.isEmpty() || u.password.isEmpty() ? 1 : 0;
        return o("first", first, "complete", complete, "baseInfo", session(r.st, u));
    }

    private static Object fastInfo(Req r) {
        User me = r.me();
        String nick = r.need("nickname"), pass = r.need("password");
        for (User x : r.st.users) if (x != me && nick.equals(x.nickname)) return StubServer.status(4, "昵称已存在");
        me.nickname = nick;
        me.password = pass.toLowerCase();
        return StubServer.status(1, "设置成功");
    }

    /** status 0 new equals old, 1 old password wrong, 2 changed. */
    private static Object modifyPassword(Req r) {
        String newpass = r.need("newpass").toLowerCase();
        User u;
        if (!r.s("code").isEmpty()) {                          // reset by SMS
            u = r.st.userByLogin(r.need("telephone"));
            if (u == null) throw new Sn("SN038");
            checkCode(r, u.phone, r.s("code"), 2);
            r.st.sms.remove(u.phone);
        } else {
            u = r.me();
            if (!u.password.equalsIgnoreCase(r.s("oldpass"))) return o("status", 1);
        }
        if (newpass.equalsIgnoreCase(u.password)) return o("status", 0);
        u.password = newpass;
        return o("status", 2);
    }

    static User newUser(Store st, String phone, String username) {
        User u = new User();
        u.id = st.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.phone = phone;
        u.username = username;
        u.createtime = Store.now();
        st.users.add(u);
        st.message(u.id, 0, 2, "欢迎", "欢迎来到书城，祝你阅读愉快。");       // type 2: a system notice, as the notices screen asks
        return u;
    }

    /** A new token for u; tokentime changes with every login, so an older login elsewhere gets SN009. */
    static Map<String, Object> session(Store st, User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        u.token = t.toString();
        u.tokentime = Math.max(Store.now(), u.tokentime + 1);
        return o("uid", "" + u.id, "token", u.token, "tokentime", u.tokentime, "logo", st.img(u.logo), "sex", "" + u.sex,
                "username", u.username, "nickname", u.nickname, "level", "" + st.level(u), "money", "" + u.money,
                "description", u.description, "isAuthor", u.isAuthor, "signDays", st.signDays(u),
                "messageNums", unread(st, u), "memberInfo", o("endtime", u.vipEnd));
    }

    // ---- profile ----

    private static Object userInfo(Req r) {
        User me = r.me();
        Store st = r.st;
        Map<String, Object> signData = o();
        String month = Store.today().substring(0, 6);
        for (String d : me.signDates) if (d.startsWith(month)) signData.put("" + Integer.parseInt(d.substring(6)), 1);
        return o("status", 1, "userInfo", o("username", me.username, "nickname", me.nickname, "messageNums", unread(st, me),
                "logo", st.img(me.logo), "background", st.img(me.background), "money", me.money, "beans", MoneyApi.beans(st, me),
                "isAuthor", me.isAuthor, "userLevel", st.level(me), "sex", me.sex, "signDays", st.signDays(me),
                "availCouponList", MoneyApi.usable(st, me).size(), "rewardFlag", st.level(me) > Math.max(1, me.levelClaimed),
                "signData", signData, "memberInfo", o("endtime", me.vipEnd)));
    }

    private static Object userDetail(Req r) {
        Store st = r.st;
        User u = st.user(r.i("uid"));
        if (u == null) throw new Sn("SN027");
        int sent = 0, received = 0;
        for (Store.Reward w : st.rewards) {
            if (w.userid == u.id) sent += w.cost;
            Store.Book b = st.book(w.articleid);
            if (b != null && b.authorUid == u.id) received += w.cost;
        }
        List<Store.Book> works = BookApi.booksOf(st, u.id);
        return o("uid", "" + u.id, "description", u.description, "fengsi", fans(st, u.id).size(), "focus", u.follows.size(),
                "level", st.level(u), "level_name", st.levelName(u), "logo", st.img(u.logo), "background", st.img(u.background),
                "sendgift", sent, "receivegift", received, "sex", u.sex, "username", u.username, "nickname", u.nickname,
                "isauthor", u.isAuthor, "type", r.user == null ? 0 : relation(st, r.user.id, u.id),
                "authorlevel", u.isAuthor == 1 ? 1 + works.size() : 0, "authorlevel_name", u.isAuthor == 1 ? "签约作者" : "",
                "author", o("nums", works.size(), "booklist", each(works, b -> BookApi.bookMap(st, b))), "vip_endtime", u.vipEnd);
    }

    private static Object updateLogo(Req r) {
        User me = r.me();
        String nick = r.s("nickname").trim();
        if (!nick.isEmpty()) {
            for (User x : r.st.users) if (x != me && nick.equals(x.nickname)) throw new Sn("SN028");
            me.nickname = nick;
        }
        if (!r.s("logo").isEmpty()) me.logo = "upload/logo/" + r.s("logo");
        if (!r.s("background").isEmpty()) me.background = "upload/background/" + r.s("background");
        if (r.has("sex") && !r.s("sex").isEmpty()) me.sex = r.i("sex");
        if (r.has("description")) me.description = r.s("description");
        return o("logo", r.st.img(me.logo), "background", r.st.img(me.background), "sex", "" + me.sex,
                "description", me.description, "nickname", me.nickname);
    }

    // ---- messages, fans, follows ----

    static int unread(Store st, User u) {
        int n = 0;
        for (Store.Message m : st.messages) if (m.receiverid == u.id && m.status == 0) n++;
        return n;
    }

    private static Object myMessage(Req r) {
        User me = r.me();
        int type = r.i("type");
        if (type == 3) return bookReplies(r, me);
        List<Store.Message> all = new ArrayList<>();
        for (Store.Message m : r.st.messages) if (m.receiverid == me.id && (type == 0 || m.type == type)) all.add(0, m);
        Map<String, Object> reply = list(all, r, "total", "list", m -> o("id", "" + m.id, "msg_id", "" + m.id,
                "title", m.title, "content", m.content, "addtime", m.addtime, "status", m.status, "type", m.type,
                "senderid", "" + m.senderid, "receiverid", "" + m.receiverid));
        for (Store.Message m : StubServer.page(all, r)) m.status = 1;   // listed means read
        return reply;
    }

    /** Type 3, comment messages: the replies to my book comments, each with what it answers (from) and the book's title. */
    private static Object bookReplies(Req r, User me) {
        List<Store.Comment> all = new ArrayList<>();
        for (Store.Comment c : r.st.comments) {
            Store.Comment parent = r.st.comment(c.pid);
            if (c.status == 1 && parent != null && c.touid == me.id && c.userid != me.id) all.add(0, c);
        }
        for (Store.Message m : r.st.messages) if (m.receiverid == me.id && m.type == 3) m.status = 1;
        return list(all, r, "total", "list", c -> {
            Store.Comment parent = r.st.comment(c.pid);
            Store.Book b = r.st.book(c.articleid);
            Map<String, Object> m = BookApi.commentMap(r.st, c, me);
            m.putAll(o("from", parent.content, "fromtype", parent.pid == 0 ? 1 : 2, "booktitle", b == null ? "" : b.title));
            return m;
        });
    }

    static List<User> fans(Store st, int uid) {
        List<User> out = new ArrayList<>();
        for (User x : st.users) if (x.follows.contains(uid)) out.add(x);
        return out;
    }

    /** 0 none, 1 from follows to, 2 to follows from, 3 both. */
    static int relation(Store st, int from, int to) {
        User a = st.user(from), b = st.user(to);
        if (a == null || b == null) return 0;
        return (a.follows.contains(to) ? 1 : 0) + (b.follows.contains(from) ? 2 : 0);
    }

    /** type 1: whom the user follows; type 2: the user's fans. */
    private static Object myFans(Req r) {
        Store st = r.st;
        int uid = r.i("userid") > 0 ? r.i("userid") : r.me().id;
        User u = st.user(uid);
        if (u == null) throw new Sn("SN027");
        List<User> all = new ArrayList<>();
        if (r.i("type") == 1) {
            for (int id : u.follows) if (st.user(id) != null) all.add(st.user(id));
        } else {
            all = fans(st, uid);
        }
        return list(all, r, "total", "list", x -> {
            Map<String, Object> m = brief(st, x);
            m.put("mutual", relation(st, uid, x.id) == 3 ? 1 : 0);
            return m;
        });
    }

    static Map<String, Object> brief(Store st, User u) {
        return o("userid", "" + u.id, "uid", "" + u.id, "logo", st.img(u.logo), "nickname", u.nickname, "username", u.username,
                "description", u.description, "level", st.level(u), "sex", u.sex, "is_author", u.isAuthor, "isAuthor", u.isAuthor,
                "alevel", u.isAuthor);
    }

    private static Object follow(Req r) {
        User me = r.me();
        int to = r.i("userid");
        User target = r.st.user(to);
        if (target == null) throw new Sn("SN027");
        if (r.i("type") == 2) {
            boolean had = me.follows.remove(to);
            return o("cancel", had ? 1 : 2, "follow", 0);
        }
        if (to == me.id) return o("follow", 0, "cancel", 0);
        boolean added = me.follows.add(to);
        if (added) r.st.message(to, me.id, 2, "新粉丝", me.nickname + " 关注了你");
        return o("follow", added ? 1 : 2, "cancel", 0);
    }

    // ---- hand-off and push ----

    /** The clipboard key names a book as "articleid" or "articleid_chapterid"; the stand-in has no web login to hand over. */
    private static Object wapDrainage(Req r) {
        String[] parts = r.raw.trim().split("[_/#]");
        Store.Book b = r.st.book(StubServer.toInt(parts[0], 0));
        if (b == null) throw new Sn("SN017");
        List<Store.Chapter> cs = r.st.chapters(b);
        int cid = parts.length > 1 ? StubServer.toInt(parts[1], 0) : cs.isEmpty() ? 0 : cs.get(0).id;
        return o("book_info", o("wid", "" + b.id, "title", b.title, "cid", "" + cid));
    }

    private static Object setPush(Req r) {
        User me = r.me();
        int all = r.i("all");
        if (all == 0 || all == 1) {
            for (Store.Shelf e : me.shelf.values()) me.push.put(e.id, all);
        } else {
            for (JsonElement e : r.a("set")) {
                JsonObject o = e.getAsJsonObject();
                me.push.put(o.get("aid").getAsInt(), o.get("push").getAsInt());
            }
            if (r.i("aid") > 0) me.push.put(r.i("aid"), r.i("push"));
        }
        return o("status", 1);
    }

    private static List<Integer> ints(List<JsonElement> a) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : a) out.add(StubServer.toInt(e.getAsString(), 0));
        return out;
    }

}
