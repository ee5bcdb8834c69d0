/*
 * The server stand-in (test code): the state of the stand-in, in memory, seeded from stubs/server/seed.json.
 * Every reply is computed from these objects; nothing here is sent verbatim.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {
    static final String SALT = "www.reader.example";

    // ---- entities (field names follow the seed file) ----
    static class User {
        int id, sex, money, experience, isAuthor, ago, createtime, tokentime, vipEnd, levelClaimed, giftPackage;
        String phone = "", username = "", nickname = "", password = "", logo = "", background = "", description = "",
                penname = "", token = "", third = "";
        Set<Integer> follows = new LinkedHashSet<>();
        // runtime state
        Map<Integer, Shelf> shelf = new LinkedHashMap<>();
        Map<Integer, int[]> history = new LinkedHashMap<>();      // book -> {chapterid, time}
        Set<Integer> boughtChapters = new LinkedHashSet<>(), boughtBooks = new LinkedHashSet<>();
        Set<String> signDates = new LinkedHashSet<>(), claimed = new LinkedHashSet<>(), votes = new LinkedHashSet<>();
        Map<String, Integer> readMinutes = new HashMap<>(), useMinutes = new HashMap<>();
        List<Integer> prefSorts = new ArrayList<>(), prefAuthors = new ArrayList<>();
        Map<Integer, Integer> push = new HashMap<>();
        List<Voucher> vouchers = new ArrayList<>();
        List<Object[]> marks = new ArrayList<>();                 // bookmarks as sent by the app
        int marksStamp;
    }

    static class Shelf {
        int id, status, chaptercounts, lastchapterpos, displayorder, addtime, readtime, deleteflag, updatetime, stamp;
        String title = "", author = "", cover = "", lastchapter = "0";
    }

    static class Book {
        int id, authorUid, sortId, isfinish, status = 1, views, shares, ago, createtime;
        String title = "", author = "", cover = "", sortName = "", tag = "", roledesc = "", sort_description = "", description = "";
        Fixed fixed;
        Discount discount;
        List<Volume> volumes = new ArrayList<>();
    }

    static class Discount {                                        // status 1 free for a time, 2 zhekou (tenths) off
        int id, status, zhekou, startAgo, endIn;
    }

    static class Fixed {
        int price, chr_price, issingle, ismonth, type;
    }

    static class Volume {
        int id;
        String title = "";
        List<Chapter> chapters = new ArrayList<>();
    }

    static class Chapter {
        int id, vip, ago, createtime, updatetime, timing, status = 1; // 1 published 2 draft 3 deleted 4 timed 5 review 6 rejected
        String title = "", text = "", saywords = "";
    }

    static class Comment {                                         // book, chapter and notice comments
        int id, articleid, chapterid, userid, pid, relateid, touid, ago, addtime, contentType = 1, istop, isfine, status = 1;
        String title = "", content = "", location = "";
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class Circle {
        int id, articleid, creator, status, ago, createtime;
        String name = "", tag = "", logo = "", description = "";
        Set<Integer> followers = new LinkedHashSet<>();
        Map<String, Integer> admins = new LinkedHashMap<>();       // uid -> role (2 admin, 3 owner)
        List<Apply> applies = new ArrayList<>();
    }

    static class Apply {
        int id, gid, uid, addtime, replytime, status;
        String apply = "";
    }

    static class Post {                                            // topic, dynamic or article
        int id, gid, userid, ago, addtime, lastreplytime, toptime, istop, isfine, type, linkId, uv, status = 1;
        String kind = "topic", title = "", content = "", cover = "", location = "", linkUid = "";
        List<String> images = new ArrayList<>();
        Map<String, String> picture = new LinkedHashMap<>();
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class PComment {
        int id, postId, userid, pid, relateid, touid, ago, addtime, isfine, istop, status = 1;
        String content = "", location = "";
        List<String> images = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class Gift {
        int itemid, price, coin_type;
        String title = "", description = "", image = "";
    }

    static class Reward {
        int userid, articleid, itemid, nums, ago, addtime, cost, coinType;
    }

    static class Ad {
        String place = "", cover = "", articleId = "", title = "", url = "", ht = "", path = "";
        int type, interval, startAgo, endIn, groupid, topicid, readflag, recharge, homeindex, pageindex;
    }

    static class Task {
        int id, group, limit, duration, experience, coupon;
        String kind = "", title = "", description = "", image = "";
    }

    static class Message {
        int id, receiverid, senderid, type, ago, addtime, status;
        String title = "", content = "";
    }

    static class Voucher {
        int id, userid, money, left, addtime, starttime, endtime, status;
        String code = "", from = "";
    }

    static class Recommend {
        List<Integer> shelfIn = new ArrayList<>(), week = new ArrayList<>(), first = new ArrayList<>();
    }

    static class SystemInfo {
        int chapterCacheNum = 5, chapterPrice = 4, circleOpenFollowers = 3, registerGift;  // registerGift: beans of the registration package
        List<Integer> boxPrizes = new ArrayList<>();                // beans in each gift box opened, in turn; 0 an empty box
        String nextversion = "", downloadurl = "", updateDescription = "", hotWords = "";
        List<String> userLevelNames = new ArrayList<>();
        List<Integer> categories = new ArrayList<>();
    }

    /** Purchases, recharge orders and other records kept for the record lists. */
    static class Record {
        int id, userid, articleid, chapterid, money, addtime, status, channel, rmb, month;
        String kind = "", orderId = "";
    }

    // ---- the seed file's shape ----
    String imageHost = "http://images.example/";
    SystemInfo system = new SystemInfo();
    List<User> users = new ArrayList<>();
    List<Book> books = new ArrayList<>();
    List<Comment> comments = new ArrayList<>(), notices = new ArrayList<>();
    List<Circle> circles = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    List<PComment> postComments = new ArrayList<>();
    List<Gift> gifts = new ArrayList<>();
    List<Reward> rewards = new ArrayList<>();
    List<Ad> ads = new ArrayList<>();
    Recommend recommend = new Recommend();
    List<Task> tasks = new ArrayList<>();
    List<Message> messages = new ArrayList<>();

    // ---- runtime only ----
    transient List<Record> records = new ArrayList<>();
    transient Map<String, Integer> voucherCodes = new HashMap<>();  // code -> amount, added by tests only
    transient Set<String> usedCodes = new LinkedHashSet<>();
    transient int[] giftBox = new int[3];                           // id, start, end of the gift-box activity, set by tests only
    transient Map<String, Object[]> sms = new HashMap<>();         // phone -> {code, type, time}
    transient Map<String, Object[]> uploads = new HashMap<>();     // object key -> {bytes, content type}
    transient List<String[]> feedback = new ArrayList<>(), reports = new ArrayList<>();
    transient Map<String, Integer> shares = new HashMap<>();       // "type/themeid" -> shares reported done
    transient int start, nextId = 1000000, boxesOpened;

    static Store load(Path seed) {
        try (Reader r = seed != null ? Files.newBufferedReader(seed, StandardCharsets.UTF_8) : classpathSeed()) {
            Store s = new Gson().fromJson(r, Store.class);
            s.init();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in: cannot read seed " + seed, e);
        }
    }

    /** stubs/server/seed.json from the working directory or a parent of it, else seed.json on the class path. */
    static Path findSeed() {
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path p = d.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(p)) return p;
        }
        return null;
    }

    private static Reader classpathSeed() {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("no stubs/server/seed.json found");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    private void init() {
        records = new ArrayList<>();
        voucherCodes = new HashMap<>();
        usedCodes = new LinkedHashSet<>();
        giftBox = new int[3];
        sms = new HashMap<>();
        uploads = new HashMap<>();
        feedback = new ArrayList<>();
        reports = new ArrayList<>();
        nextId = 1000000;
        start = now();
        for (User u : users) u.createtime = ago(u.ago);
        for (Book b : books) {
            b.createtime = ago(b.ago);
            for (Volume v : b.volumes) for (Chapter c : v.chapters) c.createtime = c.updatetime = ago(c.ago);
        }
        for (Comment c : comments) c.addtime = ago(c.ago);
        for (Comment c : notices) c.addtime = ago(c.ago);
        for (Circle c : circles) c.createtime = ago(c.ago);
        for (Post p : posts) p.addtime = p.lastreplytime = ago(p.ago);
        for (PComment c : postComments) {
            c.addtime = ago(c.ago);
            Post p = post(c.postId);
            if (p != null) p.lastreplytime = Math.max(p.lastreplytime, c.addtime);
        }
        for (Reward r : rewards) {
            r.addtime = ago(r.ago);
            Gift g = gift(r.itemid);
            r.cost = g == null ? 0 : g.price * r.nums;
            r.coinType = g == null ? 1 : g.coin_type;
        }
        for (Message m : messages) m.addtime = ago(m.ago);
    }

    // ---- helpers ----
    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    int ago(int hours) {
        return start - hours * 3600;
    }

    int id() {
        return nextId++;
    }

    static String today() {
        return day(now());
    }

    static String day(int epoch) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(epoch * 1000L));
    }

    /** An absolute image address for a stored key or seed path; absolute addresses pass unchanged. */
    String img(String v) {
        if (v == null || v.isEmpty()) return "";
        return v.startsWith("http://") || v.startsWith("https://") ? v : imageHost + v;
    }

    User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User userByLogin(String name) {
        for (User u : users) if (!name.isEmpty() && (name.equals(u.phone) || name.equals(u.username))) return u;
        return null;
    }

    Book book(int id) {
        for (Book b : books) if (b.id == id && b.status != 3) return b;
        return null;
    }

    Circle circle(int id) {
        for (Circle c : circles) if (c.id == id && c.status != 5) return c;
        return null;
    }

    Post post(int id) {
        for (Post p : posts) if (p.id == id && p.status == 1) return p;
        return null;
    }

    PComment pcomment(int id) {
        for (PComment c : postComments) if (c.id == id && c.status == 1) return c;
        return null;
    }

    Comment comment(int id) {
        for (Comment c : comments) if (c.id == id && c.status == 1) return c;
        return null;
    }

    Gift gift(int id) {
        for (Gift g : gifts) if (g.itemid == id) return g;
        return null;
    }

    /** Chapters that readers see, in reading order (published, or timed and due). */
    List<Chapter> chapters(Book b) {
        List<Chapter> out = new ArrayList<>();
        int now = now();
        for (Volume v : b.volumes)
            for (Chapter c : v.chapters) {
                if (c.status == 4 && c.timing > 0 && c.timing <= now) c.status = 1;
                if (c.status == 1) out.add(c);
            }
        return out;
    }

    Object[] chapterOf(int chapterId) {                            // {book, volume, chapter}
        for (Book b : books)
            for (Volume v : b.volumes)
                for (Chapter c : v.chapters) if (c.id == chapterId && c.status != 3) return new Object[]{b, v, c};
        return null;
    }

    static int words(String text) {                                // as the chapter editor counts: no full-width or ASCII spaces, no newlines
        return text == null ? 0 : text.replaceAll("[\u3000 \n]", "").length();
    }

    int wordTotal(Book b) {
        int n = 0;
        for (Chapter c : chapters(b)) n += words(c.text);
        return n;
    }

    int updatetime(Book b) {
        int t = b.createtime;
        for (Chapter c : chapters(b)) t = Math.max(t, c.updatetime);
        return t;
    }

    /** Coins for one paid chapter: the book's per-thousand-character price, rounded up, at least 1. */
    int price(Book b, Chapter c) {
        if (c.vip == 0) return 0;
        int rate = b.fixed != null && b.fixed.chr_price > 0 ? b.fixed.chr_price : system.chapterPrice;
        return Math.max(1, (words(c.text) * rate + 999) / 1000);
    }

    boolean canRead(User u, Book b, Chapter c) {
        return c.vip == 0 || u != null && (u.boughtChapters.contains(c.id) || u.boughtBooks.contains(b.id) || u.id == b.authorUid);
    }

    int level(User u) {
        return Math.min(Math.max(1, system.userLevelNames.size()), 1 + u.experience / 200);
    }

    String levelName(User u) {
        int l = level(u);
        return l <= system.userLevelNames.size() ? system.userLevelNames.get(l - 1) : "";
    }

    int signDays(User u) {                                          // consecutive days up to today (or yesterday)
        int n = 0;
        for (int t = now(); ; t -= 86400) {
            if (u.signDates.contains(day(t))) n++;
            else if (n > 0 || !day(t).equals(today())) break;
        }
        return n;
    }

    Map<String, Integer> rewardTotals(Integer articleId) {           // user -> value of gifts given (to one book or all)
        Map<String, Integer> m = new TreeMap<>();
        for (Reward r : rewards) if (articleId == null || r.articleid == articleId) m.merge("" + r.userid, r.cost, Integer::sum);
        return m;
    }

    int bookRewards(int articleId) {
        int n = 0;
        for (Reward r : rewards) if (r.articleid == articleId) n += r.cost;
        return n;
    }

    Record record(String kind, User u, int money) {
        Record r = new Record();
        r.id = id();
        r.kind = kind;
        r.userid = u.id;
        r.money = money;
        r.addtime = now();
        records.add(r);
        return r;
    }

    void message(int to, int from, int type, String title, String content) {
        Message m = new Message();
        m.id = id();
        m.receiverid = to;
        m.senderid = from;
        m.type = type;
        m.title = title;
        m.content = content;
        m.addtime = now();
        messages.add(m);
    }
}
