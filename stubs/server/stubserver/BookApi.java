/*
 * The server stand-in (test code): books — shelf sync, catalogue and chapter content (AES as the app's
 * newread.loader.AES expects), book detail and recommendations, book and chapter comments, search, splash and
 * banner ads, system parameters, PK and fans rankings, the user's book lists.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Req;
import stubserver.StubServer.Sn;
import stubserver.Store.Book;
import stubserver.Store.Chapter;
import stubserver.Store.Comment;
import stubserver.Store.Shelf;
import stubserver.Store.User;

import static stubserver.StubServer.each;
import static stubserver.StubServer.list;
import static stubserver.StubServer.o;

final class BookApi {
    /** The chapter-content contract of newread/loader/AES.java: Base64(AES/CBC/PKCS5Padding(UTF-8 text)). */
    private static final byte[] AES_KEY = "c7Hq2LmV9xTf4RzA".getBytes(StandardCharsets.UTF_8);
    private static final byte[] AES_IV = "Np3sW8eKd1Yb6GuJ".getBytes(StandardCharsets.UTF_8);
    private static final String[] HONOR = {"见习", "学徒", "弟子", "执事", "舵主", "堂主", "护法", "长老", "掌门", "盟主"};

    static void register(StubServer s) {
        // shelf and reading progress
        s.on("url_first_recommend", r -> o("booklist", each(ids(r.st, r.st.recommend.first), b -> withType(bookMap(r.st, b), 1))));
        s.on("url_shelf_update", BookApi::shelfUpdate);
        s.on("url_book_update", r -> {
            List<Object> out = new ArrayList<>();
            for (String id : r.s("books").split("##")) {
                Book b = r.st.book(StubServer.toInt(id, 0));
                if (b != null) out.add(bookMap(r.st, b));
            }
            return o("booklist", out);
        });
        s.on("url_shelf_sync", BookApi::shelfSync);
        s.on("url_label_sync", BookApi::labelSync);
        s.on("url_label_update", r -> {
            User me = r.me();
            List<Object> marks = new ArrayList<>();
            for (Object[] m : me.marks) if (r.s("articleid").isEmpty() || r.s("articleid").equals(m[0])) marks.add(m[1]);
            return o("bookmark", marks, "timestamp", me.marksStamp);
        });
        s.on("user_update_read user/update-read", BookApi::updateRead);
        s.on("2.2/recommend/banner-recommend", r -> o("type", 1, "data", banners(r.st, "shelf"),
                "more", o("ht", "http://library.example/", "path", "category/new-index", "ps", 0, "is", 0, "su", "", "ifreash", 0, "st", 0, "type", 5)));
        s.on("2.2/recommend/shelf-in-recommend", r -> o("status", 1, "expiration_time", r.st.start,
                "goodRecommend", each(ids(r.st, r.st.recommend.shelfIn), b -> withType(bookMap(r.st, b), 2))));
        s.on("2.2/recommend/shelf-recommend", r -> o("expiration_time", r.now - r.now % (7 * 86400) + 7 * 86400,
                "goodRecommend", each(ids(r.st, r.st.recommend.week), b -> {
                    Map<String, Object> m = withType(bookMap(r.st, b), 3);
                    m.put("recommend", 3);                           // the week pop-up reads the type here
                    return m;
                })));
        // detail
        s.on("url_bookinfo 1.3/bookinfo 2.2/bookinfo", BookApi::bookInfo);
        s.on("url_author_books", BookApi::authorBooks);
        s.on("url_detail_recommend 2.2/recommend/detail-recommend", r -> o("sortRecommend", each(others(r.st, r.book("articleid")), b -> bookMap(r.st, b))));
        s.on("url_article_end_recommend 2.2/recommend/end-recommend", BookApi::endRecommend);
        s.on("share/info", BookApi::shareInfo);
        s.on("url_share_upload 1.3/share/upload", r -> {
            Map<String, Object> m = shareInfo(r);
            Book b = r.st.book(r.i("themeid"));
            if (b != null && r.i("success") == 1) b.shares++;
            if (r.i("success") == 1) r.st.shares.merge(r.i("type") + "/" + r.s("themeid"), 1, Integer::sum);
            m.put("money", 0);
            return m;
        });
        // catalogue and content
        s.on("url_chapter_list 1.3/article/chapter-list", BookApi::chapterList);
        s.on("url_new_chapter_content url_chapter_content 2.2/article/chapter-content", BookApi::chapterContent);
        s.on("url_chapter_ids article/chapter-ids", r -> {
            Book b = r.book("articleid");
            List<Object> ids = new ArrayList<>();
            for (Chapter c : r.st.chapters(b)) if (r.st.canRead(r.user, b, c)) ids.add(c.id);
            return o("status", 1, "chapterIds", ids);
        });
        s.on("2.1/article/modify-info 1.3/article/modify-record", r -> {
            Book b = r.st.book(r.i("aid"));
            if (b == null) throw new Sn("SN017");
            List<Object> recs = new ArrayList<>();
            for (Chapter c : r.st.chapters(b)) if (c.updatetime > c.createtime) recs.add(o("chapterid", c.id, "title", c.title, "updatetime", c.updatetime));
            return o("total", recs.size(), "records", recs);
        });
        // comments
        s.on("url_comment_list comment_list", BookApi::commentList);
        s.on("url_comment_detail url_essay_comment_detail", BookApi::commentDetail);
        s.on("url_add_comment url_add_essay_comment", BookApi::addComment);
        s.on("url_comment_manage url_essay_comment_manage", BookApi::manageComment);
        s.on("url_comment_notice", r -> {
            List<Object> data = new ArrayList<>();
            for (Comment n : r.st.notices) if (n.articleid == r.i("articleid")) data.add(commentMap(r.st, n, r.user));
            if (data.isEmpty()) throw new Sn("SN101");
            return o("data", data);
        });
        s.on("chapter_comment_hot chapter-comment/hot", r -> {
            Set<Integer> ids = new LinkedHashSet<>();
            for (Comment c : r.st.comments) if (c.articleid == r.i("articleid") && c.chapterid > 0 && c.status == 1) ids.add(c.chapterid);
            return o("total", ids.size(), "chapterList", new ArrayList<>(ids));
        });
        s.on("chapter_comment_add", BookApi::addChapterComment);
        s.on("chapter_comment_list chapter-comment/list", r -> {
            List<Comment> all = new ArrayList<>();
            for (Comment c : r.st.comments) if (c.chapterid > 0 && c.chapterid == r.i("chapterid") && c.pid == 0 && c.status == 1) all.add(0, c);
            return list(all, r, "total", "commentList", c -> commentMap(r.st, c, r.user));
        });
        s.on("url_user_book_comment url_user_xiangcomment", r -> {
            int uid = r.i("uid") > 0 ? r.i("uid") : r.me().id;
            List<Comment> all = new ArrayList<>();
            for (Comment c : r.st.comments) if (c.userid == uid && c.chapterid == 0 && c.status == 1) all.add(0, c);
            return list(all, r, "total", "commentList", c -> commentWithBook(r.st, c, r.user));
        });
        // search
        s.on("url_search_recommed search_recommend", r -> {
            List<Book> hot = new ArrayList<>(r.st.books);
            hot.sort(Comparator.comparingInt((Book b) -> -b.views));
            StringBuilder words = new StringBuilder();                // "word#books found;" each, as SearchActivity splits it
            for (String w : r.st.system.hotWords.split(",")) {
                if (!w.trim().isEmpty()) words.append(w.trim()).append('#').append(found(r.st, w.trim()).size()).append(';');
            }
            return o("hot_words", words.toString(), "bookList", each(hot, b -> bookMap(r.st, b)));
        });
        s.on("url_search search", BookApi::search);
        // misc
        s.on("url_advertise_recommend", r -> o("data", ads(r.st, "splash")));
        s.on("2.2/activity/popup", r -> o("data", ads(r.st, "popup")));
        s.on("2.2/activity/next-activity", r -> o("next", r.st.giftBox[2] > r.now ? o("id", r.st.giftBox[0],
                "start_time", r.st.giftBox[1], "end_time", r.st.giftBox[2]) : o()));
        s.on("2.2/activity/autumn-handle", r -> {                          // one box a user; boxes hold the seed's boxPrizes in turn
            User me = r.me();
            if (r.st.giftBox[2] <= r.now) return o("status", 0, "msg", "当前没有进行中的活动", "next", o());
            List<Integer> prizes = r.st.system.boxPrizes;
            int beans = !me.claimed.add("box" + r.st.giftBox[0]) || prizes.isEmpty() ? 0 : prizes.get(r.st.boxesOpened++ % prizes.size());
            if (beans <= 0) return o("status", 0, "msg", "很遗憾，没有抽中", "recharge", o("ht", "", "path", "", "recharge", 1), "next", o());
            MoneyApi.voucher(r, me, beans, "", "中秋礼盒");
            return o("status", 1, "prize_info", o("type", 1, "number", beans), "activity", o("ht", "http://sc.example/", "path", "huodong/autumn-rule"), "next", o());
        });
        s.on("url_system_parameter", r -> {
            Map<String, Object> all = o("chapterCacheNum", "" + r.st.system.chapterCacheNum, "chapterPrice", "" + r.st.system.chapterPrice);
            List<JsonElement> asked = r.a("param");
            if (asked.isEmpty()) return all;
            Map<String, Object> m = o();
            for (JsonElement e : asked) if (all.containsKey(e.getAsString())) m.put(e.getAsString(), all.get(e.getAsString()));
            return m;
        });
        s.on("check_update", r -> o("nextversion", r.st.system.nextversion, "downloadurl", r.st.system.downloadurl,
                "description", r.st.system.updateDescription, "forceflag", 0));
        // rankings of books and fans
        s.on("url_pk_sort", r -> list(pkRanking(r.st), r, "nums", "bookList", b -> pkMap(r.st, b)));
        s.on("url_funs_sort", r -> {
            List<Map.Entry<String, Integer>> all = fansOf(r.st, r.book("articleid").id);
            return o("nums", all.size(), "bookList", each(StubServer.page(all, r.i("page", 1), r.i("nums", 20)), e -> funsMap(r.st, e)));
        });
        // the user's book lists
        s.on("url_more_book", r -> bookList(r, booksOf(r.st, r.i("uid"))));
        s.on("url_user_fav", r -> {
            List<Book> all = new ArrayList<>();
            for (Shelf e : subject(r).shelf.values()) if (e.deleteflag == 0 && r.st.book(e.id) != null) all.add(r.st.book(e.id));
            return bookList(r, all);
        });
        s.on("url_user_subscription", r -> {
            User u = subject(r);
            Set<Book> all = new LinkedHashSet<>();
            for (Store.Record rec : r.st.records) if (rec.userid == u.id && rec.articleid > 0 && r.st.book(rec.articleid) != null) all.add(r.st.book(rec.articleid));
            return bookList(r, new ArrayList<>(all));
        });
        s.on("url_user_history", r -> {
            List<Book> all = new ArrayList<>();
            for (int id : subject(r).history.keySet()) if (r.st.book(id) != null) all.add(0, r.st.book(id));
            return bookList(r, all);
        });
        s.on("url_single_list", r -> {
            List<Book> all = new ArrayList<>();
            for (int id : subject(r).boughtBooks) if (r.st.book(id) != null) all.add(0, r.st.book(id));
            return bookList(r, all);
        });
    }

    // ---- maps the app parses ----

    /** One book for any list: the keys of every list parser the app has. */
    static Map<String, Object> bookMap(Store st, Book b) {
        List<Chapter> cs = st.chapters(b);
        User a = st.user(b.authorUid);
        return o("articleid", "" + b.id, "id", "" + b.id, "title", b.title, "author", b.author, "penname", b.author,
                "authorid", "" + b.authorUid, "image", st.img(b.cover), "cover", st.img(b.cover), "description", b.description,
                "descrption", b.description, "recommend", b.sort_description, "updatetime", st.updatetime(b), "counts", cs.size(),
                "totalchapter", cs.size(), "isfinish", b.isfinish, "status", b.isfinish, "tag", b.tag, "stitle", b.sortName,
                "sortName", b.sortName, "parentSortName", b.sortName, "roledesc", b.roledesc, "sort_description", b.sort_description,
                "wordtotal", st.wordTotal(b), "totalviews", b.views, "totalfavor", favors(st, b), "totalshare", b.shares,
                "totalreword", st.bookRewards(b.id), "userid", "" + b.authorUid, "nickname", a == null ? b.author : a.nickname,
                "cp", 0, "fensiCount", fansOf(st, b.id).size(), "bookuv", b.views);
    }

    private static Map<String, Object> withType(Map<String, Object> m, int type) {
        m.put("type", type);
        return m;
    }

    static List<Book> ids(Store st, List<Integer> ids) {
        List<Book> out = new ArrayList<>();
        for (int id : ids) if (st.book(id) != null) out.add(st.book(id));
        return out;
    }

    static List<Book> booksOf(Store st, int authorUid) {
        List<Book> out = new ArrayList<>();
        for (Book b : st.books) if (authorUid > 0 && b.authorUid == authorUid && b.status != 3) out.add(b);
        return out;
    }

    /** Other books, those of the same category first. */
    private static List<Book> others(Store st, Book b) {
        List<Book> out = new ArrayList<>();
        for (Book x : st.books) if (x != b && x.status != 3) out.add(x);
        out.sort(Comparator.comparingInt((Book x) -> x.sortId == b.sortId ? 0 : 1).thenComparingInt(x -> -x.views));
        return out;
    }

    private static int favors(Store st, Book b) {
        int n = 0;
        for (User u : st.users) if (u.shelf.containsKey(b.id) && u.shelf.get(b.id).deleteflag == 0) n++;
        return n;
    }

    private static User subject(Req r) {
        User u = r.i("uid") > 0 ? r.st.user(r.i("uid")) : r.me();
        if (u == null) throw new Sn("SN027");
        return u;
    }

    private static Map<String, Object> bookList(Req r, List<Book> all) {
        if (all.isEmpty()) return null;                 // no records: the list screen reads a ResultData that is no object as none
        Map<String, Object> m = list(all, r, "nums", "booklist", b -> bookMap(r.st, b));
        m.put("total", all.size());
        return m;
    }

    // ---- shelf ----

    /** The whole shelf when any row changed after `timestamp`: the app replaces its online rows with the reply. */
    private static Object shelfUpdate(Req r) {
        User me = r.me();
        int since = r.i("timestamp");
        boolean changed = false;
        for (Shelf e : me.shelf.values()) changed |= e.stamp > since;
        List<Object> out = new ArrayList<>();
        for (Shelf e : me.shelf.values()) {
            if (!changed) break;
            Book b = r.st.book(e.id);
            out.add(o("id", "" + e.id, "title", e.title, "author", e.author, "cover", e.cover, "status", e.status,
                    "updatetime", b == null ? e.updatetime : r.st.updatetime(b), "chapterCounts", b == null ? e.chaptercounts : r.st.chapters(b).size(),
                    "lastchapter", e.lastchapter, "lastchapterpos", e.lastchapterpos, "displayorder", e.displayorder,
                    "lasttime", e.addtime, "readtime", e.readtime, "deleteflag", e.deleteflag));
        }
        return o("status", out.isEmpty() ? 0 : 1, "timestamp", r.now, "bookshelf", out);
    }

    /** `bookshelf` is the app's whole online shelf: rows it no longer holds are marked deleted. */
    private static Object shelfSync(Req r) {
        User me = r.me();
        Set<Integer> sent = new LinkedHashSet<>();
        for (JsonElement el : r.a("bookshelf")) sent.add(num(el.getAsJsonObject(), "id"));
        for (Shelf e : me.shelf.values()) {
            if (!sent.contains(e.id) && e.deleteflag == 0) {
                e.deleteflag = 1;
                e.stamp = r.now;
            }
        }
        for (JsonElement el : r.a("bookshelf")) {
            JsonObject j = el.getAsJsonObject();
            int id = num(j, "id");
            if (id <= 0) continue;
            Shelf e = me.shelf.computeIfAbsent(id, k -> new Shelf());
            e.id = id;
            e.title = str(j, "title");
            e.author = str(j, "author");
            e.cover = str(j, "cover");
            e.status = num(j, "status");
            e.chaptercounts = num(j, "chaptercounts");
            e.lastchapter = str(j, "lastchapter").isEmpty() ? "0" : str(j, "lastchapter");
            e.lastchapterpos = num(j, "lastchapterpos");
            e.displayorder = num(j, "displayorder");
            e.addtime = num(j, "addtime");
            e.readtime = num(j, "readtime");
            e.deleteflag = num(j, "deleteflag");
            e.stamp = r.now;
        }
        return "bookshelf update success!";
    }

    private static Object labelSync(Req r) {
        User me = r.me();
        for (JsonElement m : r.a("bookmark")) {
            String aid = m.isJsonObject() ? str(m.getAsJsonObject(), "articleid") : "";
            me.marks.add(new Object[]{aid, m});
        }
        me.marksStamp = r.now;
        return o("status", 1, "timestamp", r.now);
    }

    private static Object updateRead(Req r) {
        User me = r.me();
        List<JsonElement> books = r.a("booklist");
        if (books.isEmpty() && r.has("articleid")) books.add(r.p);
        for (JsonElement el : books) {
            JsonObject j = el.getAsJsonObject();
            Book b = r.st.book(num(j, "articleid"));
            if (b == null) continue;
            me.history.remove(b.id);
            me.history.put(b.id, new int[]{num(j, "chapterid"), num(j, "newtime") > 0 ? num(j, "newtime") : r.now});
            b.views++;
        }
        return o("status", 1);
    }

    static int num(JsonObject j, String k) {
        return j.has(k) && !j.get(k).isJsonNull() ? StubServer.toInt(j.get(k).getAsString(), 0) : 0;
    }

    static String str(JsonObject j, String k) {
        return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : "";
    }

    // ---- detail ----

    private static Object bookInfo(Req r) {
        Store st = r.st;
        Book b = st.book(r.i("book_id"));
        if (b == null) throw new Sn("SN017");
        b.views++;
        List<Chapter> cs = st.chapters(b);
        Map<String, Object> m = o("bookInfo", bookMap(st, b));
        if (!cs.isEmpty()) {
            Chapter c = cs.get(cs.size() - 1);
            m.put("lastChapter", o("articleid", "" + b.id, "chapterid", "" + c.id, "createtime", c.createtime, "displayorder", cs.size(),
                    "ip", "", "isvip", c.vip, "order", cs.size(), "saywords", c.saywords, "status", 1, "targetid", "",
                    "title", c.title, "updatetime", c.updatetime, "volumeid", "" + volumeOf(b, c), "wordcount", Store.words(c.text)));
        }
        if (b.fixed != null) m.put("fixedPriceInfo", fixedMap(b));
        Store.Discount d = b.discount;
        if (d != null) m.put("discount", o("id", d.id, "status", d.status, "zhekou", d.zhekou, "starttime", st.ago(d.startAgo), "endtime", st.start + d.endIn * 3600));
        List<Book> pk = pkRanking(st);
        int at = pk.indexOf(b);
        Book rival = pk.size() < 2 ? null : pk.get(at == 0 ? 1 : at - 1);
        if (rival != null) m.put("pkData", o("now", pkMap(st, b), "pk", pkMap(st, rival)));
        m.put("fensiList", each(StubServer.page(fansOf(st, b.id), 1, 5), e -> funsMap(st, e)));
        for (Store.Circle c : st.circles) if (c.articleid == b.id && c.status != 5) m.put("groupInfo", CommunityApi.circleMap(st, c, r.user));
        return m;
    }

    static int volumeOf(Book b, Chapter c) {
        for (Store.Volume v : b.volumes) if (v.chapters.contains(c)) return v.id;
        return 0;
    }

    static Map<String, Object> fixedMap(Book b) {
        return o("id", b.id, "articleid", b.id, "price", b.fixed.price, "chr_price", b.fixed.chr_price, "issingle", b.fixed.issingle,
                "ismonth", b.fixed.ismonth, "ischrsingle", 1, "type", b.fixed.type, "sort", b.sortId, "hall", 0,
                "addtime", b.createtime, "title", b.title);
    }

    private static Object authorBooks(Req r) {
        Book b = r.book("articleid");
        User a = r.st.user(b.authorUid);
        if (a == null) throw new Sn("SN012");
        List<Book> works = booksOf(r.st, a.id);
        works.remove(b);
        return o("authorid", "" + a.id, "penname", a.penname.isEmpty() ? a.nickname : a.penname, "logo", r.st.img(a.logo),
                "description", a.description, "booklist", each(works, x -> bookMap(r.st, x)));
    }

    private static Object endRecommend(Req r) {
        List<Book> others = others(r.st, r.book("articleid"));
        List<Book> free = new ArrayList<>();
        for (Book x : others) if (r.st.chapters(x).stream().noneMatch(c -> c.vip == 1)) free.add(x);
        return o("goodRecommend", others.isEmpty() ? o() : bookMap(r.st, others.get(0)),
                "sortRecommend", each(others, x -> bookMap(r.st, x)), "freeRecommend", each(free, x -> bookMap(r.st, x)));
    }

    /** A book's share content (status 1); for anything else status 0, and the app shares its own link. */
    private static Map<String, Object> shareInfo(Req r) {
        Book b = r.st.book(r.has("aid") ? r.i("aid") : r.i("themeid"));
        String url = "http://share.example/book/" + (b == null ? r.s("themeid") : b.id) + (r.i("cid") > 0 ? "?cid=" + r.i("cid") : "");
        return o("status", b == null ? 0 : 1, "url", url, "title", b == null ? "来读书吧" : b.title, "desc", b == null ? "" : b.sort_description,
                "image", b == null ? "" : r.st.img(b.cover));
    }

    // ---- catalogue and content ----

    private static Object chapterList(Req r) {
        Book b = r.book("articleid");
        List<Chapter> cs = r.st.chapters(b);
        int from = Math.max(1, r.i("from", 1)), to = r.i("to", -1);
        if (to <= 0 || to > cs.size()) to = cs.size();
        List<Object> out = new ArrayList<>();
        int version = b.createtime;
        for (Chapter c : cs) version = Math.max(version, c.updatetime);
        for (int i = from; i <= to; i++) {
            Chapter c = cs.get(i - 1);
            out.add(o("articleid", b.id, "chapterid", c.id, "title", c.title, "createtime", c.createtime, "updatetime", c.updatetime,
                    "isvip", c.vip, "displayorder", i, "price", r.st.price(b, c)));
        }
        return o("total", cs.size(), "update_time", version, "msg", cs.isEmpty() ? "暂无目录" : "", "chapterlist", out);
    }

    private static Object chapterContent(Req r) {
        Store st = r.st;
        Book b = r.book("articleid");
        Chapter c = null;
        for (Chapter x : st.chapters(b)) if (x.id == r.i("chapterid")) c = x;
        if (c == null) throw new Sn("SN019");
        if (c.vip == 1 && r.user == null) {
            if (r.env.getOrDefault("uid", "0").equals("0")) throw new Sn("SN006");
            r.me();                                                   // refused session: its own code
        }
        if (!st.canRead(r.user, b, c)) {
            User me = r.user;
            int price = st.price(b, c), beans = MoneyApi.beans(st, me);
            String text = c.text.replace("\r\n", "\n");
            String preview = text.substring(0, Math.min(text.length(), Math.max(20, text.length() / 5)));
            Map<String, Object> d = o("content", preview, "zhekou", 0, "moneyCount", price, "price", price,
                    "beansStatus", beans >= price ? 1 : 0, "userBeans", beans, "moneyStatus", me.money >= price ? 1 : 0, "userMoney", me.money);
            if (b.fixed != null) d.put("singleBookInfo", fixedMap(b));
            throw new Sn("SN031", d);
        }
        User a = st.user(b.authorUid);
        Map<String, Object> m = o("status", 1, "content", encrypt(c.text));
        if (!c.saywords.isEmpty()) m.put("sayword", o("author", b.author, "logo", a == null ? "" : st.img(a.logo), "sayword", c.saywords));
        return m;
    }

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_IV));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- comments ----

    static Map<String, Object> commentMap(Store st, Comment c, User me) {
        User u = st.user(c.userid), to = st.user(c.touid);
        Book b = st.book(c.articleid);
        Comment parent = st.comment(c.pid);
        List<Comment> replies = replies(st, c);
        int floor = 0;
        for (Comment x : st.comments) if (x.articleid == c.articleid && x.pid == c.pid && x.chapterid == c.chapterid && x.id <= c.id && x.status == 1) floor++;
        return o("id", "" + c.id, "articleid", "" + c.articleid, "chapterid", "" + c.chapterid, "userid", "" + c.userid,
                "title", c.title, "content", c.contentType == 2 ? st.img(c.content) : c.content, "content_type", c.contentType,
                "addtime", c.addtime, "lastreplytime", replies.isEmpty() ? c.addtime : replies.get(replies.size() - 1).addtime,
                "istop", c.istop, "iswap", 0, "likecount", c.likes.size(), "isread", 0, "type", c.pid == 0 ? 1 : 2,
                "level", u == null ? 0 : st.level(u), "fanslevel", fansLevel(st, c.userid, c.articleid), "toptime", c.istop == 1 ? c.addtime : 0,
                "islike", me != null && c.likes.contains(me.id) ? 1 : 0, "islong", c.content.length() > 140 ? 1 : 0, "status", c.status,
                "isfine", c.isfine, "isauthor", b != null && b.authorUid == c.userid ? 1 : 0, "replycount", replies.size(),
                "pread", 0, "floor", floor, "lowcount", 0, "location", c.location, "ip", "127.0.0.1",
                "toname", to == null ? "" : to.nickname, "puid", parent == null ? "" : "" + parent.userid, "pid", "" + c.pid,
                "touid", "" + c.touid, "referuid", "" + c.touid, "relateid", "" + (c.relateid > 0 ? c.relateid : c.pid), "logo", u == null ? "" : st.img(u.logo),
                "nickname", u == null ? "" : u.nickname, "username", u == null ? "" : u.nickname,
                "replyList", each(replies, x -> commentMap(st, x, me)));
    }

    private static List<Comment> replies(Store st, Comment c) {
        List<Comment> out = new ArrayList<>();
        for (Comment x : st.comments) if (x.pid == c.id && x.status == 1) out.add(x);
        return out;
    }

    private static Map<String, Object> commentWithBook(Store st, Comment c, User me) {
        Book b = st.book(c.articleid);
        return o("bookInfo", b == null ? o() : bookMap(st, b), "comment", commentMap(st, c, me));
    }

    static List<Comment> bookComments(Store st, int articleId) {
        List<Comment> all = new ArrayList<>();
        for (Comment c : st.comments) if ((articleId == 0 || c.articleid == articleId) && c.chapterid == 0 && c.pid == 0 && c.status == 1) all.add(0, c);
        return all;
    }

    private static Object commentList(Req r) {
        Book b = r.book("articleid");
        List<Comment> all = bookComments(r.st, b.id);
        int type = r.i("type");                                    // AllCommentActivity: 1 all, 2 long, 3 fine, 4 hot, 5 author
        if (type == 2) all.removeIf(c -> c.content.length() <= 140);
        if (type == 3) all.removeIf(c -> c.isfine != 1);
        if (type == 5) all.removeIf(c -> c.userid != b.authorUid);
        if (type == 4) all.sort(Comparator.comparingInt((Comment c) -> -c.likes.size()));
        all.sort(Comparator.comparingInt((Comment c) -> -c.istop));
        return list(all, r, "total", "commentList", c -> commentMap(r.st, c, r.user));
    }

    private static Object commentDetail(Req r) {
        Comment c = r.st.comment(r.i("commentid"));
        if (c == null) throw new Sn("SN0016");
        List<Comment> replies = replies(r.st, c);
        Map<String, Object> comment = commentMap(r.st, c, r.user);
        comment.put("replyList", new ArrayList<>());                  // the replies come paged beside it
        return o("comment", comment, "total", replies.size(),
                "replyList", each(StubServer.page(replies, r), x -> commentMap(r.st, x, r.user)));
    }

    private static Object addComment(Req r) {
        User me = r.me();
        Book b = r.book("articleid");
        Comment c = new Comment();
        c.content = r.need("content");
        if (r.i("type") == 2) {
            Comment parent = r.st.comment(r.i("pid"));
            if (parent == null) throw new Sn("SN0016");
            Comment answered = r.st.comment(r.i("relateid"));        // the comment answered: the main one or a reply to it
            if (answered == null || answered != parent && answered.pid != parent.id) answered = parent;
            c.pid = parent.id;
            c.relateid = answered.id;
            c.touid = r.i("referuid") > 0 ? r.i("referuid") : answered.userid;
            if (c.touid != me.id) r.st.message(c.touid, me.id, 3, "新回复", me.nickname + " 回复了你：" + c.content);
        }
        c.id = r.st.id();
        c.articleid = b.id;
        c.userid = me.id;
        c.title = r.s("title");
        c.location = r.s("location");
        c.addtime = r.now;
        r.st.comments.add(c);
        return o("status", 1, "info", "发表成功", "comment", commentMap(r.st, c, me));
    }

    /** 7 or 1 like, 8 cancel like, 2 dislike, 3 report. */
    private static Object manageComment(Req r) {
        User me = r.me();
        Comment c = r.st.comment(r.i("commentid"));
        if (c == null) throw new Sn("SN0016");
        int type = r.i("type");
        if (type == 7 || type == 1) c.likes.add(me.id);
        else if (type == 8) c.likes.remove(me.id);
        else if (type == 3) r.st.reports.add(new String[]{"comment", "" + c.id, "" + me.id});
        return o("status", 1, "likecount", c.likes.size());
    }

    /** content_type 1 text, 2 voice (content is the uploaded OSS key). */
    private static Object addChapterComment(Req r) {
        User me = r.me();
        Book b = r.book("articleid");
        Comment c = new Comment();
        c.content = r.need("content");
        c.contentType = r.i("content_type", 1);
        c.id = r.st.id();
        c.articleid = b.id;
        c.chapterid = r.i("chapterid");
        c.pid = r.i("type") == 2 ? r.i("pid") : 0;
        c.userid = me.id;
        c.title = r.s("title");
        c.addtime = r.now;
        r.st.comments.add(c);
        return o("status", 1, "comment", commentMap(r.st, c, me));
    }

    // ---- search ----

    private static Object search(Req r) {
        Store st = r.st;
        String k = r.need("keyword").toLowerCase();
        List<Book> books = found(st, k);
        books.sort(Comparator.comparingInt((Book b) -> r.i("sort") == 2 ? -favors(st, b) : -b.views));
        List<User> authors = new ArrayList<>();
        for (User u : st.users) if (u.isAuthor == 1 && (u.penname + " " + u.nickname).toLowerCase().contains(k)) authors.add(u);
        return o("booktotal", books.size(), "booklist", each(StubServer.page(books, r), b -> bookMap(st, b)),
                "totalauthor", authors.size(), "authorlist", each(authors, u -> o("authorid", "" + u.id, "logo", st.img(u.logo),
                        "nickname", u.penname.isEmpty() ? u.nickname : u.penname, "username", u.username)));
    }

    private static List<Book> found(Store st, String keyword) {
        String k = keyword.toLowerCase();
        List<Book> books = new ArrayList<>();
        for (Book b : st.books) {
            if (b.status != 3 && (b.title + " " + b.author + " " + b.tag + " " + b.sortName + " " + b.description).toLowerCase().contains(k)) books.add(b);
        }
        return books;
    }

    // ---- ads and banners ----

    private static List<Object> ads(Store st, String place) {
        List<Object> out = new ArrayList<>();
        for (Store.Ad a : st.ads) {
            if (!a.place.equals(place)) continue;
            Book b = st.book(StubServer.toInt(a.articleId, 0));
            Map<String, Object> m = o("type", a.type, "cover", st.img(a.cover), "starttime", st.start - a.startAgo * 3600,
                    "endtime", st.start + a.endIn * 3600, "interval", a.interval, "articleId", a.articleId, "readflag", a.readflag,
                    "recharge", a.recharge, "ht", a.ht, "path", a.path, "ps", 0, "su", "", "ifreash", 0, "url", a.url, "homeindex", a.homeindex,
                    "pageindex", a.pageindex);
            if (b != null) {
                List<Chapter> cs = st.chapters(b);
                m.putAll(o("bn", b.title, "an", b.author, "bp", st.img(b.cover), "cic", cs.size(), "ud", st.updatetime(b),
                        "is", b.isfinish, "cid", cs.isEmpty() ? 0 : 1));
            }
            out.add(m);
        }
        return out;
    }

    static List<Object> banners(Store st, String place) {
        List<Object> out = new ArrayList<>();
        for (Store.Ad a : st.ads) {
            if (a.place.equals(place)) out.add(o("advertise_type", a.type, "groupid", a.groupid, "topicid", a.topicid,
                    "articleId", a.articleId, "cover", st.img(a.cover), "title", a.title, "url", a.url, "recharge", a.recharge));
        }
        return out;
    }

    // ---- rankings ----

    static List<Book> pkRanking(Store st) {
        List<Book> all = new ArrayList<>();
        for (Book b : st.books) if (b.status != 3) all.add(b);
        all.sort(Comparator.comparingInt((Book b) -> -st.bookRewards(b.id)).thenComparingInt(b -> b.id));
        return all;
    }

    private static Map<String, Object> pkMap(Store st, Book b) {
        User a = st.user(b.authorUid);
        int money = st.bookRewards(b.id);
        return o("author", b.author, "sex", a == null ? 0 : a.sex, "cover", st.img(b.cover), "image", st.img(b.cover), "title", b.title,
                "status", b.isfinish, "description", b.description, "money", money, "total", money, "sortName", b.sortName,
                "articleid", "" + b.id, "articleId", "" + b.id, "order", pkRanking(st).indexOf(b) + 1, "userid", "" + b.authorUid);
    }

    /** (user id, value of gifts given to the book), biggest first. */
    static List<Map.Entry<String, Integer>> fansOf(Store st, int articleId) {
        List<Map.Entry<String, Integer>> all = new ArrayList<>(st.rewardTotals(articleId).entrySet());
        all.sort((x, y) -> y.getValue() - x.getValue());
        return all;
    }

    private static int fansLevel(Store st, int uid, int articleId) {
        Integer v = st.rewardTotals(articleId).get("" + uid);
        return v == null ? 0 : Math.min(HONOR.length, 1 + v / 100);
    }

    private static Map<String, Object> funsMap(Store st, Map.Entry<String, Integer> e) {
        User u = st.user(Integer.parseInt(e.getKey()));
        int level = Math.min(HONOR.length, 1 + e.getValue() / 100);
        return o("honorLevel", level, "honorName", HONOR[level - 1], "honorValue", e.getValue(), "userId", e.getKey(),
                "userLevel", u == null ? 0 : st.level(u), "userLevelName", u == null ? "" : st.levelName(u),
                "isAuthor", u == null ? 0 : u.isAuthor, "isWap", 0, "logo", u == null ? "" : st.img(u.logo), "sex", u == null ? 0 : u.sex,
                "nickname", u == null ? "" : u.nickname, "userName", u == null ? "" : u.nickname, "description", u == null ? "" : u.description);
    }

    static String date(int epoch) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(epoch * 1000L));
    }
}
